/*
 * Models the user-profile response: a status code, a message and one data record with identity,
 * school placement, account type and three balances. Every value is kept as the string the server
 * sent, with getters only. AcMyGoldCoin and AcMyWallet read it through HomeActivity.meInfoBean and
 * format give_price or price only when code is "1". Both levels are Serializable, so the whole
 * object can be put into an Intent or Bundle.
 */
package com.app.dongdukeji.studentsreading.module.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人信息：price 余额，rt_price 可提现，give_price 金币，sf_type "1" 为老师
 */
public class MeInfoBean implements Serializable {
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

    public static class DataBean implements Serializable {
        private String avatar;
        private String name;
        private String school;
        /**
         * grade_id and class_id are lists here, while ClassTeamBean holds a single grade_id and
         * class_id as plain strings, so each shape must match its own JSON.
         */
        private List<String> grade_id;
        private List<String> class_id;
        private String sf_type;
        private String price;
        private String rt_price;
        private String give_price;
        private ClassTeamBean class_team;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getSchool() {
            return school;
        }

        public List<String> getGrade_id() {
            return grade_id;
        }

        public List<String> getClass_id() {
            return class_id;
        }

        public String getSf_type() {
            return sf_type;
        }

        public String getPrice() {
            return price;
        }

        public String getRt_price() {
            return rt_price;
        }

        public String getGive_price() {
            return give_price;
        }

        public ClassTeamBean getClass_team() {
            return class_team;
        }

        /**
         * This nested record must also be Serializable, or serialising the outer bean fails
         * whenever class_team is set.
         */
        public static class ClassTeamBean implements Serializable {
            private String school;
            private String grade_id;
            private String class_id;

            public String getSchool() {
                return school;
            }

            public String getGrade_id() {
                return grade_id;
            }

            public String getClass_id() {
                return class_id;
            }
        }
    }
}
