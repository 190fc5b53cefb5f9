/*
 * Screen titled 阅读详情. Everything else comes from TitleOnlyActivity.
 */
package com.app.dongdukeji.studentsreading.module.reads;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 阅读详情
 */
public class AcReadBookDetials extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "阅读详情";
    }
}
