/*
 * Lets the user choose who may see a post, returns the choice to the calling screen and closes.
 * Both options share one click handler, which sends back the tapped view's own text.
 */
package com.app.dongdukeji.studentsreading.module.stages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.base.BasePresenter;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;

/**
 * 谁可以看：公开 / 仅自己可见，选中后以 LookResult 返回
 */
public class AcArticleWhoLook extends BaseActivity implements UtilsManage.UtilsOnClickListener {
    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected BasePresenter createP() {
        return null;
    }

    @Override
    protected String settitle() {
        return "谁可以看";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_stage_who_look;
    }

    @Override
    protected void initlayoutview() {
        findViewById(R.id.look_open).setOnClickListener(utilsManage.onClickListener(this));
        findViewById(R.id.look_self).setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        Bundle bundle = new Bundle();
        // Every view passed to click is cast to TextView, so look_open and look_self must be
        // TextViews in the layout. The result is their visible text, not an id.
        bundle.putString("LookTitle", ((TextView) view).getText().toString());
        // The caller reads the Bundle stored under "LookResult", then "LookTitle" inside it.
        setResult(RESULT_OK, new Intent().putExtra("LookResult", bundle));
        finish();
    }
}
