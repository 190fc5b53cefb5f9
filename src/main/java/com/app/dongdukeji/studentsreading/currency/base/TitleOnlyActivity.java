/*
 * Fixes the base screen's choices: a visible title bar, no presenter, a fixed title-only body
 * layout and no setup step. Subclasses supply only the title.
 */
package com.app.dongdukeji.studentsreading.currency.base;

import com.app.dongdukeji.studentsreading.R;

/**
 * 只有标题栏的界面（该界面的内容不在本项目里）
 */
public abstract class TitleOnlyActivity extends BaseActivity<BasePresenter> {
    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected BasePresenter createP() {
        return null;
    }

    @Override
    public int setxmlview() {
        return R.layout.ac_title_only;
    }

    @Override
    protected void initlayoutview() {
    }
}
