/*
 * Keeps a static list of live activities, which BaseActivity adds to in onCreate and removes from
 * in onDestroy. finshApp finishes every listed activity and then empties the list.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的界面，退出登录时全部关闭
 */
public class ActivityManger {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finshApp() {
        // Loops over a copy, so a removeActivity call that changes the list during the loop cannot
        // disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is emptied at once rather than waiting for each onDestroy.
        activities.clear();
    }
}
