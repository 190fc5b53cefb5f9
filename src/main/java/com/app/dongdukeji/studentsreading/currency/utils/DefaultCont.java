/*
 * Holds the share link and share text as mutable statics, both empty until assigned.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

/**
 * 分享的链接和文字
 */
public class DefaultCont {
    public static String share_url = "";
    public static String share_detials = "";
}
