/*
 * Goes straight to the home screen when a user id is already stored. Otherwise it sends the typed
 * phone and password to the login endpoint and, on success, stores the returned id before opening
 * home. finish follows each navigation so that Back does not return here.
 */
package com.app.dongdukeji.studentsreading.module.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 登录：已保存用户 id 时直接进入首页
 */
public class LoginActivity extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    private EditText loginPhone;
    private EditText loginPassword;
    private TextView loginSubmit;

    private final int login = 1;

    @Override
    protected boolean hidetitle() {
        return true;
    }

    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected String settitle() {
        return "登录";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_login;
    }

    @Override
    protected void initlayoutview() {
        // The early return skips view setup because the activity is already finishing and never
        // uses its fields.
        if (!TextUtils.isEmpty(sFutils.getUserId())) {
            utilsManage.startIntentAc(HomeActivity.class);
            finish();
            return;
        }
        loginPhone = findViewById(R.id.login_phone);
        loginPassword = findViewById(R.id.login_password);
        loginSubmit = findViewById(R.id.login_submit);
        loginSubmit.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", loginPhone.getText().toString());
                params.put("password", loginPassword.getText().toString());
                // The login id comes back with the response in requestCurrencyView.
                getP().requestGet(login, urlManage.login, params);
                break;
        }
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {
        // Every response is parsed as a login result, since login is the only request this screen
        // sends.
        ResultStringBean bean = new Gson().fromJson(result, ResultStringBean.class);
        // Code "1" means success, with data holding the user id; any other code shows the server's
        // info text.
        if (bean.getCode().equals("1")) {
            // Saving the id here is what lets the next launch skip this screen.
            sFutils.setUserId(bean.getData());
            utilsManage.startIntentAc(HomeActivity.class);
            finish();
        } else {
            showToast(bean.getInfo());
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {
        showToast("网络连接失败");
    }
}
