/*
 * Measures and empties the app's internal and external cache directories. The size is a recursive
 * sum of file lengths, which getTotalCacheSize formats with at most one decimal place.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清理（内部与外部缓存目录）
 */
public class ClearDateUtil {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null, for example without mounted external storage.
        // folderSize counts null as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        DecimalFormat format = new DecimalFormat("0.#");
        // 900 bytes gives 900B, 1536 bytes gives 1.5KB, and 2097152 bytes gives 2MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        return format.format(size / 1024.0 / 1024.0) + "MB";
    }

    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContent(File dir) {
        // A null directory, or one that cannot be listed, is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents go first because File.delete fails on a non-empty directory. The top cache
            // directories themselves are kept.
            deleteContent(child);
            child.delete();
        }
    }
}
