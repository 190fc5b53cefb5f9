/*
 * Screen titled 充值. Everything else comes from TitleOnlyActivity.
 */
package com.app.dongdukeji.studentsreading.module.reads;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 充值
 */
public class AcRechargeMoney extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "充值";
    }
}
