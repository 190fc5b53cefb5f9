/*
 * Builds every endpoint URL once, at construction, by appending a fixed relative path to one host
 * string. All fields are final, so picking up a different host needs a new instance.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.content.Context;

import com.app.dongdukeji.studentsreading.R;

/**
 * 接口地址。服务器地址取自 res/values 的 base_url，系统属性 base_url 可另行指定
 */
public class UrlManage {
    /**
     * Each field holds a complete URL, ready to pass to the request calls.
     */
    public final String login, member_info, agreement, member_message, member_exchange, upload_file;
    public final String team_classRead, team_student, read_buyBook, read_articleQuestion;
    public final String member_opinion, member_signIn, member_collection, member_mySetUp, member_memberEdit, member_payment;
    public final String stageDetail, publishComment, stageZan, stageCommentList, stageRelease, stageRecording, stageMyRelease;

    public UrlManage(Context context) {
        // When the system property base_url is set, it overrides the base_url string resource. The
        // host is prepended exactly as given, so it must end in "/": host "h/" plus
        // "api/login/login" gives "h/api/login/login", while a host without the slash runs into
        // the path.
        String host = System.getProperty("base_url", context.getString(R.string.base_url));
        login = host + "api/login/login";
        member_info = host + "api/member/info";
        agreement = host + "api/index/agreement";
        member_message = host + "api/member/message";
        member_exchange = host + "api/member/exchange";
        upload_file = host + "api/upload/file";
        team_classRead = host + "api/team/classRead";
        team_student = host + "api/team/student";
        read_buyBook = host + "api/read/buyBook";
        read_articleQuestion = host + "api/read/articleQuestion";
        member_opinion = host + "api/member/opinion";
        member_signIn = host + "api/member/signIn";
        member_collection = host + "api/member/collection";
        member_mySetUp = host + "api/member/mySetUp";
        member_memberEdit = host + "api/member/memberEdit";
        member_payment = host + "api/member/payment";
        stageDetail = host + "api/stage/detail";
        publishComment = host + "api/stage/comment";
        stageZan = host + "api/stage/zan";
        stageCommentList = host + "api/stage/commentList";
        stageRelease = host + "api/stage/release";
        stageRecording = host + "api/stage/recording";
        stageMyRelease = host + "api/stage/myRelease";
    }
}
