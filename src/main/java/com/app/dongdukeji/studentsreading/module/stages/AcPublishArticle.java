/*
 * Lets the user write a stage post with optional pictures and a visibility choice, then submits it
 * through the presenter. Typing toggles the submit button, and PictureChoiceLayout keeps
 * imageLists in step with the chosen pictures. On submit, if pictures were chosen, UploadFile
 * uploads them and its list callback sends the publish request with the returned URL string; with
 * no pictures, the request is sent at once. The visibility label comes back from the who-can-look
 * screen opened with request code 69. The screen closes only when the server replies with code
 * "1".
 */
package com.app.dongdukeji.studentsreading.module.stages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.FilesUtils.UploadFile;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.utils.PictureChoiceLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发表舞台图文
 */
public class AcPublishArticle extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {

    private EditText articleEdit;
    private RecyclerView myRecyclerView;
    private TextView articleLook;
    private TextView tvSubmit;
    /**
     * Copy of the current selection from PictureChoiceLayout; it is replaced wholesale on every
     * change, so pictures the user removes drop out too.
     */
    private ArrayList<String> imageLists = new ArrayList<>();
    private ArrayList<String> urlLists = new ArrayList<>();
    private PictureChoiceLayout pictureChoiceLayout;
    /**
     * Holds the uploaded pictures' URL string; it stays empty for a text-only post, so the request
     * then sends an empty img value.
     */
    private String imageStr = "";
    /**
     * Read from the launching intent's bundle; stays empty when no bundle was passed.
     */
    private String activity_id = "";
    private UploadFile uploadFile;

    /**
     * Request type tag handed to the presenter and matched in requestCurrencyView to recognise the
     * publish response.
     */
    private final int stageRelease = 1;


    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected void initlayoutview() {
        // Views are bound first because every listener set up below uses articleEdit, tvSubmit or
        // myRecyclerView.
        initView();

        Bundle utilsData = getIntent().getBundleExtra(UtilsManage.intentName);
        if (utilsData != null) {
            activity_id = utilsData.getString("activity_id");
        }

        pictureChoiceLayout = new PictureChoiceLayout(this, myRecyclerView);
        pictureChoiceLayout.setChoiceResult(new PictureChoiceLayout.PictureChoiceResult() {
            @Override
            public void resultPictureList(ArrayList<String> imageList) {
                // Clearing before adding keeps imageLists equal to the latest selection instead of
                // accumulating across callbacks.
                imageLists.clear();
                imageLists.addAll(imageList);
            }

            @Override
            public void resultPictureUpload(String urlList) {

            }
        });

        articleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the text is non-empty; clearing the field disables
                // it again and swaps back to the btn_select_n background.
                if(!TextUtils.isEmpty(editable.toString())){
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_y);
                }else{
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_n);
                }
            }
        });

        uploadFile = new UploadFile(context, new UploadFile.ImageUrlFile() {
            @Override
            public void resultImageUrlFile(String url) { }

            @Override
            public void resultImageUrlFile(ImageView imageView, String url) { }

            // This is the only place imageStr is set, and it triggers the publish request. Nothing
            // is sent until every chosen picture has been uploaded.
            @Override
            public void resultImageUrlFileList(String urlLists) {
                imageStr = urlLists;
                networkRequestStageRelease();
            }

            @Override
            public void onErrer() {
                // On upload failure only a toast is shown and no publish request is sent.
                showToast("图片上传失败");
            }
        });

    }

    /**
     * Parameters are read from the screen when this runs, so text or visibility changed during an
     * upload are what get sent. is_open is "1" when the label reads "公开" and "2" for any other
     * label.
     */
    private void networkRequestStageRelease(){
        HashMap<String,String> map = new HashMap<>();
        map.put("user_id", sFutils.getUserId());
        map.put("activity_id", activity_id);
        map.put("content", articleEdit.getText().toString());
        map.put("img", imageStr);
        map.put("is_open", articleLook.getText().toString().equals("公开") ? "1": "2");
        getP().requestGet(stageRelease, urlManage.stageRelease, map);
    }

    @Override
    public void requestCurrencyView(int requestType, String successContent) {
        if (requestType == stageRelease){
            // The reply is parsed into ResultStringBean and its info is toasted in every case;
            // only code "1" closes the screen, so a failed publish leaves the draft in place.
            ResultStringBean resultStringBean = new Gson().fromJson(successContent, ResultStringBean.class);
            showToast(resultStringBean.getInfo());
            if (resultStringBean.getCode().equals("1")){
                finish();
            }
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, before the 69 check, so the picture chooser can pick
        // up its own results.
        pictureChoiceLayout.onActivityResult(requestCode, data, 3);
        if (data != null){
            // 69 is the request code used when opening AcArticleWhoLook; its result bundle
            // "LookResult" carries the chosen label under "LookTitle".
            if (requestCode == 69){
                Bundle bundle = data.getBundleExtra("LookResult");
                String lookString = bundle.getString("LookTitle");
                articleLook.setText(lookString);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PictureChoiceLayout can carry on after a permission prompt it started.
        pictureChoiceLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_stage_article;
    }

    @Override
    protected String settitle() {
        return "我要发表";
    }

    @Override
    protected boolean hidetitle() {
        return false;
    }

    private void initView(){
        articleEdit = findViewById(R.id.article_edit);
        myRecyclerView = findViewById(R.id.myRecyclerView);
        articleLook = findViewById(R.id.article_look);
        tvSubmit = findViewById(R.id.tv_submit);

        // Both clicks go through utilsManage's wrapper, which calls click(View) below.
        articleLook.setOnClickListener(utilsManage.onClickListener(this));
        tvSubmit.setOnClickListener(utilsManage.onClickListener(this));

    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.article_look:
                utilsManage.startIntentAcForResult(this, AcArticleWhoLook.class, 69, null);
                break;
            case R.id.tv_submit:
                // With pictures, uploading runs first and publishing continues in
                // resultImageUrlFileList. Without pictures, the text-only post is sent straight
                // away with an empty img.
                if (imageLists.size() > 0){
                    uploadFile.setImageLists(imageLists);
                }else{
                    networkRequestStageRelease();
                }
                break;
        }
    }
}
