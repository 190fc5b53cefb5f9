/*
 * Screen titled 文章详情. Everything else comes from TitleOnlyActivity.
 */
package com.app.dongdukeji.studentsreading.module.stages;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 文章详情
 */
public class AcArticleBookCont extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "文章详情";
    }
}
