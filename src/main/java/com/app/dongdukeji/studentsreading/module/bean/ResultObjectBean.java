/*
 * Parses responses where only the status code and the message matter; any other JSON fields are
 * ignored.
 */
package com.app.dongdukeji.studentsreading.module.bean;

/**
 * 通用返回：只看 code 与 info
 */
public class ResultObjectBean {
    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
