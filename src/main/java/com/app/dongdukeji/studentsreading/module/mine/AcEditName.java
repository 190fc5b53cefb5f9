/*
 * Lets the user type a new nickname and hands it back to the activity that started this one. A
 * TextWatcher on editName turns the save button on or off, and changes its background, as the text
 * changes. Clicking save packs the text into the result intent and closes the screen. The
 * CurrencyPresenter is created, but neither of its callbacks does anything here.
 */
package com.app.dongdukeji.studentsreading.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;

/**
 * 编辑昵称
 */

public class AcEditName extends BaseActivity<CurrencyPresenter> implements CurrencyView {
    private EditText editName;
    private TextView editSave;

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
        return "个人中心";
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_mine_edit_name;
    }

    @Override
    protected void initlayoutview() {
        initView();
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit. An empty field disables save and shows the btn_select_n
            // background; any other text enables it with btn_select_y. Until the first edit, the
            // button keeps the state the layout gives it.
            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())){
                    editSave.setEnabled(false);
                    editSave.setBackgroundResource(R.drawable.btn_select_n);
                }else{
                    editSave.setEnabled(true);
                    editSave.setBackgroundResource(R.drawable.btn_select_y);
                }
            }
        });
    }

    private void initView() {
        editName = findViewById(R.id.edit_name);
        editSave = findViewById(R.id.edit_save);
        editSave.setOnClickListener(utilsManage.onClickListener(new UtilsManage.UtilsOnClickListener() {
            @Override
            public void click(View view) {
                // The name goes back as the "name" string of a Bundle stored under the extra
                // "NameResult", with result code 27. The caller must read these same keys and this
                // code.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("name", editName.getText().toString());
                intent.putExtra("NameResult", bundle);
                setResult(27, intent);
                finish();
            }
        }));
    }

    @Override
    public void requestCurrencyView(int requestId, String result) {

    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {

    }
}
