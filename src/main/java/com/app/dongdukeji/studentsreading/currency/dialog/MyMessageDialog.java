/*
 * Wraps an AlertDialog that has one message and a yes and a no button. The setters store the
 * message, button labels and listeners, show builds a new dialog from whatever is stored at that
 * moment, and dismiss closes the dialog shown last.
 */
package com.app.dongdukeji.studentsreading.currency.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：一条消息，确定与取消两个按钮
 */
public class MyMessageDialog {
    private final Context context;
    private AlertDialog dialog;
    /**
     * Must be set before show; later changes do not affect a dialog that is already showing.
     */
    private String message;
    /**
     * The default labels are used when the matching setter is never called.
     */
    private String yesStr = "确定";
    private String noStr = "取消";
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public MyMessageDialog(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets the label and the listener together. A null listener still shows the button, which then
     * only closes the dialog.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
    }

    /**
     * Each call builds and shows a new dialog and replaces the stored reference, so dismiss closes
     * only the latest one.
     */
    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Listeners are optional. The AlertDialog closes itself after the button
                        // either way.
                        if (yesOnclickListener != null) {
                            yesOnclickListener.onYesClick();
                        }
                    }
                })
                .setNegativeButton(noStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (noOnclickListener != null) {
                            noOnclickListener.onNoClick();
                        }
                    }
                })
                .show();
    }

    public void dismiss() {
        // Does nothing if show has never been called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
