/*
 * Q&A screen whose only action is to open AcAnswerQuestions from the ask button. It has no
 * presenter and loads no data.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.view.View;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.base.BasePresenter;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.reads.AcAnswerQuestions;

/**
 * 我的问答
 */
public class AcQuestions extends BaseActivity implements UtilsManage.UtilsOnClickListener {
    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected BasePresenter createP() {
        // No presenter, because the screen sends no requests.
        return null;
    }

    @Override
    protected String settitle() {
        return "我的问答";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_questions;
    }

    @Override
    protected void initlayoutview() {
        // utilsManage wraps this activity as the listener, so the tap arrives in click(View).
        findViewById(R.id.questions_ask).setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.questions_ask:
                utilsManage.startIntentAc(AcAnswerQuestions.class);
                break;
        }
    }
}
