/*
 * Lets the user withdraw their balance to WeChat or Alipay, showing the fee and the net amount as
 * they type. The fee rate and balance are read once from HomeActivity's static beans, and the
 * money watcher clamps the entered amount to the balance before computing both figures. isWeChat,
 * set by choosePayType, decides whether the account fields are shown, which fields setBtnClick
 * requires and what the submit request sends. Submit sends a GET with the amount, account details,
 * type and HomeActivity.address, and the reply's message is only toasted.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.bean.AgreementBean;
import com.app.dongdukeji.studentsreading.module.bean.MeInfoBean;
import com.app.dongdukeji.studentsreading.module.bean.ResultObjectBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class AcWithdrawal extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    private ImageView withdrawalWechat;
    private ImageView withdrawalAlipay;
    private LinearLayout withdrawalNumberly;
    private EditText withdrawalNumber;
    private EditText withdrawalName;
    private EditText withdrawalMoney;
    private TextView withdrawalMessage;
    private TextView withdrawalAll;
    private TextView withdrawalTxfl;
    private TextView withdrawalSubmit;

    /**
     * Fee rate in percent and available balance, both passed through insertComma; the balance's
     * thousands commas are removed, as it is read back with Float.valueOf. Each stays "0", as
     * insertComma gives for a missing value, if its HomeActivity bean is null.
     */
    private String withdraw = "0";
    private String priceStr = "0";

    /**
     * WeChat by default, so until Alipay is chosen only the amount is needed to enable submit and
     * the account fields are sent empty.
     */
    private boolean isWeChat = true;

    /**
     * Holds the three inputs only so one watcher setup loop can cover them all.
     */
    private ArrayList<EditText> editTextList;

    //网络请求代表值

    private final int payment = 1;

    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected String settitle() {
        return "提现";
    }

    @Override
    protected void initlayoutview() {
        initView();
        // Without agreementBean, withdraw stays "0" and the fee label keeps its layout text.
        if (HomeActivity.agreementBean != null){
            AgreementBean.DataBean dataBean = HomeActivity.agreementBean.getData();
            withdraw = utilsManage.insertComma(dataBean.getWithdraw());
            withdrawalTxfl.setText("额外扣除￥0手续费(费率" + withdraw +"%)");
        }

        if (HomeActivity.meInfoBean != null){
            // Only a reply with code "1" supplies a balance; otherwise priceStr stays "0" and any
            // positive amount typed is clamped to "0".
            if (HomeActivity.meInfoBean.getCode().equals("1")){
                MeInfoBean.DataBean dataBean = HomeActivity.meInfoBean.getData();
                priceStr = utilsManage.insertComma(dataBean.getRt_price()).replace(",", "");
                withdrawalMessage.setText("可提现金额￥" + priceStr + "  实际到账：¥0");
            }
        }

        editTextList = new ArrayList<>();
        editTextList.add(withdrawalNumber);
        editTextList.add(withdrawalName);
        editTextList.add(withdrawalMoney);
        for (final EditText editText : editTextList) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs for every one of the three fields so the submit state follows any edit;
                    // the fee logic below runs only for the money field.
                    setBtnClick();
                    // Ids are compared to tell which field this watcher belongs to.
                    if (editText.getId() == withdrawalMoney.getId()){
                        String money = s.toString();

                        // A lone decimal point is the start of an amount such as ".5", counted as empty.
                        if (!TextUtils.isEmpty(money) && !money.equals(".")){
                            Float moneyF = Float.valueOf(money);
                            Float priceF = Float.valueOf(priceStr);

                            //判断输入金额
                            if (moneyF > priceF){
                                withdrawalMoney.setText(priceStr);
                                withdrawalMoney.setSelection(priceStr.length());
                                float txfl = priceF * Float.valueOf(withdraw) / 100;
                                withdrawalTxfl.setText("额外扣除￥" + txfl + "手续费(费率" + withdraw + "%)");
                                withdrawalMessage.setText("可提现金额￥" + priceStr + "  实际到账：¥" + (priceF - txfl));
                            }else {
                                // Example within the balance: typed "50", withdraw "0.6" gives fee
                                // 0.3 and net 49.7, shown as float text.
                                float txfl = moneyF * Float.valueOf(withdraw) / 100;
                                withdrawalTxfl.setText("额外扣除￥" + txfl + "手续费(费率" + withdraw + "%)");
                                withdrawalMessage.setText("可提现金额￥" + priceStr + "  实际到账：¥" + (moneyF - txfl));
                            }
                        }else {
                            withdrawalTxfl.setText("额外扣除￥0手续费(费率" + withdraw +"%)");
                            withdrawalMessage.setText("可提现金额￥" + priceStr + "  实际到账：¥0");
                        }


                    }
                }
            });
        }
    }


    //网络请求：余额提现（微信，支付宝）
    private void networkRequestMemberPayment(){
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",sFutils.getUserId());
        params.put("price",withdrawalMoney.getText().toString());

        // For WeChat, number and name are sent empty, as those fields are hidden; type is "1" for
        // WeChat and "2" for Alipay.
        params.put("number",isWeChat?"":withdrawalNumber.getText().toString());
        params.put("name",isWeChat?"":withdrawalName.getText().toString());
        params.put("type",isWeChat?"1":"2");
        params.put("address",HomeActivity.address);
        // Nothing here blocks a second tap while a request is pending, and the screen stays open
        // after the reply.
        getP().requestGet(payment,urlManage.member_payment,params);
    }

    @Override
    public void requestCurrencyView(int what, String data) {

        switch (what){
            case payment:           //余额提现（微信，支付宝）
                ResultObjectBean resultObjectBean = new Gson().fromJson(data, ResultObjectBean.class);
                // Only the message is shown; the reply's code is not checked and no field is
                // cleared.
                showToast(resultObjectBean.getInfo());
                break;

        }

    }

    @Override
    public void requestCurrencyViewFailed(int what) {

    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_withdrawal;
    }

    @Override
    protected boolean hidetitle() {
        return false;
    }

    private void initView() {
        withdrawalWechat = findViewById(R.id.withdrawal_wechat);
        withdrawalAlipay = findViewById(R.id.withdrawal_alipay);
        withdrawalNumberly = findViewById(R.id.withdrawal_numberly);
        withdrawalNumber = findViewById(R.id.withdrawal_number);
        withdrawalName = findViewById(R.id.withdrawal_name);
        withdrawalMoney = findViewById(R.id.withdrawal_money);
        withdrawalMessage = findViewById(R.id.withdrawal_message);
        withdrawalAll = findViewById(R.id.withdrawal_all);
        withdrawalTxfl = findViewById(R.id.withdrawal_txfl);
        withdrawalSubmit = findViewById(R.id.withdrawal_submit);

        withdrawalWechat.setOnClickListener(utilsManage.onClickListener(this));
        withdrawalAlipay.setOnClickListener(utilsManage.onClickListener(this));
        withdrawalAll.setOnClickListener(utilsManage.onClickListener(this));
        withdrawalSubmit.setOnClickListener(utilsManage.onClickListener(this));

    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.withdrawal_alipay:
                choosePayType(false);
                // Re-checked because switching to Alipay adds the number and name as required
                // fields.
                setBtnClick();
                break;
            case R.id.withdrawal_all:
                // Setting the text fires the money watcher, so when the balance is lower the field
                // is clamped to it; e.g. with priceStr "120" it ends as "120" with the matching
                // fee and net.
                withdrawalMoney.setText("300000");
                break;
            case R.id.withdrawal_submit:
                networkRequestMemberPayment();
                break;
            case R.id.withdrawal_wechat:
                choosePayType(true);
                setBtnClick();
                break;
        }
    }

    //选择支付方式
    private void choosePayType(boolean isWeChat) {
        this.isWeChat = isWeChat;
        if(this.isWeChat){
            withdrawalWechat.setImageResource(R.drawable.ic_check_y);
            withdrawalAlipay.setImageResource(R.drawable.ic_check_n);
        }else{
            withdrawalWechat.setImageResource(R.drawable.ic_check_n);
            withdrawalAlipay.setImageResource(R.drawable.ic_check_y);
        }
        // Hidden first and shown only for Alipay, so the account inputs are visible exactly when
        // they are required and sent.
        withdrawalNumberly.setVisibility(View.GONE);
        if (!this.isWeChat){
            withdrawalNumberly.setVisibility(View.VISIBLE);
        }
    }

    //设置提交按钮
    private void setBtnClick() {
        // Starts disabled and greyed and is re-enabled only when the current mode's required
        // fields are non-empty: the amount for WeChat; the number, name and amount for Alipay.
        withdrawalSubmit.setEnabled(false);
        withdrawalSubmit.setBackgroundResource(R.drawable.btn_select_ns);

        String number = withdrawalNumber.getText().toString();
        String nameStr = withdrawalName.getText().toString();
        String money = withdrawalMoney.getText().toString();

        if (isWeChat){
            if (TextUtils.isEmpty(money)){
                return;
            }
        }else {
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(money)){
                return;
            }
        }



        withdrawalSubmit.setEnabled(true);
        withdrawalSubmit.setBackgroundResource(R.drawable.btn_select_ys);

    }


}
