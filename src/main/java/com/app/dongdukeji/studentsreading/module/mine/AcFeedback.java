/*
 * Collects feedback text, with optional pictures, and sends it to the member_opinion endpoint.
 * PictureChoiceLayout manages the picture grid in myRecyclerView and reports back through two
 * callbacks: first the chosen paths, and later the uploaded path string. On submit, the code
 * either starts the picture upload, whose callback then sends the request, or sends the request at
 * once when there are no pictures. Activity and permission results are passed on to
 * PictureChoiceLayout, and a reply with code "1" closes the screen.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.utils.PictureChoiceLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈
 */

public class AcFeedback extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    private EditText articleEdit;
    private RecyclerView myRecyclerView;
    private TextView tvSubmit;

    private PictureChoiceLayout pictureChoiceLayout; //选取照片
    /**
     * Copy of the latest selection from resultPictureList. Only its size is read, to decide
     * between uploading first and sending directly.
     */
    private ArrayList<String> imageLists = new ArrayList<>(); //已选图片
    /**
     * Stays empty until an upload finishes, so a submission without pictures sends an empty img
     * value.
     */
    private String imageStr = "";

    /**
     * Request id passed to the presenter. This is the only request made here, so
     * requestCurrencyView treats every reply as the feedback reply.
     */
    private final int member_opinion = 1; //意见反馈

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
        return "意见反馈";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_feedback;
    }

    @Override
    protected void initlayoutview() {
        initView();
        pictureChoiceLayout = new PictureChoiceLayout(this, myRecyclerView);
        pictureChoiceLayout.setChoiceResult(new PictureChoiceLayout.PictureChoiceResult() {
            @Override
            public void resultPictureList(ArrayList<String> pathList) {
                // The list is replaced, not appended to, so it always matches the layout's current
                // selection. The submit state is then worked out from the text alone: pictures
                // without text still leave submit disabled.
                imageLists.clear();
                imageLists.addAll(pathList);
                if(!TextUtils.isEmpty(articleEdit.getText().toString())){
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_y);
                }else{
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_n);
                }
            }

            @Override
            public void resultPictureUpload(String pathUrl) {
                // Second step of the picture path: the uploaded path string becomes the img field,
                // and then the request is sent.
                imageStr = pathUrl;
                networkRequestMemberOpinion();
            }
        });

        articleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as in resultPictureList: non-empty text enables submit with
                // btn_select_y, and empty text disables it with btn_select_n.
                if(!TextUtils.isEmpty(editable.toString())){
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_y);
                }else{
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_n);
                }
            }
        });
    }

    private void networkRequestMemberOpinion(){
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("user_id", sFutils.getUserId());
        mHashMap.put("title",articleEdit.getText().toString());
        mHashMap.put("img",imageStr);
        // The request carries user_id from sFutils, the typed text as title and imageStr as img.
        getP().requestGet(member_opinion,urlManage.member_opinion, mHashMap);
    }


    @Override
    public void requestCurrencyView(int requestId, String result) {
        ResultStringBean resultStringBean = new Gson().fromJson(result, ResultStringBean.class);
        showToast(resultStringBean.getInfo());
        // The server's info message is shown whether or not the call succeeded. Only code "1"
        // closes the screen, so after a failure the user can edit and submit again.
        if(resultStringBean.getCode().equals("1")){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so PictureChoiceLayout can pick up the chosen pictures. The request
        // code and the extra argument are its own to interpret.
        pictureChoiceLayout.onActivityResult(requestCode, data, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pictureChoiceLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {

    }

    private void initView(){
        articleEdit = findViewById(R.id.article_edit);
        myRecyclerView = findViewById(R.id.myRecyclerView);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.tv_submit :
                // With pictures selected, sending waits for resultPictureUpload; without any, the
                // request goes out at once.
                if(imageLists.size() > 0){
                    pictureChoiceLayout.startUpload();
                }else{
                    networkRequestMemberOpinion();
                }
                break;
        }
    }
}
