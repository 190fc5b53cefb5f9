/*
 * Supplies only its title string to TitleOnlyActivity and adds no behaviour of its own.
 */
package com.app.dongdukeji.studentsreading.module.app;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 创建班级
 */
public class ClassCreateActivity extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "创建班级";
    }
}
