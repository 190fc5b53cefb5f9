/*
 * Lists the user's saved items, with pull-to-refresh, page-by-page loading and removal. Requests
 * go through CurrencyPresenter under the ids member_collection and member_mySetUp, and both
 * replies come back to requestCurrencyView, which tells them apart by id. pageNum is shared by the
 * scroll listener, the refresh listener, the request builder and the reply handler. It is set
 * before a list request and read when the reply arrives, to decide whether to replace the list or
 * add to it. Tapping a row opens a reading screen chosen by the item's status; the row's icon asks
 * for confirmation, then removes the item on the server and in the local list.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.adapter.MyRecycleAdapter;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.dialog.MyMessageDialog;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.CollectBean;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.module.reads.AcReadBookDetials;
import com.app.dongdukeji.studentsreading.module.stages.AcArticleBookCont;
import com.app.dongdukeji.studentsreading.utils.recyclerview.EndLessOnScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */

public class AcMyCollect extends BaseActivity<CurrencyPresenter> implements CurrencyView {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout picture;
    private RecyclerView myRecyclerView;

    private List<CollectBean.DataBean> dataBeanList = new ArrayList<>();
    private MyRecycleAdapter myRecycleAdapter;
    /**
     * Page number, starting at 1. While it is 1, the next list reply replaces dataBeanList instead
     * of extending it.
     */
    private int pageNum = 1;

    private final int member_collection = 1; //我的收藏列表
    private final int member_mySetUp = 2; //移除收藏
    /**
     * Row index saved when a removal is confirmed and read back when the removal reply succeeds.
     * Only one pending removal is tracked at a time.
     */
    private int positionDel;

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
        return "我的收藏";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_recycler_swipe_lytp10;
    }

    @Override
    protected void initlayoutview() {
        initView();
        myRecycleAdapter = new MyRecycleAdapter<CollectBean.DataBean>(context, dataBeanList, R.layout.item_mine_collect, false) {
            @Override
            protected void setPositionClick(int position) {
                // Both screens receive the task id as BookID and the category id as ReadTypeID.
                // Status "3" opens AcArticleBookCont with the article name as BookName; every
                // other status opens AcReadBookDetials.
                CollectBean.DataBean dataBean = dataBeanList.get(position);
                Bundle mBundle = new Bundle();
                mBundle.putString("BookID",dataBean.getTask_id());
                mBundle.putString("ReadTypeID",dataBean.getCategory_id());
                if(dataBean.getStatus().equals("3")){
                    mBundle.putString("BookName",dataBean.getArticle_name());
                    utilsManage.startIntentAc(AcArticleBookCont.class,mBundle);
                }else{
                    utilsManage.startIntentAc(AcReadBookDetials.class,mBundle);
                }
            }

            @Override
            protected void initData(MyViewHolder holder, int position) {
                final CollectBean.DataBean dataBean = dataBeanList.get(position);
                holder.setText(R.id.collect_title,dataBean.getArticle_name());
                // Status "3" shows no author line, so a reused row keeps no earlier text. "1" is
                // labelled 学习任务 and any other status 阅读文章.
                holder.setText(R.id.collect_content, dataBean.getStatus().equals("3") ? "" :
                        "作者：" + dataBean.getAuthor_name() + (dataBean.getStatus().equals("1") ? "（学习任务）" : "（阅读文章）"));
                holder.setOnClickListener(R.id.collect_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyMessageDialog myMessageDialog = new MyMessageDialog(context);
                        myMessageDialog.setMessage("是否移除该收藏");
                        myMessageDialog.setYesOnclickListener("移除", new MyMessageDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // The position is stored, not sent with the request, because the
                                // reply reports only the server's result and not which row it was
                                // for.
                                positionDel = position;
                                // The server identifies the saved entry by its own id, not by the
                                // task id used for opening the item.
                                networkRequestMySetUp(dataBean.getId());
                            }
                        });
                        myMessageDialog.show();
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = utilsManage.linearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setAdapter(myRecycleAdapter);
        // Each time the listener reports the end of the list, the page number goes up by one and
        // the next page is requested. requestCurrencyViewFailed steps it back if that request
        // fails.
        myRecyclerView.addOnScrollListener(new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                pageNum += 1;
                networkRequestCollect();
            }
        });
        utilsManage.setSwipeRefreshLayoutStyls(mSwipeRefreshLayout, new UtilsManage.SwipeRefreshListener() {
            @Override
            public void SwipeRefresh() {
                // Resetting to 1 before the request makes the reply clear the old rows. The
                // spinner is stopped on both the reply path and the failure path.
                pageNum = 1;
                networkRequestCollect();
            }
        });
        networkRequestCollect();
    }

    private void networkRequestCollect(){
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("user_id",sFutils.getUserId());
        // "page" carries the page size of 30 rows, and "pn" carries the page number; on the third
        // load, for example, pn is "3".
        mHashMap.put("page","30");
        mHashMap.put("pn", String.valueOf(pageNum));
        getP().requestGet(member_collection,urlManage.member_collection, mHashMap);
    }

    private void networkRequestMySetUp(String id){
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("id",id);
        getP().requestGet(member_mySetUp,urlManage.member_mySetUp, mHashMap);
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {
        switch (requestId){
            case member_collection :
                CollectBean collectBean = new Gson().fromJson(result, CollectBean.class);
                // The list is cleared before the code is checked, so a page-1 reply whose code is
                // not "1" leaves the list empty and shows the empty-state picture.
                if(pageNum == 1){
                    dataBeanList.clear();
                }
                if(collectBean.getCode().equals("1")){
                    dataBeanList.addAll(collectBean.getData());
                }
                myRecycleAdapter.setList(dataBeanList);
                mSwipeRefreshLayout.setRefreshing(false);
                // picture is the empty-state view. It shows only when no rows remain, including
                // after a page-1 reply with no data.
                picture.setVisibility(dataBeanList.size() > 0 ? View.GONE : View.VISIBLE);
                break;
            case member_mySetUp :
                ResultStringBean resultStringBean = new Gson().fromJson(result, ResultStringBean.class);
                showToast(resultStringBean.getInfo());
                if(resultStringBean.getCode().equals("1")){
                    // Removes the row at the saved index, then hands dataBeanList to the adapter
                    // again. The info text is shown on success and on failure alike.
                    dataBeanList.remove(positionDel);
                    myRecycleAdapter.setList(dataBeanList);
                }
                break;
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {
        // A list request that fails ends the spinner, and a failed next page is asked for again
        // by the next load.
        if (requestId == member_collection) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (pageNum > 1) {
                pageNum -= 1;
            }
        }
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        picture = findViewById(R.id.picture);
        myRecyclerView = findViewById(R.id.myRecyclerView);
    }
}
