/*
 * Pairs one row's fixed title text with a selection flag. Only the flag can change after
 * construction.
 */
package com.app.dongdukeji.studentsreading.bean;

/**
 * 可选中的一行文字
 */
public class RyItemBean {
    private final String title;
    private boolean click;

    public RyItemBean(String title, boolean click) {
        this.title = title;
        this.click = click;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
