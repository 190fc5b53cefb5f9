/*
 * Settings screen whose only wired action opens AcClearCache from the cache row. It has no
 * presenter and sends no requests.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.view.View;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.base.BasePresenter;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;

/**
 * 设置
 */
public class AcSetting extends BaseActivity implements UtilsManage.UtilsOnClickListener {
    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected BasePresenter createP() {
        // Returns no presenter, since nothing here is loaded from the server.
        return null;
    }

    @Override
    protected String settitle() {
        return "设置";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_setting;
    }

    @Override
    protected void initlayoutview() {
        // utilsManage wraps this activity as the listener, so taps reach click(View).
        findViewById(R.id.setting_cache).setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.setting_cache:
                utilsManage.startIntentAc(AcClearCache.class);
                break;
        }
    }
}
