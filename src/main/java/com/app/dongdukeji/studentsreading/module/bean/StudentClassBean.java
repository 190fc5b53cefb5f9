/*
 * Models the daily-reading response: a code, a message, a day list and a data list of articles.
 * DataBean extends DayBean and adds nothing, so both lists carry the same fields and can be
 * rendered the same way. Counts and prices stay strings, and callers must parse them before doing
 * any arithmetic.
 */
package com.app.dongdukeji.studentsreading.module.bean;

import java.util.List;

/**
 * 每日一读：day 为今日学习，data 为班级学习列表
 */
public class StudentClassBean {
    private String code;
    private String info;
    private List<DayBean> day;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<DayBean> getDay() {
        return day;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Article entry. article_id, price, need_buy and the counters zan, look and collection are all
     * raw strings taken from the JSON.
     */
    public static class DayBean {
        private String article_id;
        private String article_name;
        private String article_type;
        private String book_name;
        private String price;
        private String need_buy;
        private String knowledgePoint;
        private String create_time;
        private String content;
        private String zan;
        private String look;
        private String collection;
        private String give_price;
        private String category_id;

        public String getCategory_id() {
            return category_id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getArticle_name() {
            return article_name;
        }

        public String getArticle_type() {
            return article_type;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getPrice() {
            return price;
        }

        public String getNeed_buy() {
            return need_buy;
        }

        public String getKnowledgePoint() {
            return knowledgePoint;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public String getZan() {
            return zan;
        }

        public String getLook() {
            return look;
        }

        public String getCollection() {
            return collection;
        }

        public String getGive_price() {
            return give_price;
        }
    }

    /**
     * This empty subclass gives the data list its own element type while keeping every DayBean
     * field and getter, and Gson fills the inherited fields the same way.
     */
    public static class DataBean extends DayBean {
    }
}
