/*
 * Shows how big the app's cache is and clears it when asked. initlayoutview first binds the two
 * views, then gets the total size as a string from ClearDateUtil and writes it into cacheNum. A
 * tap on cacheClear goes through utilsManage's click wrapper into click, which clears the cache
 * and resets the label.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.base.BasePresenter;
import com.app.dongdukeji.studentsreading.currency.utils.ClearDateUtil;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;

/**
 * 清理缓存
 */

public class AcClearCache extends BaseActivity implements UtilsManage.UtilsOnClickListener {
    private TextView cacheNum; //缓存大小
    private TextView cacheClear; //清理缓存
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
        return "清理缓存";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_clear_cache;
    }

    @Override
    protected void initlayoutview() {
        initView();
        // getTotalCacheSize may throw. The exception is only printed, so cacheNum keeps whatever
        // text the layout gave it.
        try {
            String totalCacheSize = ClearDateUtil.getTotalCacheSize(context);
            cacheNum.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(){
        cacheNum = findViewById(R.id.cache_num);
        cacheClear = findViewById(R.id.cache_clear);
        // initView has to run before the size lookup, because cacheNum is null until findViewById
        // assigns it.
        cacheClear.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.cache_clear :
                ClearDateUtil.clearAllCache(context);
                showToast("清除成功");
                // After clearing, the label is set to the fixed text "0K" instead of measuring the
                // cache again.
                cacheNum.setText("0K");
                break;
        }
    }
}
