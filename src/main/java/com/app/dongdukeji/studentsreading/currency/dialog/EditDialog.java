/*
 * Shows a text-entry dialog whose title and hint are set beforehand with setEditTvCont. Pressing
 * send closes the keyboard and then passes the typed text to the callback; cancel only closes the
 * dialog. Each call to showDialogEdit builds a new input field and a new dialog.
 */
package com.app.dongdukeji.studentsreading.currency.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;

/**
 * 输入框弹窗，发送时回调输入的文字
 */
public class EditDialog {
    private final Activity activity;
    private final UtilsManage utilsManage;
    private final resultEditDialog resultEditDialog;
    private String title;
    private String hint;

    public interface resultEditDialog {
        void resultEdit(String text);
    }

    public EditDialog(Activity activity, UtilsManage utilsManage, resultEditDialog resultEditDialog) {
        this.activity = activity;
        this.utilsManage = utilsManage;
        this.resultEditDialog = resultEditDialog;
    }

    /**
     * Call this before showDialogEdit. Without it, the title and hint are null when the dialog is
     * built.
     */
    public void setEditTvCont(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }

    public void showDialogEdit() {
        // A new field is made for each dialog, so no earlier input carries over.
        final EditText editText = new EditText(activity);
        editText.setHint(hint);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is closed before the result is handed on, while the field
                        // still belongs to the closing dialog.
                        utilsManage.closeKeyBoardMethod(activity, editText);
                        // The text is passed through unchecked and may be empty.
                        resultEditDialog.resultEdit(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
