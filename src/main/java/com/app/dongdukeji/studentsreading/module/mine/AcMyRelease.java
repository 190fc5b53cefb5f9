/*
 * Lists the stage posts the current user has published and offers buttons to publish an article or
 * a recording. The list is fetched in onResume through CurrencyPresenter, so it reloads each time
 * the screen comes back to the front. requestCurrencyView refills the shared dataBeanList and
 * hands it to the adapter, which reads that same list for both rows and clicks. Tapping a row
 * opens AcArticleConetnt with the post id.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.adapter.MyRecycleAdapter;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.CommonListBean;
import com.app.dongdukeji.studentsreading.module.stages.AcArticleConetnt;
import com.app.dongdukeji.studentsreading.module.stages.AcPublishArticle;
import com.app.dongdukeji.studentsreading.module.stages.AcPublishRecording;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的发布：发表图文、发表音频，以及自己发布的舞台内容
 */
public class AcMyRelease extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    /**
     * Backing list shared with the adapter. It is final and is only cleared and refilled in place,
     * so the adapter's reference always points at the current rows.
     */
    private final List<CommonListBean.DataBean> dataBeanList = new ArrayList<>();
    private MyRecycleAdapter myRecycleAdapter;

    private final int stageMyRelease = 1;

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
        return "我的发布";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_release;
    }

    @Override
    protected void initlayoutview() {
        findViewById(R.id.release_article).setOnClickListener(utilsManage.onClickListener(this));
        findViewById(R.id.release_recording).setOnClickListener(utilsManage.onClickListener(this));
        myRecycleAdapter = new MyRecycleAdapter<CommonListBean.DataBean>(context, dataBeanList, R.layout.item_mine_release, false) {
            @Override
            protected void setPositionClick(int position) {
                Bundle bundle = new Bundle();
                // The post id goes under the key "ReadTitle", so the opened screen must read that
                // key to get the id.
                bundle.putString("ReadTitle", dataBeanList.get(position).getId());
                utilsManage.startIntentAc(AcArticleConetnt.class, bundle);
            }

            @Override
            protected void initData(MyViewHolder holder, int position) {
                CommonListBean.DataBean dataBean = dataBeanList.get(position);
                // Each row shows only the content and the creation time; the avatar and name in
                // the entry are not used here.
                holder.setText(R.id.release_content, dataBean.getContent());
                holder.setText(R.id.release_time, dataBean.getCreate_time());
            }
        };
        RecyclerView myRecyclerView = findViewById(R.id.myRecyclerView);
        myRecyclerView.setLayoutManager(utilsManage.linearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        myRecyclerView.setAdapter(myRecycleAdapter);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in initlayoutview reloads the list after any child screen
        // closes, for example after publishing a new article.
        super.onResume();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", sFutils.getUserId());
        getP().requestGet(stageMyRelease, urlManage.stageMyRelease, params);
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {
        CommonListBean bean = new Gson().fromJson(result, CommonListBean.class);
        // The list is cleared before the code check, so a failed response empties the list instead
        // of keeping old rows.
        dataBeanList.clear();
        if (bean.getCode().equals("1")) {
            dataBeanList.addAll(bean.getData());
        }
        // Passes the same list object the adapter was built with.
        myRecycleAdapter.setList(dataBeanList);
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {
    }

    /**
     * The two publish buttons open their screens. The list refreshes on return through onResume.
     */
    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.release_article:
                utilsManage.startIntentAc(AcPublishArticle.class);
                break;
            case R.id.release_recording:
                utilsManage.startIntentAc(AcPublishRecording.class);
                break;
        }
    }
}
