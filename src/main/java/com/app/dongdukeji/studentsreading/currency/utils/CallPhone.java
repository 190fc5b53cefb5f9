/*
 * Confirms and then places a phone call. callPhone shows a dialog with the title and number; on
 * confirm it dials at once if CALL_PHONE is granted, or requests that permission. The hosting
 * activity must forward its permission result to onRequestPermissionsResult, which dials only when
 * the permission was granted.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.app.dongdukeji.studentsreading.currency.dialog.MyMessageDialog;

/**
 * 拨打电话：先确认，没有 CALL_PHONE 权限时先申请，获得后拨出
 */
public class CallPhone {
    /**
     * Request code used to match the permission result to this request.
     */
    private static final int REQUEST_CALL_PHONE = 66;
    private final Activity activity;
    private final String title;
    private final String phone;

    public CallPhone(Activity activity, String title, String phone) {
        this.activity = activity;
        this.title = title;
        this.phone = phone;
    }

    public void callPhone() {
        MyMessageDialog dialog = new MyMessageDialog(activity);
        dialog.setMessage(title + "：" + phone);
        dialog.setYesOnclickListener("呼叫", new MyMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                String[] permissions = {Manifest.permission.CALL_PHONE};
                if (PermissionUtils.checkPermissionsGroup(activity, permissions)) {
                    call();
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CALL_PHONE);
                }
            }
        });
        dialog.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the request is cancelled. Only the first entry is checked
        // because exactly one permission was requested.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call();
        }
    }

    private void call() {
        // ACTION_CALL dials directly, without the dialer's own confirmation, which is why it needs
        // the permission.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
