/*
 * Shows the signed-in user's profile header and a menu of account entries, and routes each tap to
 * the matching screen. Each resume sends a message-status request, and one second later fills the
 * header from the static HomeActivity.meInfoBean, which is shared with HomeActivity and read here,
 * not fetched. The message reply sets the unread icons and the isNews flag, and click passes that
 * flag on when the news list opens. Every clickable view gets utilsManage.onClickListener(this),
 * so all taps reach click(View), which switches on the view id. The gold-coin screen is started
 * for a result, and when it returns with data an EventBus string event is posted.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseFragment;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.ActivityManger;
import com.app.dongdukeji.studentsreading.currency.utils.CallPhone;
import com.app.dongdukeji.studentsreading.currency.utils.Logger;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.currency.widget.TvRightCustomer;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.app.LoginActivity;
import com.app.dongdukeji.studentsreading.module.app.address.AcAddressList;
import com.app.dongdukeji.studentsreading.module.bean.MeInfoBean;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.utils.ClassConversionUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FrMineMain extends BaseFragment<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {

    private View mineInfo;
    private CircleImageView mineHead;
    private TextView mineName, mineCont;
    private ImageView mineNews;
    private LinearLayout mineMoneyLy;
    private TextView mineMoneyNum;
    private LinearLayout mineWalletLy;
    private TextView mineWalletNum;
    private TvRightCustomer mineXiaox;
    private TvRightCustomer mineDak;
    private TvRightCustomer mineShouc;
    private TvRightCustomer mineFabu;
    private TvRightCustomer mineWend;
    private TvRightCustomer mineFanx;
    private TvRightCustomer mineDiz;
    private TvRightCustomer fank;
    private TvRightCustomer mineKef;
    private TvRightCustomer mineShez;
    private TextView mineOut;

    /**
     * Set only by the message reply and passed as the "IsNews" extra when the news list opens; it
     * stays false until the first reply arrives.
     */
    private boolean isNews = false;
    /**
     * Request code handed to requestGet and compared in requestCurrencyView, so that only the
     * message reply updates the indicators.
     */
    private final int member_membermsg = 2;
    /**
     * Posts the delayed header refresh scheduled in onResume.
     */
    private Handler handler = new Handler();
    /**
     * Built on the customer-service tap and kept so that onRequestPermissionsResult can pass the
     * permission outcome back to it.
     */
    private CallPhone callPhone;


    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected int setview() {
        return R.layout.fr_mine;
    }

    @Override
    protected void initlayoutview() {
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so the unread indicator is refreshed after the user returns from
        // any screen opened here.
        networkRequestReadMemberMsg();
        // The header is filled 1000 ms later from whatever HomeActivity.meInfoBean holds at that
        // moment; if it is null or its code is not "1", the header keeps its previous content.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeActivity.meInfoBean != null) {
                    if (HomeActivity.meInfoBean.getCode().equals("1")) {
                        MeInfoBean.DataBean data = HomeActivity.meInfoBean.getData();
                        // The people icon is shown while the avatar loads and stays if loading
                        // fails.
                        Picasso.with(context).load(data.getAvatar()).placeholder(R.drawable.ic_people).error(R.drawable.ic_people).into(mineHead);
                        String name = data.getName();
                        // An empty or null name falls back to a default label.
                        mineName.setText(TextUtils.isEmpty(name) ? "用户" : name);
                        MeInfoBean.DataBean.ClassTeamBean team = data.getClass_team();
                        // With a class team, the text is school, "  I  ", the grade label from
                        // ClassConversionUtils.getClassStr, then class id plus "班", e.g. school S,
                        // grade label G, class 3 gives "S  I  G3班"; with no team it shows an edit
                        // prompt.
                        mineCont.setText(team == null ? "点击编辑信息" : team.getSchool() + "  I  " +
                                ClassConversionUtils.getClassStr(team.getGrade_id()) +
                                team.getClass_id() + "班");
                        // give_price fills the coin figure and price fills the wallet figure, both
                        // formatted by utilsManage.insertComma.
                        mineMoneyNum.setText(utilsManage.insertComma(data.getGive_price()));
                        mineWalletNum.setText(utilsManage.insertComma(data.getPrice()));
                    }
                }
            }
        }, 1000);
    }

    /*********
     * 消息  接口
     ****************/
    private void networkRequestReadMemberMsg() {
        HashMap<String, String> parameter = new HashMap<>();
        // Only the stored user id is sent with the message request.
        parameter.put("user_id", sFutils.getUserId());
        getP().requestGet(member_membermsg, urlManage.member_message, parameter);
    }

    @Override
    public void requestCurrencyView(int requestCode, String json) {
        // Replies with any other request code are ignored.
        if (requestCode == member_membermsg) {
            ResultStringBean stringBean = new Gson().fromJson(json, ResultStringBean.class);
            // Code "1" shows the highlighted news icon and the dot on the message row; any other
            // code shows the plain icon and hides the dot, so the two indicators always agree with
            // isNews.
            if (stringBean.getCode().equals("1")) {
                mineNews.setImageResource(R.drawable.ic_main_wdxxs);
                mineXiaox.ivIconNews.setVisibility(View.VISIBLE);
                isNews = true;
            } else {
                mineNews.setImageResource(R.drawable.ic_main_wdxx);
                mineXiaox.ivIconNews.setVisibility(View.GONE);
                isNews = false;
            }
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestCode) {

    }

    private void initView() {
        mineInfo = findviewById(R.id.mine_info);
        mineHead = (CircleImageView) findviewById(R.id.mine_head);
        mineName = (TextView) findviewById(R.id.mine_name);
        mineCont = (TextView) findviewById(R.id.mine_cont);
        mineNews = (ImageView) findviewById(R.id.mine_news);
        mineMoneyLy = (LinearLayout) findviewById(R.id.mine_money_ly);
        mineMoneyNum = (TextView) findviewById(R.id.mine_money_num);
        mineWalletLy = (LinearLayout) findviewById(R.id.mine_wallet_ly);
        mineWalletNum = (TextView) findviewById(R.id.mine_wallet_num);
        mineXiaox = (TvRightCustomer) findviewById(R.id.mine_xiaox);
        mineDak = (TvRightCustomer) findviewById(R.id.mine_dak);
        mineShouc = (TvRightCustomer) findviewById(R.id.mine_shouc);
        mineFabu = (TvRightCustomer) findviewById(R.id.mine_fabu);
        mineWend = (TvRightCustomer) findviewById(R.id.mine_wend);
        mineFanx = (TvRightCustomer) findviewById(R.id.mine_fanx);
        mineDiz = (TvRightCustomer) findviewById(R.id.mine_diz);
        fank = (TvRightCustomer) findviewById(R.id.fank);
        mineKef = (TvRightCustomer) findviewById(R.id.mine_kef);
        mineShez = (TvRightCustomer) findviewById(R.id.mine_shez);
        mineOut = (TextView) findviewById(R.id.mine_out);

        // Each view gets a listener built around this fragment, so taps arrive in click with the
        // tapped view.
        mineInfo.setOnClickListener(utilsManage.onClickListener(this));
        mineNews.setOnClickListener(utilsManage.onClickListener(this));
        mineMoneyLy.setOnClickListener(utilsManage.onClickListener(this));
        mineWalletLy.setOnClickListener(utilsManage.onClickListener(this));
        mineXiaox.setOnClickListener(utilsManage.onClickListener(this));
        mineDak.setOnClickListener(utilsManage.onClickListener(this));
        mineShouc.setOnClickListener(utilsManage.onClickListener(this));
        mineFabu.setOnClickListener(utilsManage.onClickListener(this));
        mineWend.setOnClickListener(utilsManage.onClickListener(this));
        mineFanx.setOnClickListener(utilsManage.onClickListener(this));
        mineDiz.setOnClickListener(utilsManage.onClickListener(this));
        fank.setOnClickListener(utilsManage.onClickListener(this));
        mineKef.setOnClickListener(utilsManage.onClickListener(this));
        mineShez.setOnClickListener(utilsManage.onClickListener(this));
        mineOut.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        Logger.e("viewID" + view.getId());
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.mine_info:
                // When the profile has not been loaded, tapping the header does nothing.
                if (HomeActivity.meInfoBean != null) {
                    bundle.putSerializable("MeInfoBean", HomeActivity.meInfoBean);
                    utilsManage.startIntentAc(AcUserInfo.class, bundle);
                }
                break;
            // The header icon and the message row both open the news list with the same flag.
            case R.id.mine_news:
            case R.id.mine_xiaox:
                bundle.putBoolean("IsNews", isNews);
                utilsManage.startIntentAc(AcNewsList.class, bundle);
                break;
            case R.id.mine_dak:
                // Unlike the header tap, this puts the profile into the bundle even when it is
                // null.
                bundle.putSerializable("MeInfoBean", HomeActivity.meInfoBean);
                utilsManage.startIntentAc(AcMyClockIn.class, bundle);
                break;
            case R.id.mine_shouc:
                utilsManage.startIntentAc(AcMyCollect.class);
                break;
            case R.id.mine_fanx:
                utilsManage.startIntentAc(AcMyRakeBack.class);
                break;
            case R.id.mine_diz:
                utilsManage.startIntentAc(AcAddressList.class);
                break;
            case R.id.mine_wallet_ly:
                utilsManage.startIntentAc(AcMyWallet.class);
                break;
            case R.id.mine_money_ly:
                // Started for a result with request code 33, which onActivityResult matches.
                startActivityForResult(new Intent(context, AcMyGoldCoin.class), 33);
                break;
            case R.id.mine_fabu:
                utilsManage.startIntentAc(AcMyRelease.class);
                break;
            case R.id.mine_wend:
                utilsManage.startIntentAc(AcQuestions.class);
                break;
            case R.id.fank://问题反馈
                utilsManage.startIntentAc(AcFeedback.class);
                break;
            case R.id.mine_kef:
                // The number comes from HomeActivity.agreementBean; the CallPhone is stored so
                // that a later permission result can reach it.
                String phone = HomeActivity.agreementBean.getData().getPhone();
                callPhone = new CallPhone(getActivity(), "联系客服", phone);
                callPhone.callPhone();
                break;
            case R.id.mine_shez:
                utilsManage.startIntentAc(AcSetting.class);
                break;
            case R.id.mine_out:
                // The stored user is logged out first, the login screen is started, and only then
                // is ActivityManger.finshApp() called.
                sFutils.logoutUser();
                utilsManage.startIntentAc(LoginActivity.class, null);
                ActivityManger.finshApp();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result to the CallPhone created by the last customer-service tap.
        callPhone.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with a non-null Intent is handled; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case 33:
                    // Posts a plain String on the default EventBus; subscribers recognise it by
                    // this exact text.
                    EventBus.getDefault().post("EnentBus AcMyGoldCoin Exchange");
                    break;
            }
        }
    }
}
