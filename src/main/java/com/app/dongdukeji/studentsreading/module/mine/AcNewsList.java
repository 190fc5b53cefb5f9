/*
 * Screen titled 我的消息. Everything else comes from TitleOnlyActivity.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 我的消息
 */
public class AcNewsList extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "我的消息";
    }
}
