/*
 * Shows the user's gold-coin balance and sends an exchange request when the exchange button is
 * tapped. The balance comes from the shared HomeActivity.meInfoBean and is read once, when the
 * layout is built, so it does not refresh on this screen. The request goes through
 * CurrencyPresenter, and its reply arrives in requestCurrencyView. On code "1" the screen returns
 * RESULT_OK to the screen that started it and closes; on any other code it only shows the server
 * message.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 我的金币：兑换成功后返回结果并关闭
 */
public class AcMyGoldCoin extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    /**
     * Request id passed to requestGet. This is the only request made here, so requestCurrencyView
     * does not check the id.
     */
    private final int member_exchange = 1;

    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected String settitle() {
        return "我的金币";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_gold;
    }

    @Override
    protected void initlayoutview() {
        // The balance is skipped when the profile has not loaded or its code is not "1", and the
        // layout's own text stays in place.
        if (HomeActivity.meInfoBean != null && HomeActivity.meInfoBean.getCode().equals("1")) {
            ((TextView) findViewById(R.id.gold_num)).setText(utilsManage.insertComma(HomeActivity.meInfoBean.getData().getGive_price()));
        }
        findViewById(R.id.gold_exchange).setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.gold_exchange:
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", sFutils.getUserId());
                getP().requestGet(member_exchange, urlManage.member_exchange, params);
                break;
        }
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {
        ResultStringBean bean = new Gson().fromJson(result, ResultStringBean.class);
        // The server's info text is shown for both success and failure.
        showToast(bean.getInfo());
        if (bean.getCode().equals("1")) {
            // An empty Intent is returned, so the caller gets only RESULT_OK and no data.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {
    }
}
