/*
 * Holds a parsed list response: a status code, a message and a list of entries, each with an id,
 * author avatar and name, text and creation time. It has getters only. AcMyRelease fills it with
 * Gson and treats code "1" as success.
 */
package com.app.dongdukeji.studentsreading.module.bean;

import java.util.List;

/**
 * 列表返回：评论、我的发布
 */
public class CommonListBean {
    private String code;
    private String info;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String user_avatar;
        private String user_name;
        private String content;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
