/*
 * Shows a confirmation dialog with the share text and link taken from DefaultCont. On confirm it
 * opens the system share chooser with a plain-text intent and then tells the optional callback.
 * The callback set through setResultShareDialog is read only at click time, so it may be set
 * before or after showdialog.
 */
package com.app.dongdukeji.studentsreading.currency.utils.ShareManage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.dongdukeji.studentsreading.currency.utils.DefaultCont;

/**
 * 分享 DefaultCont 的链接与文字，通过系统分享发出
 */
public class ShareDialog {
    private final Activity activity;
    /**
     * Optional; while it is null, a confirm click only starts the chooser.
     */
    private resultShareDialog resultShareDialog;

    public interface resultShareDialog {
        void resultTv(String str);
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setResultShareDialog(resultShareDialog resultShareDialog) {
        this.resultShareDialog = resultShareDialog;
    }

    public void showdialog() {
        new AlertDialog.Builder(activity)
                .setTitle("分享")
                .setMessage(DefaultCont.share_detials + "\n" + DefaultCont.share_url)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_SUBJECT, DefaultCont.share_detials)
                                .putExtra(Intent.EXTRA_TEXT, DefaultCont.share_detials + " " + DefaultCont.share_url);
                        activity.startActivity(Intent.createChooser(intent, "分享"));
                        // Runs right after the chooser starts, so it reports that the chooser
                        // opened, not that anything was sent.
                        if (resultShareDialog != null) {
                            resultShareDialog.resultTv("分享");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
