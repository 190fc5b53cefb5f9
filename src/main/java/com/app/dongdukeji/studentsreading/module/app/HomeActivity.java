/*
 * Hosts three tab fragments that are added once and switched with show and hide. It keeps static
 * copies of member info, balance, platform agreement and the reverse-geocoded address for other
 * screens to read. The agreement is fetched once at setup; member info is fetched on every resume
 * and whenever the gold-coin exchange event arrives. Both responses reach requestCurrencyView,
 * keyed by request id. Location is read only once permission is granted, and geocoding runs on a
 * background thread that writes the static address fields.
 */
package com.app.dongdukeji.studentsreading.module.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.Logger;
import com.app.dongdukeji.studentsreading.currency.utils.PermissionUtils;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.AgreementBean;
import com.app.dongdukeji.studentsreading.module.bean.MeInfoBean;
import com.app.dongdukeji.studentsreading.module.classs.FrCsStHistory;
import com.app.dongdukeji.studentsreading.module.classs.FrCsStStudy;
import com.app.dongdukeji.studentsreading.module.mine.FrMineMain;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 首页：每日一读、阅读记录、我的 三个页面。保存个人信息、平台约定和当前位置供各页面使用
 */
public class HomeActivity extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    /**
     * The balance from member info; it stays "0" until a response with code "1" arrives.
     */
    public static String userPrice = "0";
    /**
     * Written from the geocoder thread. These stay empty until a lookup succeeds and are left
     * unchanged when a lookup fails.
     */
    public static String street = "";
    public static String streetNum = "";
    public static String address = "";
    /**
     * Null until the agreement response arrives, so readers must allow for that.
     */
    public static AgreementBean agreementBean;
    public static MeInfoBean meInfoBean;

    /**
     * Request ids passed to requestGet and echoed back to requestCurrencyView to tell responses
     * apart, so they must differ.
     */
    private final int member_info = 1;
    private final int agreement = 2;
    /**
     * Kept apart from other request codes so that onRequestPermissionsResult can forward every
     * other code to FrMineMain.
     */
    private static final int REQUEST_LOCATION = 3;
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Order matches tabs: index i in one array is the page for index i in the other, and index 2
     * receives forwarded permission results.
     */
    private final Fragment[] fragments = {new FrCsStStudy(), new FrCsStHistory(), new FrMineMain()};
    private TextView[] tabs;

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
        return "首页";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_home;
    }

    @Override
    protected void initlayoutview() {
        // Registered here and unregistered in onDestroy, so events arrive for the activity's whole
        // life.
        EventBus.getDefault().register(this);
        tabs = new TextView[]{findViewById(R.id.home_tab_study), findViewById(R.id.home_tab_history), findViewById(R.id.home_tab_mine)};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.home_content, fragments[i]);
            tabs[i].setOnClickListener(utilsManage.onClickListener(this));
        }
        // commitNow attaches the fragments immediately, so showTab can hide all but the first.
        transaction.commitNow();
        showTab(0);
        getP().requestGet(agreement, urlManage.agreement, new HashMap<String, String>());
        // Locates at once when permission is already held; otherwise locate waits for the
        // permission callback.
        if (PermissionUtils.checkPermissionsGroup(context, LOCATION)) {
            locate();
        } else {
            ActivityCompat.requestPermissions(this, LOCATION, REQUEST_LOCATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the balance current after coming back from other
        // screens.
        networkRequestMemberInfo();
    }

    private void networkRequestMemberInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", sFutils.getUserId());
        getP().requestGet(member_info, urlManage.member_info, params);
    }

    @Subscribe
    public void onEvent(String event) {
        // Only this exact string triggers a refresh; any other String posted on the bus is
        // ignored.
        if (event.equals("EnentBus AcMyGoldCoin Exchange")) {
            networkRequestMemberInfo();
        }
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {
        switch (requestId) {
            case member_info:
                meInfoBean = new Gson().fromJson(result, MeInfoBean.class);
                // Only code "1" updates userPrice, but meInfoBean is replaced either way and can
                // hold a failed response.
                if (meInfoBean.getCode().equals("1")) {
                    userPrice = meInfoBean.getData().getPrice();
                }
                break;
            case agreement:
                agreementBean = new Gson().fromJson(result, AgreementBean.class);
                break;
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {
        showToast("网络连接失败");
    }

    @Override
    public void click(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // Compares by identity, so only the three tab views map to a page.
            if (tabs[i] == view) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // The selected tab turns orange and the others grey, e.g. index 1 colours the second
            // tab orange.
            tabs[i].setTextColor(i == index ? 0xFFFF8C00 : 0xFF666666);
        }
        transaction.commitNow();
    }

    /**
     * 最近一次定位，经 Geocoder 得到街道、门牌号和地址
     */
    @SuppressLint("MissingPermission")
    private void locate() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Uses only cached fixes, GPS first and then network. No new update is requested, so a
        // device without a cached fix leaves the address empty.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null || !Geocoder.isPresent()) {
            return;
        }
        final Location last = location;
        // Geocoder may do network I/O, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address result = addresses.get(0);
                        // Null address parts become empty strings, so readers never see null.
                        street = Objects.toString(result.getThoroughfare(), "");
                        streetNum = Objects.toString(result.getSubThoroughfare(), "");
                        address = Objects.toString(result.getAddressLine(0), "");
                    }
                } catch (IOException e) {
                    Logger.e("geocoder: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 定位权限自己处理，其它（拨打客服电话）交给“我的”页面
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because LOCATION holds one permission.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locate();
            }
        } else {
            fragments[2].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
