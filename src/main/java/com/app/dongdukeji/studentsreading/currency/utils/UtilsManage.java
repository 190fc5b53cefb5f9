/*
 * Collects small UI helpers that work from one Context held since construction. Most methods are
 * stateless wrappers. The only mutable state is the picker listener, which showWheelViewDialog
 * reads when a choice is tapped, so it must be set on the same instance before then. Activities
 * started here get their Bundle under the intentName extra.
 */
package com.app.dongdukeji.studentsreading.currency.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dongdukeji.studentsreading.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具：点击、跳转、列表样式、按钮状态、选择框
 */
public class UtilsManage {
    /**
     * 跳转时 Bundle 放在这个 extra 下
     */
    public static String intentName = "UtilsBundle";
    /**
     * Used by startIntentAc. It should be an Activity, because no new-task flag is added to the
     * intent.
     */
    private final Context context;
    private resultWheelViewDialog resultWheelViewDialog;

    public interface UtilsOnClickListener {
        void click(View view);
    }

    public interface SwipeRefreshListener {
        void SwipeRefresh();
    }

    public interface resultWheelViewDialog {
        void resultWheelView(String wheelValue);
    }

    public UtilsManage(Context context) {
        this.context = context;
    }

    /**
     * Wraps the listener so that one implementation can serve clicks from many views and tell them
     * apart by the View passed in.
     */
    public View.OnClickListener onClickListener(final UtilsOnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(v);
            }
        };
    }

    public void closeKeyBoardMethod(Context context, View view) {
        // A null view is ignored; otherwise the keyboard on that view's window is hidden.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startIntentAc(Class<?> cls) {
        // Passes a null Bundle, so the intentName extra is put with a null value.
        startIntentAc(cls, null);
    }

    public void startIntentAc(Class<?> cls, Bundle bundle) {
        context.startActivity(new Intent(context, cls).putExtra(intentName, bundle));
    }

    public void startIntentAcForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        // The result comes back to activity.onActivityResult with the same requestCode.
        activity.startActivityForResult(new Intent(activity, cls).putExtra(intentName, bundle), requestCode);
    }

    /**
     * 金额显示：整数部分每三位加逗号，如 "1200.5" → "1,200.5"
     */
    public String insertComma(String num) {
        // Null or empty input shows as "0".
        if (TextUtils.isEmpty(num)) {
            return "0";
        }
        try {
            // BigDecimal keeps the exact decimal value. The pattern groups thousands and keeps at
            // most two decimals, using the default rounding: "1234567.891" gives "1,234,567.89"
            // and "5.00" gives "5". The separators follow the default locale.
            return new DecimalFormat("#,##0.##").format(new BigDecimal(num));
        } catch (NumberFormatException e) {
            // Text that is not a number comes back unchanged, e.g. "abc" stays "abc".
            return num;
        }
    }

    /**
     * canScroll 为 false 时列表自身不滚动（嵌在可滚动的页面里）
     */
    public LinearLayoutManager linearLayoutManager(Context context, int orientation, final boolean canScroll) {
        return new LinearLayoutManager(context, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                // When canScroll is false, vertical scrolling is turned off so an enclosing scroll
                // view handles it; horizontal scrolling is not affected.
                return canScroll && super.canScrollVertically();
            }
        };
    }

    public GridLayoutManager gridLayoutManager(Context context, int spanCount, final boolean canScroll) {
        return new GridLayoutManager(context, spanCount) {
            @Override
            public boolean canScrollVertically() {
                // The same rule for grids: canScroll gates only vertical scrolling.
                return canScroll && super.canScrollVertically();
            }
        };
    }

    public void setSwipeRefreshLayoutStyls(SwipeRefreshLayout swipeRefreshLayout, final SwipeRefreshListener listener) {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF8C00"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fires on each pull; the listener must call setRefreshing(false) itself to stop
                // the spinner.
                listener.SwipeRefresh();
            }
        });
    }

    /**
     * 所有内容都不为空时按钮才可点；setBackground 为 true 时同时换背景
     */
    public void btnIsClick(ArrayList<String> contents, TextView button, boolean setBackground) {
        // An empty string or a null anywhere in the list disables the button. Whitespace still
        // counts as filled, so ["a", " "] enables it.
        boolean enable = !contents.contains("") && !contents.contains(null);
        button.setEnabled(enable);
        if (setBackground) {
            button.setBackgroundResource(enable ? R.drawable.btn_select_y : R.drawable.btn_select_n);
        }
    }

    /**
     * 选择框，selected 为当前选中的值（可为 null），选中后回调 setResultWheelViewDialog 设置的监听
     */
    public void showWheelViewDialog(Activity activity, String selected, String title, final List<String> list) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(list.toArray(new String[0]), list.indexOf(selected), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first means one tap both closes the dialog and reports the
                        // chosen string; with no listener set, the choice is dropped.
                        dialog.dismiss();
                        if (resultWheelViewDialog != null) {
                            resultWheelViewDialog.resultWheelView(list.get(which));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void setResultWheelViewDialog(resultWheelViewDialog resultWheelViewDialog) {
        this.resultWheelViewDialog = resultWheelViewDialog;
    }
}
