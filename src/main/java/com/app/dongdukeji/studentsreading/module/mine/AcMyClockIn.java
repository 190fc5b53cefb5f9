/*
 * Shows the current month's check-in record as a seven-column calendar grid. initlayoutview sets
 * up the status bar, binds the views, labels the month with the current time in yyyy-MM format,
 * attaches an adapter over dataBeanList and requests the sign-in list. When the reply arrives,
 * null placeholders are added for the weekdays before the month's first day, the month's days
 * follow, and the adapter redraws. The starting intent must carry a Bundle under
 * UtilsManage.intentName that holds a serializable "MeInfoBean".
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.adapter.MyRecycleAdapter;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.TimeManage;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ClockinBean;
import com.app.dongdukeji.studentsreading.module.bean.MeInfoBean;
import com.app.dongdukeji.studentsreading.utils.recyclerview.DividerGridItemDecoration;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的打卡
 */

public class AcMyClockIn extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    private ImageView ivBacks;
    private TextView clockinTitle;
    private TextView clockinTime;
    private RecyclerView myRecyclerView;
    private TextView clockinGet;

    /**
     * Grid cells in display order. Null entries are blank padding before the first day; the rest
     * are days sent by the server.
     */
    private ArrayList<ClockinBean.DataBean.MonthBean> dataBeanList;
    private MyRecycleAdapter myRecycleAdapter;

    private final int member_signIn = 1;//签到列表

    /**
     * Weekday names in Sunday-first order, matching the grid's seven columns. by_dyt is compared
     * against these exact strings.
     */
    private String[] dataList = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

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
        return "我的打卡";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_myclockin;
    }

    @Override
    protected void initlayoutview() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        initView();

        MeInfoBean meInfoBean = (MeInfoBean) getIntent().getBundleExtra(UtilsManage.intentName).getSerializable("MeInfoBean");
        meInfoBean.getData();

        clockinTime.setText(TimeManage.getTimeString("yyyy-MM"));
        dataBeanList = new ArrayList<>();
        myRecycleAdapter = new MyRecycleAdapter<ClockinBean.DataBean.MonthBean>(context, dataBeanList, R.layout.item_myclockin, false) {
            @Override
            protected void setPositionClick(int position) {

            }

            @Override
            protected void initData(MyViewHolder holder, int position) {
                ClockinBean.DataBean.MonthBean monthBean = dataBeanList.get(position);
                // Padding cells are null, so they skip binding and keep the layout's default
                // contents.
                if (monthBean != null) {
                    // The day number shown is the third "-"-separated part of the entry's time
                    // string.
                    holder.setText(R.id.item_clockin_data, monthBean.getTime().split("-")[2]);
                    if (monthBean.getStatus().equals("0")) {
                        // INVISIBLE keeps the cell's size, so the grid stays aligned.
                        holder.setViewVisibility(R.id.item_clockin_image, View.INVISIBLE);
                    } else {
                        holder.setViewVisibility(R.id.item_clockin_image, View.VISIBLE);
                    }
                }
            }
        };
        // Seven columns, one per weekday. Because of the padding cells, day one lands under its
        // own weekday.
        myRecyclerView.setLayoutManager(utilsManage.gridLayoutManager(context, 7, false));
        // The divider colour has a zero alpha byte, so the decoration adds spacing but no visible
        // line.
        myRecyclerView.addItemDecoration(new DividerGridItemDecoration(context, 0, 10, Color.parseColor("#00F0F0F0")));
        myRecyclerView.setAdapter(myRecycleAdapter);
        networkRequestSignIn();
    }

    private void networkRequestSignIn() {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("user_id", sFutils.getUserId());
        getP().requestGet(member_signIn, urlManage.member_signIn, mHashMap);
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {
        if (requestId == member_signIn) {
            ClockinBean clockinBean = new Gson().fromJson(result, ClockinBean.class);
            if (clockinBean.getCode().equals("1")) {
                ClockinBean.DataBean dataBeans = clockinBean.getData();
                String startStr = dataBeans.getBy_dyt();
                // 月初之前的星期用空格补齐
                boolean isAddNull = true;
                for (int i = 0; i < dataList.length; i++) {
                    if (startStr.equals(dataList[i])) {
                        isAddNull = false;
                        continue;
                    }
                    if (isAddNull) {
                        dataBeanList.add(null);
                    }
                }
                List<ClockinBean.DataBean.MonthBean> mList = dataBeans.getMonth();
                dataBeanList.addAll(mList);
                myRecycleAdapter.setList(dataBeanList);

                String qdStatus = dataBeans.getQd_status();
                // qd_status "0" hides clockinGet with INVISIBLE, which keeps its space in the
                // layout; any other value shows it.
                clockinGet.setVisibility(qdStatus.equals("0") ?  View.INVISIBLE : View.VISIBLE);

            }

        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {

    }

    private void initView() {
        ivBacks = findViewById(R.id.iv_backs);
        clockinTitle = findViewById(R.id.clockin_title);
        clockinTime = findViewById(R.id.clockin_time);
        myRecyclerView = findViewById(R.id.myRecyclerView);
        clockinGet = findViewById(R.id.clockin_get);

        ivBacks.setOnClickListener(utilsManage.onClickListener(this));
        clockinGet.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            // A tap on the back image closes the screen.
            case R.id.iv_backs :
                finish();
                break;
        }
    }
}
