/*
 * Parses a response made of a status code, a message and a data value read as a string.
 * AcMyGoldCoin uses it and checks for code "1".
 */
package com.app.dongdukeji.studentsreading.module.bean;

/**
 * 通用返回：data 为字符串
 */
public class ResultStringBean {
    private String code;
    private String info;
    private String data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
