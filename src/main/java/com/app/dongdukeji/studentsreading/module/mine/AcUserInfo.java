/*
 * Shows the signed-in user's profile and lets them change their nickname and avatar and, when the
 * class is blank, open a screen to join or create one. The profile arrives as a MeInfoBean in the
 * launch bundle and fills the rows. The name comes back from AcEditName and the class from the
 * class screens through onActivityResult, while any other result is treated as a picked picture
 * and uploaded. The upload callback stores the returned address in avatarUrl, which isButtonClick
 * and the save request both read. Saving sends user_id, name and avatar as a GET, and the screen
 * closes only when the reply's code is "1".
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.FilesUtils.UploadFile;
import com.app.dongdukeji.studentsreading.currency.utils.Picture.PictureSelect;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.currency.widget.TvRightCustomer;
import com.app.dongdukeji.studentsreading.module.app.ClassAddctivity;
import com.app.dongdukeji.studentsreading.module.app.ClassCreateActivity;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.bean.MeInfoBean;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.utils.ClassConversionUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AcUserInfo extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {
    private CircleImageView infoHead;
    private TvRightCustomer infoName;
    private TvRightCustomer infoSchool;
    private TvRightCustomer infoClass;
    private TvRightCustomer infoAddress;
    private TextView infoSave;
    private PictureSelect pictureSelect;
    private UploadFile uploadFile;
    /**
     * Server address of the avatar: first the profile's own, then whatever the upload callback
     * returns; save stays disabled while it is empty.
     */
    private String avatarUrl;
    /**
     * Set from the profile's Sf_type; picks ClassAddctivity (true) or ClassCreateActivity (false)
     * when the class or school row is tapped.
     */
    private boolean isStudent = false;
    private String[] nums = {"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};

    //读写网络请求的int值
    private final int member_memberEdit = 1;

    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected String settitle() {
        return "个人中心";
    }

    @Override
    protected void initlayoutview() {
        initView();
        pictureSelect = new PictureSelect(this);
        uploadFile = new UploadFile(this, new UploadFile.ImageUrlFile() {
            @Override
            public void resultImageUrlFile(String imageUrlFiles) {
                // The uploaded avatar's address replaces the old one, then the save button is
                // re-evaluated against the new value.
                avatarUrl = imageUrlFiles;
                isButtonClick();
            }

            @Override
            public void resultImageUrlFile(ImageView imageView, String imageUrlFiles) {

            }

            @Override
            public void resultImageUrlFileList(String imageUrlFilesList) {

            }

            @Override
            public void onErrer() {

            }
        });

        // Any change to the name text, including an empty name, re-runs the save-button check.
        infoName.tvRightTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isButtonClick();
            }
        });

        // The launching screen must put a MeInfoBean under "MeInfoBean" in the bundle stored at
        // UtilsManage.intentName; the bean and its data are used without null checks.
        Bundle bundle = getIntent().getBundleExtra(UtilsManage.intentName);
        MeInfoBean meInfoBean = (MeInfoBean) bundle.getSerializable("MeInfoBean");
        MeInfoBean.DataBean dataBean = meInfoBean.getData();

        avatarUrl = dataBean.getAvatar();
        Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.icon_app_private).into(infoHead);
        infoName.setRightTv(dataBean.getName());
        infoSchool.setRightTv(dataBean.getSchool());
        List<String> grade_id = dataBean.getGrade_id();
        List<String> class_id = dataBean.getClass_id();
        // When any class id is "0" the class row stays blank, which is the state in which a tap on
        // it opens the class screen. Otherwise the first grade and class are joined, e.g. grade_id
        // ["3"], class_id ["2"] gives getClassStr("3") followed by "2班".
        if (!class_id.contains("0")){
            infoClass.setRightTv(ClassConversionUtils.getClassStr(grade_id.get(0)) + class_id.get(0) + "班");
        }
        isStudent = !dataBean.getSf_type().equals("1");
        // The address comes from HomeActivity's static street fields, so it reflects whatever that
        // screen last stored.
        infoAddress.setRightTv(HomeActivity.street + HomeActivity.streetNum);
    }

    //网络请求：修改个人信息（昵称，头像）
    private void networkRequestReadMemberEdit(){
        HashMap<String,String> params = new HashMap<>();
        // The avatar is always sent, so an unchanged avatar keeps the profile's original address.
        params.put("user_id",sFutils.getUserId());
        params.put("name",infoName.tvRightTv.getText().toString());
        params.put("avatar",avatarUrl);
        getP().requestGet(member_memberEdit,urlManage.member_memberEdit,params);

    }

    @Override
    public void requestCurrencyView(int what, String data) {

        switch (what){
            case member_memberEdit:
                ResultStringBean resultStringBean = new Gson().fromJson(data, ResultStringBean.class);
                // The server's message is shown for both success and failure; only code "1" closes
                // the screen, so a failed save leaves the edits in place for another try.
                showToast(resultStringBean.getInfo());
                if (!resultStringBean.getCode().equals("1")){
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void requestCurrencyViewFailed(int what) {

    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_user_info;
    }

    @Override
    protected boolean hidetitle() {
        return false;
    }

    private void initView() {
        infoHead = findViewById(R.id.info_head);
        infoName = findViewById(R.id.info_name);
        infoSchool = findViewById(R.id.info_school);
        infoClass = findViewById(R.id.info_class);
        infoAddress = findViewById(R.id.info_address);
        infoSave = findViewById(R.id.info_save);

        // These three rows show values without an arrow; the class and school rows still take
        // taps, but act only while empty.
        infoClass.icRightArrow.setVisibility(View.INVISIBLE);
        infoSchool.icRightArrow.setVisibility(View.INVISIBLE);
        infoAddress.icRightArrow.setVisibility(View.INVISIBLE);

        infoHead.setOnClickListener(utilsManage.onClickListener(this));
        infoName.setOnClickListener(utilsManage.onClickListener(this));
        infoSchool.setOnClickListener(utilsManage.onClickListener(this));
        infoClass.setOnClickListener(utilsManage.onClickListener(this));
        infoSave.setOnClickListener(utilsManage.onClickListener(this));

    }

    @Override
    public void click(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()){
            case R.id.info_class:
                // A class already shown blocks the tap, so the class picker is reachable only when
                // the profile had a "0" class id.
                if (!TextUtils.isEmpty(infoClass.tvRightTv.getText().toString())){
                    return;
                }
                bundle.putString("FromType","fasle");
                // Request code 101 must match the case in onActivityResult that reads "ClassResult".
                if (isStudent){
                    utilsManage.startIntentAcForResult(this,ClassAddctivity.class,101,bundle);
                }else {
                    utilsManage.startIntentAcForResult(this,ClassCreateActivity.class,101,bundle);
                }
                break;
            case R.id.info_head:
                // The chosen picture returns through onActivityResult's default branch.
                pictureSelect.showPictureSeletAc(this);
                break;
            case R.id.info_name:
                // Request code 99 must match the case that reads "NameResult".
                utilsManage.startIntentAcForResult(this,AcEditName.class,99,null);
                break;

            case R.id.info_save:
                networkRequestReadMemberEdit();
                break;

            case R.id.info_school:
                // Like the class row, school launches only while blank, but without a request
                // code, so nothing from it comes back through onActivityResult.
                if (!TextUtils.isEmpty(infoSchool.tvRightTv.getText().toString())){
                    return;
                }
                bundle.putString("FromType","fasle");
                if (isStudent){
                    utilsManage.startIntentAc(ClassAddctivity.class,bundle);
                }else {
                    utilsManage.startIntentAc(ClassCreateActivity.class,bundle);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when the opened screen is left with back, returns before any
        // bundle is read.
        if (data == null) return;

        switch (requestCode){
            case 99:
                Bundle bundle = data.getBundleExtra("NameResult");
                infoName.setRightTv(bundle.getString("name"));
                break;

            case 100:
                bundle = data.getBundleExtra("SchoolResult");
                String schoolName = bundle.getString("name");
                infoSchool.setRightTv(schoolName);
                break;
            case 101:            //创建班级返回
                bundle = data.getBundleExtra("ClassResult");
                infoClass.setRightTv(bundle.getString("name"));
                break;
            // Every request code not listed above is handed to PictureSelect; the first returned
            // path is previewed locally at once, then uploaded, and the upload callback later
            // swaps in the server address.
            default:
                List<String> selectPaths = pictureSelect.onActivityResult(requestCode,data);
                String compPath = selectPaths.get(0);
                Picasso.with(context).load(new File(compPath)).into(infoHead);
                uploadFile.uploadFile(null,compPath,false);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PictureSelect can continue its own camera or storage permission flow.
        pictureSelect.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Disables and greys the save button first, then re-enables it only when both name and
     * avatarUrl are non-empty; e.g. clearing the name leaves it disabled.
     */
    private void isButtonClick() {
        String nameStr = infoName.tvRightTv.getText().toString();
        infoSave.setEnabled(false);
        infoSave.setBackgroundResource(R.drawable.btn_select_n);

        if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        infoSave.setEnabled(true);
        infoSave.setBackgroundResource(R.drawable.btn_select_y);
    }


}
