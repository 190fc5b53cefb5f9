/*
 * Shows a student's class reading page: a header block and list for the day's articles, above a
 * paged list of older articles. Requests go out through the presenter with a request id, and every
 * reply comes back to requestCurrencyView, which switches on that id. The list handler fills the
 * header from the reply's day items and appends its data items to goodsBeanList. Tapping any
 * article follows one rule: if it needs buying, the stored balance is checked and a pay or top-up
 * dialog is shown; otherwise the details screen opens. A successful purchase reply then opens the
 * details screen using ids saved when the user confirmed. pageNum, dayBean and the two id fields
 * are shared between the click handlers and the reply handler.
 */
package com.app.dongdukeji.studentsreading.module.classs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.adapter.ClassStudentsAdapter;
import com.app.dongdukeji.studentsreading.adapter.MyRecycleAdapter;
import com.app.dongdukeji.studentsreading.currency.app.JudgeUtils;
import com.app.dongdukeji.studentsreading.currency.base.BaseFragment;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.Logger;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.dialog.MyBalanceDialog;
import com.app.dongdukeji.studentsreading.dialog.MyBookPayDialog;
import com.app.dongdukeji.studentsreading.dialog.TodayStudyDialog;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.module.bean.StudentClassBean;
import com.app.dongdukeji.studentsreading.module.reads.AcReadBookDetials;
import com.app.dongdukeji.studentsreading.module.reads.AcRechargeMoney;
import com.app.dongdukeji.studentsreading.utils.recyclerview.EndLessOnScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view, receiving replies in requestCurrencyView. It is also the click
 * target that utilsManage forwards header taps to, which arrive in click(View).
 */
public class FrCsStStudy extends BaseFragment<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout picture;
    private RecyclerView myRecyclerView;
    private ClassStudentsAdapter studentsAdapter;
    /**
     * Collects the data items of every page loaded so far. It is cleared only when a page-1 reply
     * arrives. The same instance is handed to studentsAdapter, and click positions from that
     * adapter index straight into it.
     */
    private List<StudentClassBean.DataBean> goodsBeanList = new ArrayList<>();
    /**
     * One-based page number sent as pn. Load-more raises it, and refresh and resume set it back to
     * 1. The reply handler reads its value when the reply arrives, not the value it had when the
     * request was sent.
     */
    private int pageNum = 1;

    @Override
    protected CurrencyPresenter createP() {
        // The base class stores this presenter, and getP() returns it for every request made here.
        return new CurrencyPresenter();
    }

    @Override
    public void onResume() {
        // Every resume reloads from page 1, which the reply handler replaces rather than appends.
        pageNum = 1;
        networkRequestStudentClass();
        super.onResume();
    }

    @Override
    protected void initlayoutview() {
        initView();
        initHeadView();

        // The adapter gets headView, so the day header is drawn as part of the main list. Its
        // click callback passes a position that is used directly as an index into goodsBeanList.
        studentsAdapter = new ClassStudentsAdapter(context, headView, new ClassStudentsAdapter.onItemClickListener() {
            @Override
            public void onClickListener(int position, int clickType) {
                StudentClassBean.DataBean dataBean = goodsBeanList.get(position);
                // Only click type 0 is handled; any other type does nothing.
                if (clickType == 0) {
                    // Items marked "1" go through payment. Both strings are parsed as floats and
                    // compared. With a balance of "12.5", a price of "10" opens the pay dialog,
                    // and a price of "20" opens the top-up dialog instead. An equal balance and
                    // price counts as enough.
                    if (dataBean.getNeed_buy().equals("1")) {
                        if (Float.valueOf(HomeActivity.userPrice) >= Float.valueOf(dataBean.getPrice())) {
                            MyBookPayDialog myBookPayDialog = new MyBookPayDialog(context);
                            myBookPayDialog.setTitle("章节：" + dataBean.getArticle_name());
                            myBookPayDialog.setMessage("价格：¥" + utilsManage.insertComma(dataBean.getPrice()));
                            myBookPayDialog.setContent("账户余额：¥" + utilsManage.insertComma(HomeActivity.userPrice));
                            myBookPayDialog.setYesOnclickListener("确认支付", new MyBookPayDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    // The item shown in the dialog is bought, even if a refresh
                                    // has changed the list while the dialog was open.
                                    dataBeanStuId = dataBean.getArticle_id();
                                    categoryId = dataBean.getCategory_id();
                                    networkRequestReadBookBuy(dataBean.getArticle_id());

                                }
                            });
                            myBookPayDialog.show();

                        } else {
                            MyBalanceDialog myBookPayDialog = new MyBalanceDialog(context);
                            myBookPayDialog.setYesOnclickListener("去充值", new MyBalanceDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    utilsManage.startIntentAc(AcRechargeMoney.class);
                                }
                            });
                            myBookPayDialog.show();
                        }
                    } else {
                        // A free item opens details right away, passing its category id as
                        // ReadTypeID. The header paths pass an empty Label instead.
                        Bundle bundle = new Bundle();
                        bundle.putString("BookID", dataBean.getArticle_id());
                        bundle.putString("ReadTypeID", dataBean.getCategory_id());
                        utilsManage.startIntentAc(AcReadBookDetials.class, bundle);
                    }
                }
            }
        });
        LinearLayoutManager linearLayoutManager = utilsManage.linearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setAdapter(studentsAdapter);
        // The listener's currentPage argument is ignored; the fragment tracks the page itself in
        // pageNum.
        myRecyclerView.addOnScrollListener(new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                pageNum++;
                networkRequestStudentClass();
            }
        });


        // Pulling to refresh restarts at page 1. The spinner is stopped later, in the list reply
        // branch.
        utilsManage.setSwipeRefreshLayoutStyls(mSwipeRefreshLayout, new UtilsManage.SwipeRefreshListener() {
            @Override
            public void SwipeRefresh() {
                pageNum = 1;
                networkRequestStudentClass();
            }
        });

    }

    /**
     * Request ids tag each call so requestCurrencyView can tell the replies apart. The two values
     * must stay different.
     */
    private final int team_student = 1;

    private final int read_buyBook = 2;

    /**
     * Sends the user id, the current page number under pn, and the fixed value 30 under the key
     * page. The reply returns with id team_student.
     */
    private void networkRequestStudentClass() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", sFutils.getUserId());
        map.put("pn", String.valueOf(pageNum));
        map.put("page", "30");
        getP().requestGet(team_student, urlManage.team_student, map);
    }


    /**
     * These two fields carry the clicked item's ids from the confirm tap to the purchase reply,
     * which is matched only by its request id. Every confirm tap sets both, from the item it buys.
     */
    private String categoryId;
    private String dataBeanStuId;

    /**
     * item is the article id, sent under the key id. The reply returns with id read_buyBook.
     */
    private void networkRequestReadBookBuy(String item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", sFutils.getUserId());
        map.put("id", item);
        System.out.println("winter:"+sFutils.getUserId()+":"+item);
        getP().requestGet(read_buyBook, urlManage.read_buyBook, map);
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {
        System.out.println("winter:"+result);
        switch (requestId) {
            case team_student:
                try {
                    StudentClassBean resultDataBean = new Gson().fromJson(result, StudentClassBean.class);
                    // The clear runs before the code is checked, so a page-1 reply with any code
                    // empties the collected items.
                    if (pageNum == 1) {
                        goodsBeanList.clear();
                    }
                    // Only code "1" updates the header, the list and the empty-state views.
                    if (resultDataBean.getCode().equals("1")) {
                        List<StudentClassBean.DayBean> day = resultDataBean.getDay();
                        // If the day list is empty, dayBean and the header list keep whatever an
                        // earlier reply set.
                        if (day.size() > 0) {
                            // The first day item fills the header block and is what the header
                            // block's click acts on.
                            dayBean = day.get(0);
                            // A new adapter is built for every reply, and it closes over that
                            // reply's day list.
                            MyRecycleAdapter myRecycleAdapter = new MyRecycleAdapter<StudentClassBean.DayBean>(context, day, R.layout.item_class_teacher_study, false) {
                                @Override
                                protected void setPositionClick(int position) {

                                    // Tapping a day row moves dayBean to that row. Later taps on
                                    // the header block then act on this row until the next reply
                                    // sets dayBean back to the first item, even though the header
                                    // texts are not changed.
                                    dayBean = day.get(position);
                                    if (dayBean.getNeed_buy().equals("1")) {
                                        if (Float.valueOf(HomeActivity.userPrice) >= Float.valueOf(dayBean.getPrice())) {
                                            MyBookPayDialog myBookPayDialog = new MyBookPayDialog(context);
                                            myBookPayDialog.setTitle("章节：" + dayBean.getArticle_name());
                                            myBookPayDialog.setMessage("价格：¥" + utilsManage.insertComma(dayBean.getPrice()));
                                            myBookPayDialog.setContent("账户余额：¥" + utilsManage.insertComma(HomeActivity.userPrice));
                                            myBookPayDialog.setYesOnclickListener("确认支付", new MyBookPayDialog.onYesOnclickListener() {
                                                @Override
                                                public void onYesClick() {
                                                    // Taken from this reply's day list, as a later reply replaces dayBean.
                                                    dataBeanStuId = day.get(position).getArticle_id();
                                                    categoryId = day.get(position).getCategory_id();
                                                    networkRequestReadBookBuy(day.get(position).getArticle_id());
                                                }
                                            });
                                            myBookPayDialog.show();

                                        } else {
                                            MyBalanceDialog myBookPayDialog = new MyBalanceDialog(context);
                                            myBookPayDialog.setYesOnclickListener("去充值", new MyBalanceDialog.onYesOnclickListener() {
                                                @Override
                                                public void onYesClick() {
                                                    utilsManage.startIntentAc(AcRechargeMoney.class);
                                                }
                                            });
                                            myBookPayDialog.show();
                                        }
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("BookID", dayBean.getArticle_id());
                                        bundle.putString("Label", "");
                                        utilsManage.startIntentAc(AcReadBookDetials.class, bundle);
                                    }
                                }

                                @Override
                                protected void initData(MyViewHolder holder, int position) {
                                    // Binds one day item into its row. The label is hidden when
                                    // the article type is null or empty.
                                    StudentClassBean.DayBean day_bean = day.get(position);
                                    holder.setText(R.id.study_title, day_bean.getArticle_name());
                                    holder.setText(R.id.label_tv, day_bean.getArticle_type());
                                    if (day_bean.getArticle_type() == null) {
                                        holder.setVisibile(R.id.label_tv, false);
                                    } else {
                                        holder.setVisibile(R.id.label_tv, !day_bean.getArticle_type().equals(""));
                                    }
                                    holder.setText(R.id.study_price, "¥" + day_bean.getPrice());
                                    holder.setText(R.id.study_cont1, day_bean.getKnowledgePoint());
                                    holder.setText(R.id.study_cont2, day_bean.getCreate_time());
                                    holder.setText(R.id.study_detials, day_bean.getContent());
                                    holder.setText(R.id.study_zan, day_bean.getZan());
                                    holder.setText(R.id.study_sea, day_bean.getLook());
                                    holder.setText(R.id.study_collect, day_bean.getCollection());
                                    holder.setText(R.id.study_gold, utilsManage.insertComma(day_bean.getGive_price()));
                                }
                            };

                            LinearLayoutManager linearLayoutManager = utilsManage.linearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            recyclerViewHead.setLayoutManager(linearLayoutManager);
                            recyclerViewHead.setAdapter(myRecycleAdapter);

                        }

                        // If no reply has ever supplied a day item, dayBean is null and the first
                        // getter throws. The catch below then hides the day section.
                        try {
                            String title = dayBean.getArticle_name();
                            stuHeadTitle.setText(title);
                            labelTv.setText(dayBean.getArticle_type());
                            // The label text is set but the label is always hidden in the header
                            // block.
                            labelTv.setVisibility(View.GONE);
                            stuHeadPrice.setText("¥" + dayBean.getPrice());
                            stuHeadCont.setText(dayBean.getKnowledgePoint() + "  " + dayBean.getCreate_time());
                            stuHeadDetials.setText(dayBean.getContent());
                            stuHeadZan.setText(dayBean.getZan());
                            stuHeadSea.setText(dayBean.getLook());
                            stuHeadCollect.setText(dayBean.getCollection());
                            stuHeadGold.setText(utilsManage.insertComma(dayBean.getGive_price()));
                            stuHeadDay.setVisibility(View.VISIBLE);
                            stuHeadDayly.setVisibility(View.VISIBLE);
                            // An empty title hides the day section. Otherwise the today dialog
                            // opens only while the static flag JudgeUtils.isShowStudy is set, and
                            // it is cleared right after the dialog is shown.
                            if (TextUtils.isEmpty(title)) {
                                stuHeadDay.setVisibility(View.GONE);
                                stuHeadDayly.setVisibility(View.GONE);
                            } else if (JudgeUtils.isShowStudy) {
                                // Today's study dialog is shown only once
                                TodayStudyDialog todayStudyDialog = new TodayStudyDialog(context);
                                // With book name "A" and title "B", the dialog title becomes "A -
                                // B" followed by the fixed suffix. With no book name, it is just
                                // "B" plus the suffix.
                                String title1 = TextUtils.isEmpty(dayBean.getBook_name()) ? "" : dayBean.getBook_name() + " - ";
                                todayStudyDialog.setTitle(title1 + title + "阅读");
                                todayStudyDialog.setMessage(dayBean.getContent());
                                todayStudyDialog.show();
                                JudgeUtils.isShowStudy = false;
                            }

                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                            stuHeadDay.setVisibility(View.GONE);
                            stuHeadDayly.setVisibility(View.GONE);
                        }
                        // Appends this page's items after any earlier pages, then passes the whole
                        // list to the adapter again.
                        goodsBeanList.addAll(resultDataBean.getData());
                        studentsAdapter.setData(goodsBeanList);

                        // The older-articles caption shows only when the list has items. The
                        // empty-state picture shows only when there are no items and no day item
                        // has ever been set.
                        stuHeadOld.setVisibility(goodsBeanList.size() > 0 ? View.VISIBLE : View.GONE);
                        picture.setVisibility(goodsBeanList.size() > 0 || dayBean!=null ? View.GONE : View.VISIBLE);
                    }

                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                // Any list reply ends the spinner, also one with another code or that didn't parse.
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case read_buyBook:
                try {

                    // The server's info text is toasted whatever code comes back.
                    ResultStringBean book = new Gson().fromJson(result, ResultStringBean.class);
                    showToast(book.getInfo());
                    // On code "1", details open for the ids stored when the user confirmed, not
                    // for anything in this reply.
                    if (book.getCode().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BookID", dataBeanStuId);
                        bundle.putString("Label", "");
                        bundle.putString("ReadTypeID", categoryId);
                        utilsManage.startIntentAc(AcReadBookDetials.class, bundle);
                    }
                    break;
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                break;
        }
    }

    /**
     * These views belong to headView, not to the fragment layout, so initHeadView must run before
     * any list reply is handled.
     */
    private TextView stuHeadDay;
    private LinearLayout stuHeadDayly;
    private TextView stuHeadOld;
    private TextView stuHeadTitle;
    private TextView labelTv;
    private TextView stuHeadPrice;
    private TextView stuHeadCont;
    private TextView stuHeadDetials;
    private TextView stuHeadZan;
    private TextView stuHeadSea;
    private TextView stuHeadCollect;
    private TextView stuHeadGold;
    private RecyclerView recyclerViewHead;

    private void initView() {
        // Looks these views up in the fragment's own layout, which setview names.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findviewById(R.id.mSwipeRefreshLayout);
        picture = (LinearLayout) findviewById(R.id.picture);
        myRecyclerView = (RecyclerView) findviewById(R.id.myRecyclerView);
    }

    private View headView;
    private StudentClassBean.DayBean dayBean;

    private void initHeadView() {
        // Inflated with no parent; it is attached when studentsAdapter receives it.
        headView = View.inflate(context, R.layout.fr_class_students_head, null);
        stuHeadDay = headView.findViewById(R.id.stu_head_day);

        stuHeadDayly = headView.findViewById(R.id.stu_head_dayly);
        stuHeadOld = headView.findViewById(R.id.stu_head_old);
        stuHeadTitle = headView.findViewById(R.id.stu_head_title);
        labelTv = headView.findViewById(R.id.label_tv);
        stuHeadPrice = headView.findViewById(R.id.stu_head_price);
        stuHeadCont = headView.findViewById(R.id.stu_head_cont);
        stuHeadDetials = headView.findViewById(R.id.stu_head_detials);
        stuHeadZan = headView.findViewById(R.id.stu_head_zan);
        stuHeadSea = headView.findViewById(R.id.stu_head_sea);
        stuHeadCollect = headView.findViewById(R.id.stu_head_collect);
        stuHeadGold = headView.findViewById(R.id.stu_head_gold);
        // This lookup runs inside headView, so it finds the header's own list and not the
        // fragment's myRecyclerView with the same id.
        recyclerViewHead = headView.findViewById(R.id.myRecyclerView);


        // Taps on the day block are routed through utilsManage to click(View) below.
        stuHeadDayly.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void requestCurrencyViewFailed(int s) {

    }


    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.stu_head_dayly:
                // Acts on dayBean, which is either the first day item of the last reply or the day
                // row tapped last.
                if (dayBean.getNeed_buy().equals("1")) {
                    if (Float.valueOf(HomeActivity.userPrice) >= Float.valueOf(dayBean.getPrice())) {
                        MyBookPayDialog myBookPayDialog = new MyBookPayDialog(context);
                        myBookPayDialog.setTitle("章节：" + dayBean.getArticle_name());
                        myBookPayDialog.setMessage("价格：¥" + utilsManage.insertComma(dayBean.getPrice()));
                        myBookPayDialog.setContent("账户余额：¥" + utilsManage.insertComma(HomeActivity.userPrice));
                        myBookPayDialog.setYesOnclickListener("确认支付", new MyBookPayDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // dayBean is read when confirm is tapped, not when the dialog was
                                // opened.
                                dataBeanStuId = dayBean.getArticle_id();
                                categoryId = dayBean.getCategory_id();
                                networkRequestReadBookBuy(dayBean.getArticle_id());
                            }
                        });
                        myBookPayDialog.show();

                    } else {
                        MyBalanceDialog myBookPayDialog = new MyBalanceDialog(context);
                        myBookPayDialog.setYesOnclickListener("去充值", new MyBalanceDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                utilsManage.startIntentAc(AcRechargeMoney.class);
                            }
                        });
                        myBookPayDialog.show();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("BookID", dayBean.getArticle_id());
                    bundle.putString("Label", "");
                    utilsManage.startIntentAc(AcReadBookDetials.class, bundle);
                }
                break;
        }
    }

    @Override
    protected int setview() {
        // The base class inflates this layout before initlayoutview looks up its views.
        return R.layout.ac_recycler_swipe;
    }
}
