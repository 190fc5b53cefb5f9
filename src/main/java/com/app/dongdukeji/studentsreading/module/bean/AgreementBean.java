/*
 * The Gson target for the agreement response: code and info sit at the top level, and the rate and
 * phone are nested under data.
 */
package com.app.dongdukeji.studentsreading.module.bean;

/**
 * 平台约定：withdraw 提现费率（百分比），phone 客服电话
 */
public class AgreementBean {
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
        private String withdraw;
        private String phone;

        public String getWithdraw() {
            return withdraw;
        }

        public String getPhone() {
            return phone;
        }
    }
}
