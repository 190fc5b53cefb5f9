/*
 * Writes error messages to the Android log under one fixed tag. A null message is logged as the
 * text "null".
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.util.Log;

public class Logger {
    public static void e(String msg) {
        Log.e("studentsreading", String.valueOf(msg));
    }
}
