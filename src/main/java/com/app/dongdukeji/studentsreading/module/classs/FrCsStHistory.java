/*
 * A fragment form in which a student records one reading session: name, book, chapter, page, a
 * date chosen from a wheel picker, duration and notes. Every text change and every date choice
 * re-runs setBtnClick, which enables the submit button only once all six text fields and the date
 * label are non-empty. Submitting sends the form values as a GET request through the presenter.
 * The reply is parsed with Gson, and its info text is shown as a toast.
 */
package com.app.dongdukeji.studentsreading.module.classs;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseFragment;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 班圈>每日一读>学生提交阅读记录
 */

public class FrCsStHistory extends BaseFragment<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {

    /**
     * Request code passed with the submit request. requestCurrencyView ignores the code it
     * receives, so every reply is parsed as a ResultStringBean.
     */
    private final int team_classRead = 1;

    private TextView studentsHisData, studentsHisSubmit;

    private EditText studentsHisName, studentsHisBook, studentsHisZhang, studentsHisYe, studentsHisTime, studentsHisXinde;

    /**
     * The six editable fields that setBtnClick checks for emptiness. The date is a TextView set
     * only by the picker, so it is checked separately and not kept here.
     */
    private List<EditText> editTextList = new ArrayList<>();

    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected int setview() {
        return R.layout.fr_class_students_his;
    }

    @Override
    protected void initlayoutview() {
        initView();
        // initView must run first, so that the list holds the bound views rather than nulls.
        editTextList.add(studentsHisName);
        editTextList.add(studentsHisBook);
        editTextList.add(studentsHisZhang);
        editTextList.add(studentsHisYe);
        editTextList.add(studentsHisTime);
        editTextList.add(studentsHisXinde);
        // The same check runs after any edit in any field, so clearing a field disables the button
        // again.
        for (EditText editText : editTextList) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    setBtnClick();
                }
            });
        }
    }

    /**
     * Sends the user id from sFutils plus the book, chapter, page, date, duration and notes. The
     * name field is required by setBtnClick but is not put into the request.
     */
    private void networkRequestStudentRead() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("user_id", sFutils.getUserId());
        stringStringHashMap.put("book_name", studentsHisBook.getText().toString());
        stringStringHashMap.put("article_name", studentsHisZhang.getText().toString());
        stringStringHashMap.put("pn", studentsHisYe.getText().toString());
        stringStringHashMap.put("date", studentsHisData.getText().toString());
        stringStringHashMap.put("time", studentsHisTime.getText().toString());
        stringStringHashMap.put("content", studentsHisXinde.getText().toString());
        // The reply comes back asynchronously through requestCurrencyView, or through
        // requestCurrencyViewFailed, which does nothing here.
        getP().requestGet(team_classRead, urlManage.team_classRead, stringStringHashMap);
    }

    @Override
    public void requestCurrencyView(int requestCode, String result) {
        ResultStringBean resultStringBean = new Gson().fromJson(result, ResultStringBean.class);
        // Shows the server's info message whether or not the submission succeeded.
        showToast(resultStringBean.getInfo());
    }

    @Override
    public void requestCurrencyViewFailed(int requestCode) {

    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.students_his_data://时间选择器
                // Hides the soft keyboard of the currently focused view so it does not cover the
                // picker.
                utilsManage.closeKeyBoardMethod(context, getActivity().getCurrentFocus());
                showTimePicker();
                break;
            case R.id.students_his_submit:
                networkRequestStudentRead();
                break;
        }
    }

    private void initView() {
        //每日一读>学生阅读记录提交
        studentsHisName = ((EditText) findviewById(R.id.students_his_name));//学生姓名
        studentsHisBook = ((EditText) findviewById(R.id.students_his_book));//书籍名称
        studentsHisZhang = ((EditText) findviewById(R.id.students_his_zhang));//阅读章节
        studentsHisYe = ((EditText) findviewById(R.id.students_his_ye));//阅读页码
        studentsHisData = ((TextView) findviewById(R.id.students_his_data));//阅读日期
        studentsHisTime = ((EditText) findviewById(R.id.students_his_time));//阅读时长
        studentsHisXinde = ((EditText) findviewById(R.id.students_his_xinde));//阅读心得
        studentsHisSubmit = ((TextView) findviewById(R.id.students_his_submit));//提交
        //添加监听
        studentsHisData.setOnClickListener(utilsManage.onClickListener(this));
        studentsHisSubmit.setOnClickListener(utilsManage.onClickListener(this));
    }

    /**
     * Kept as a field so the finish and cancel listeners in the custom layout can reach the
     * picker. They read it at click time, after build has assigned it.
     */
    TimePickerView pvTime;

    private void showTimePicker() {
        // The picker opens on the current date.
        Calendar selectedDate = Calendar.getInstance();//系统时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 11, 31);
        //时间选择器 ，自定义布局
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats the date as a four-digit year, then two-digit month and day, joined by
                // hyphens. This string is both displayed and sent as the date parameter.
                String dates = new SimpleDateFormat("yyyy-MM-dd").format(date);
                studentsHisData.setText(dates);
                // Setting the text on a TextView triggers no watcher, so the button state has to
                // be re-checked here by hand.
                setBtnClick();
            }
        }).setLayoutRes(R.layout.ui_pickerview_custom_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData delivers the wheel's current value to onTimeSelect. The
                        // cancel icon only dismisses, leaving any earlier date unchanged.
                        pvTime.returnData();
                        pvTime.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvTime.dismiss();
                    }
                });
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        pvTime.show();
    }

    //设置 btn 是否可点
    private void setBtnClick() {
        // The button is disabled first, so each early return below leaves it disabled. Only a full
        // pass with no empty field re-enables it.
        studentsHisSubmit.setEnabled(false);
        studentsHisSubmit.setBackgroundResource(R.drawable.btn_select_ns);
        if (TextUtils.isEmpty(studentsHisData.getText().toString())) {
            return;
        }
        for (EditText ch : editTextList) {
            if (TextUtils.isEmpty(ch.getText().toString())) {
                return;
            }
        }
        studentsHisSubmit.setEnabled(true);
        studentsHisSubmit.setBackgroundResource(R.drawable.btn_select_ys);
    }

}
