/*
 * Screen titled 我的返现. Everything else comes from TitleOnlyActivity.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 我的返现
 */
public class AcMyRakeBack extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "我的返现";
    }
}
