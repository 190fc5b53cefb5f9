/*
 * Reports whether every permission in a given array is currently granted.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * 是否已获得全部权限
     */
    public static boolean checkPermissionsGroup(Context context, String[] permissions) {
        // Returns false at the first permission not granted. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
