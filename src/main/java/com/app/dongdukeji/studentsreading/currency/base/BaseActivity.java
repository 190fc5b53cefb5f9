/*
 * Base screen that combines a shared title bar with a subclass-supplied body. onCreate creates the
 * helper objects, registers the activity with ActivityManger, and creates and attaches the
 * presenter. It then sets the base layout, fills the title and back button, inflates setxmlview()
 * into the content area, and finally calls initlayoutview. onDestroy unregisters the activity and
 * detaches the presenter.
 */
package com.app.dongdukeji.studentsreading.currency.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.utils.ActivityManger;
import com.app.dongdukeji.studentsreading.currency.utils.SFUtils;
import com.app.dongdukeji.studentsreading.currency.utils.UrlManage;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;

/**
 * 界面基类：标题栏（返回 + 标题）+ setxmlview() 的内容，创建 Presenter 并绑定本界面
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected Context context;
    protected UtilsManage utilsManage;
    protected SFUtils sFutils;
    protected UrlManage urlManage;
    private P p;

    protected abstract boolean hidetitle();

    protected abstract P createP();

    protected abstract String settitle();

    public abstract int setxmlview();

    protected abstract void initlayoutview();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and helpers are set before createP, so both the presenter and the subclass
        // can already use them.
        context = this;
        utilsManage = new UtilsManage(this);
        sFutils = new SFUtils(this);
        urlManage = new UrlManage(this);
        // Registration lets ActivityManger.finshApp finish this screen together with every other
        // open one.
        ActivityManger.addActivity(this);
        p = createP();
        // createP may return null for screens that have no presenter.
        if (p != null) {
            p.attachView(this);
        }
        // The base layout must be set before the title bar and content container below are looked
        // up by id.
        setContentView(R.layout.ac_base);
        findViewById(R.id.base_title).setVisibility(hidetitle() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.base_title_tv)).setText(settitle());
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // attachToRoot is true, so the subclass body is added directly inside base_content.
        getLayoutInflater().inflate(setxmlview(), findViewById(R.id.base_content), true);
        // Runs last, after the body has been inflated, so subclass lookups by id find its views.
        initlayoutview();
    }

    public P getP() {
        return p;
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the screen keeps the static list from holding destroyed activities.
        ActivityManger.removeActivity(this);
        if (p != null) {
            // After detaching, late network callbacks see a null view and are dropped.
            p.detachView();
        }
    }
}
