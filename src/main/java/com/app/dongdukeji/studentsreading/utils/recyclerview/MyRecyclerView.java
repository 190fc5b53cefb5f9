/*
 * RecyclerView that measures itself to the full height of all its rows, for use inside a scrolling
 * parent.
 */
package com.app.dongdukeji.studentsreading.utils.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在可滚动页面里的列表：高度按全部行展开
 */
public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with a very large bound lets the view grow to fit every row. Shifting MAX_VALUE
        // right by 2 keeps the size inside MeasureSpec's size bits, since the top two bits hold
        // the mode.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
