/*
 * Supplies only its title string to TitleOnlyActivity and adds no behaviour of its own.
 */
package com.app.dongdukeji.studentsreading.module.app;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 加入班级
 */
public class ClassAddctivity extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "加入班级";
    }
}
