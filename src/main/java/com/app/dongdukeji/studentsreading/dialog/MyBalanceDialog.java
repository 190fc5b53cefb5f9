/*
 * Wraps an AlertDialog that warns of insufficient balance, with a caller-labelled confirm button
 * and a cancel button. setYesOnclickListener must run before show, because the confirm click calls
 * the stored listener directly.
 */
package com.app.dongdukeji.studentsreading.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 余额不足，去充值
 */
public class MyBalanceDialog {
    private final Context context;
    private String yesStr;
    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public MyBalanceDialog(Context context) {
        this.context = context;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("余额不足")
                .setMessage("账户余额不足，请先充值")
                .setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; this runs on confirm alone.
                        yesOnclickListener.onYesClick();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
