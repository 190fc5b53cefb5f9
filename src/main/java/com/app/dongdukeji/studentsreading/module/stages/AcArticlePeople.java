/*
 * Screen titled 点赞的人. Everything else comes from TitleOnlyActivity.
 */
package com.app.dongdukeji.studentsreading.module.stages;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 点赞的人
 */
public class AcArticlePeople extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "点赞的人";
    }
}
