/*
 * Holds a static flag shared across the whole process. It starts as true each time the process
 * starts.
 */
package com.app.dongdukeji.studentsreading.currency.app;

public class JudgeUtils {
    /**
     * 今日学习弹窗每次启动只显示一次
     */
    public static boolean isShowStudy = true;
}
