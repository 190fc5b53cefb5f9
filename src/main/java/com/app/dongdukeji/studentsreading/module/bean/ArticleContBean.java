/*
 * The Gson target for a stage item's detail response. Field names mirror the JSON keys, so
 * renaming a field breaks parsing.
 */
package com.app.dongdukeji.studentsreading.module.bean;

import java.util.List;

/**
 * 舞台正文：url 为音频地址（文章为空），img 为图片
 */
public class ArticleContBean {
    private String code;
    private String info;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_avatar;
        private String user_name;
        private String grade_id;
        private String user_school;
        private String sf;
        private String create_time;
        private String content;
        private String comment;
        /**
         * Counts and flags stay strings, as sent in the JSON; callers parse them when needed.
         */
        private String zan;
        private String is_zan;
        /**
         * Empty for text articles, so callers can use it to tell audio items from text.
         */
        private String url;
        /**
         * Null if the JSON leaves img out, and empty if it sends an empty array.
         */
        private List<String> img;

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getUser_school() {
            return user_school;
        }

        public String getSf() {
            return sf;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public String getComment() {
            return comment;
        }

        public String getZan() {
            return zan;
        }

        public String getIs_zan() {
            return is_zan;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getImg() {
            return img;
        }
    }
}
