/*
 * Collects and sends a reading question: grade from a wheel dialog, one category from a
 * single-choice list, book name, article title and question text. A four-slot list (0 grade, 1
 * category, 2 title, 3 question) is updated by each input, and after every change it is passed
 * with the submit view to utilsManage.btnIsClick. Tapping submit sends a GET with all fields; the
 * reply's info is shown as a toast, and the screen closes when the code is "1".
 */
package com.app.dongdukeji.studentsreading.module.reads;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.adapter.MyRecycleAdapter;
import com.app.dongdukeji.studentsreading.bean.RyItemBean;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.utils.ClassConversionUtils;
import com.app.dongdukeji.studentsreading.utils.recyclerview.DividerGridItemDecoration;
import com.app.dongdukeji.studentsreading.utils.recyclerview.MyRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AcAnswerQuestions extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {

    private TextView questionClass;
    private MyRecyclerView myRecyclerView;
    private EditText questionBook;
    private EditText questionTitle;
    private EditText questionEdit;
    private TextView questionSubmit;

    private List<RyItemBean> dataBeanList = new ArrayList<>();
    private MyRecycleAdapter myRecycleAdapter;
    /**
     * Four slots in a fixed order: 0 grade label, 1 category title, 2 article title, 3 question
     * text. The book name is not among them.
     */
    private ArrayList<String> btnClickList;
    /**
     * Labels offered in the grade wheel; the chosen label is turned into an id by
     * ClassConversionUtils.getClassStrID when submitting.
     */
    private String[] classString = new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    /**
     * Request code that lets requestCurrencyView recognise the submit reply.
     */
    private final int read_articleQuestion = 1;

    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_read_question;
    }

    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected String settitle() {
        return "答疑解惑";
    }

    @Override
    protected void initlayoutview() {
        initView();
        btnClickList = new ArrayList<>();
        // The list is filled with four empty strings so that the later set(index, value) calls
        // find an existing slot; set on a shorter ArrayList throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            btnClickList.add("");
        }
        // Five categories, all unselected at first, so slot 1 stays empty until one is tapped.
        dataBeanList.add(new RyItemBean("睡前故事", false));
        dataBeanList.add(new RyItemBean("阅读理解", false));
        dataBeanList.add(new RyItemBean("古诗词", false));
        dataBeanList.add(new RyItemBean("文言文", false));
        dataBeanList.add(new RyItemBean("古代文化常识", false));

        myRecycleAdapter = new MyRecycleAdapter<RyItemBean>(context, dataBeanList, R.layout.item_read_question, false) {
            @Override
            protected void setPositionClick(int position) {
                // Single choice: every item is cleared and only the tapped one is marked. Tapping
                // position 2 marks the third title and writes it into slot 1.
                for (int i = 0; i < dataBeanList.size(); i++) {
                    RyItemBean bean = dataBeanList.get(i);
                    bean.setClick(false);
                    if (i == position) {
                        bean.setClick(true);
                        String title = bean.getTitle();
                        Log.e("sss", title);
                        btnClickList.set(1, title);
                        utilsManage.btnIsClick(btnClickList, questionSubmit, true);
                    }
                }
                // The changed list is set again and the adapter notified, so every row redraws its
                // check icon.
                setList(dataBeanList);
                notifyDataSetChanged();
            }

            @Override
            protected void initData(MyViewHolder holder, int position) {
                RyItemBean bean = dataBeanList.get(position);
                // The check icon reflects the item's click flag, which setPositionClick keeps true
                // for at most one item.
                holder.setImageResource(R.id.question_click, bean.isClick() ? R.drawable.ic_check_y : R.drawable.ic_check_n);
                holder.setText(R.id.question_title, bean.getTitle());
            }
        };
        myRecyclerView.setLayoutManager(utilsManage.linearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        myRecyclerView.addItemDecoration(new DividerGridItemDecoration(context, 2, 30, Color.parseColor("#00F0F0F0")));
        myRecyclerView.setAdapter(myRecycleAdapter);

        questionTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so slot 2 always mirrors the title field; clearing the
                // field empties the slot again.
                btnClickList.set(2, s.toString());
                utilsManage.btnIsClick(btnClickList, questionSubmit, true);
            }
        });
        questionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Slot 3 mirrors the question field in the same way.
                btnClickList.set(3, s.toString());
                utilsManage.btnIsClick(btnClickList, questionSubmit, true);
            }
        });
    }

    /**
     * 答疑解惑
     */
    private void networkRequestReadQuestion() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("user_id", sFutils.getUserId());
        // The grade is read from the label's text and converted to an id, not taken from slot 0.
        parameter.put("grade_id", ClassConversionUtils.getClassStrID(questionClass.getText().toString()));
        parameter.put("book_name", questionBook.getText().toString());
        parameter.put("article_name", questionTitle.getText().toString());
        parameter.put("article_question", questionEdit.getText().toString());
        // The category chosen in the list, kept in slot 1.
        parameter.put("article_type", btnClickList.get(1));
        getP().requestGet(read_articleQuestion, urlManage.read_articleQuestion, parameter);
    }

    @Override
    public void requestCurrencyView(int requestCode, String json) {
        if (requestCode == read_articleQuestion) {
            ResultStringBean bean = new Gson().fromJson(json, ResultStringBean.class);
            // The toast appears for every reply; only code "1" closes the screen.
            showToast(bean.getInfo());
            if (bean.getCode().equals("1")) {
                finish();
            }
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestCode) {

    }

    private void initView() {
        questionClass = findViewById(R.id.question_class);
        myRecyclerView = findViewById(R.id.myRecyclerView);
        questionBook = findViewById(R.id.question_book);
        questionTitle = findViewById(R.id.question_title);
        questionEdit = findViewById(R.id.question_edit);
        questionSubmit = findViewById(R.id.question_submit);

        questionClass.setOnClickListener(utilsManage.onClickListener(this));
        questionSubmit.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.question_class:
                // The dialog is shown with the grade labels, and a new result listener is passed
                // on every tap.
                utilsManage.showWheelViewDialog(this, null, "选择所在年级", Arrays.asList(classString));
                utilsManage.setResultWheelViewDialog(new UtilsManage.resultWheelViewDialog() {
                    @Override
                    public void resultWheelView(String wheelValue) {
                        // The chosen label goes both to the view, which submit reads for grade_id,
                        // and to slot 0.
                        questionClass.setText(wheelValue);
                        btnClickList.set(0, wheelValue);
                        utilsManage.btnIsClick(btnClickList, questionSubmit, true);
                    }
                });
                break;
            case R.id.question_submit:
                // The request is sent with the fields' current values; this method does not check
                // the slots itself.
                networkRequestReadQuestion();
                break;
        }
    }
}
