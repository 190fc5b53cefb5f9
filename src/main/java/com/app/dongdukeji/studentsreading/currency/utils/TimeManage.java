/*
 * Formats the current device time with a caller-supplied pattern in the default locale, e.g.
 * "HH:mm" at 9:05 gives "09:05".
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeManage {
    /**
     * 当前时间，按 pattern 格式化
     */
    public static String getTimeString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
