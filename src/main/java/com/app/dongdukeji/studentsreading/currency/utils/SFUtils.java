/*
 * Stores the logged-in user's id in the private "user" preferences file; a read returns an empty
 * string when nothing is saved.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录用户
 */
public class SFUtils {
    private final SharedPreferences preferences;

    public SFUtils(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString("user_id", userId).apply();
    }

    public void logoutUser() {
        // Clears every key in the "user" file, not only user_id; apply updates memory at once and
        // writes to disk in the background.
        preferences.edit().clear().apply();
    }
}
