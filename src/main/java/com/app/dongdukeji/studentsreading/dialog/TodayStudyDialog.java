/*
 * Shows a title and message, set beforehand, in a plain AlertDialog whose single button only
 * closes it; the fields are read when show runs.
 */
package com.app.dongdukeji.studentsreading.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 今日学习
 */
public class TodayStudyDialog {
    private final Context context;
    private String title;
    private String message;

    public TodayStudyDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }
}
