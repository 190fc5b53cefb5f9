/*
 * The Gson target for the month's check-in data. The weekday of the 1st lets a calendar grid
 * offset its first row, and month lists each day with its status.
 */
package com.app.dongdukeji.studentsreading.module.bean;

import java.util.List;

/**
 * 本月签到：by_dyt 为 1 号是星期几，month 为每天的签到状态
 */
public class ClockinBean {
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
        /**
         * Kept as a string; parse it before using it as a column offset.
         */
        private String by_dyt;
        private String qd_status;
        private List<MonthBean> month;

        public String getBy_dyt() {
            return by_dyt;
        }

        public String getQd_status() {
            return qd_status;
        }

        public List<MonthBean> getMonth() {
            return month;
        }

        /**
         * One day's date text and check-in status.
         */
        public static class MonthBean {
            private String time;
            private String status;

            public String getTime() {
                return time;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
