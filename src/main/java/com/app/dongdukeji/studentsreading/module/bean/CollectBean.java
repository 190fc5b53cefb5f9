/*
 * The Gson target for the collection list. Here data is a JSON array rather than a single object,
 * and each entry is one saved article with its name and author.
 */
package com.app.dongdukeji.studentsreading.module.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectBean {
    private String code;
    private String info;
    /**
     * Null when the response leaves out data, so check it before iterating.
     */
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
        /**
         * Every id arrives as a string, as in the JSON.
         */
        private String id;
        private String task_id;
        private String category_id;
        private String status;
        private String article_name;
        private String author_name;

        public String getId() {
            return id;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getStatus() {
            return status;
        }

        public String getArticle_name() {
            return article_name;
        }

        public String getAuthor_name() {
            return author_name;
        }
    }
}
