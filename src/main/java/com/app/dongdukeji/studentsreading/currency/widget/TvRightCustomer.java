/*
 * A compound row view that inflates its own layout into itself and fills the left title from the
 * standard android:text attribute on its XML tag. The right text, news dot and arrow are public
 * fields that callers change directly.
 */
package com.app.dongdukeji.studentsreading.currency.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dongdukeji.studentsreading.R;

/**
 * 设置行：左边标题（布局里的 android:text），右边文字、未读红点和箭头
 */
public class TvRightCustomer extends LinearLayout {
    public TextView tvRightTv;
    public ImageView ivIconNews;
    public ImageView icRightArrow;

    public TvRightCustomer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_tv_right, this);
        // Only one attribute is requested, so getText(0) returns that text, or null when the
        // attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.tv_left_title)).setText(array.getText(0));
        array.recycle();
        tvRightTv = findViewById(R.id.tv_right_tv);
        ivIconNews = findViewById(R.id.iv_icon_news);
        icRightArrow = findViewById(R.id.ic_right_arrow);
    }

    public void setRightTv(String text) {
        tvRightTv.setText(text);
    }
}
