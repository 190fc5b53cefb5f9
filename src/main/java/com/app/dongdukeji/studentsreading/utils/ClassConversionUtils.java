/*
 * Converts between grade numbers 1 to 9 and their names using one fixed list, where list position
 * plus one is the grade number.
 */
package com.app.dongdukeji.studentsreading.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 年级编号与名称互转："3" ↔ "三年级"
 */
public class ClassConversionUtils {
    private static final List<String> classes = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级");

    public static String getClassStr(String id) {
        try {
            // For example, "3" gives index 2, which is "三年级". "0", "10", null or non-numeric text
            // all throw and yield "".
            return classes.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getClassStrID(String name) {
        int index = classes.indexOf(name);
        // An unknown name gives "". Otherwise the result is the index plus one, so "九年级" gives
        // "9".
        return index < 0 ? "" : String.valueOf(index + 1);
    }
}
