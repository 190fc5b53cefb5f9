/*
 * Shows the account balance from the shared HomeActivity.meInfoBean with a ¥ sign, and opens
 * AcWithdrawal from the withdrawal button. It sends no requests of its own, so the balance is
 * whatever the profile held when the layout was built.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.base.BasePresenter;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;

/**
 * 我的钱包：余额，去提现
 */
public class AcMyWallet extends BaseActivity implements UtilsManage.UtilsOnClickListener {
    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected BasePresenter createP() {
        // No presenter, because this screen makes no network calls.
        return null;
    }

    @Override
    protected String settitle() {
        return "我的钱包";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_wallet;
    }

    @Override
    protected void initlayoutview() {
        // The balance is filled only from a loaded profile with code "1"; otherwise the layout's
        // default text stays.
        if (HomeActivity.meInfoBean != null && HomeActivity.meInfoBean.getCode().equals("1")) {
            ((TextView) findViewById(R.id.wallet_price)).setText("¥" + utilsManage.insertComma(HomeActivity.meInfoBean.getData().getPrice()));
        }
        findViewById(R.id.wallet_withdrawal).setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.wallet_withdrawal:
                utilsManage.startIntentAc(AcWithdrawal.class);
                break;
        }
    }
}
