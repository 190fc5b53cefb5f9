/*
 * Builds a purchase confirmation from a caller-set title, message and content, with a labelled
 * confirm button and a cancel button. Every setter must run before show, which reads the fields
 * once while building the dialog, so later changes do not reach a dialog already shown.
 */
package com.app.dongdukeji.studentsreading.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 购买章节：标题、价格、账户余额，确认支付
 */
public class MyBookPayDialog {
    private final Context context;
    private String title;
    private String message;
    private String content;
    private String yesStr;
    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public MyBookPayDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message + "\n" + content)
                .setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Needs setYesOnclickListener called before show, because the listener is
                        // called directly.
                        yesOnclickListener.onYesClick();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
