/*
 * Stand-in for the time-picker library (com.bigkoo.pickerview), which no package registry here serves.
 * A dialog showing the app's custom layout with Android's own DatePicker below it, limited to the range;
 * returnData() hands the chosen date to OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final View layout;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, Calendar date,
                          Calendar startDate, Calendar endDate, OnTimeSelectListener listener) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        layout = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(layout);
        // Android's DatePicker replaces the library's wheels, which the real picker expects inside
        // the custom layout.
        datePicker = new DatePicker(context);
        if (startDate != null && endDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        Calendar shown = date == null ? Calendar.getInstance() : date;
        datePicker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        root.addView(datePicker);
        if (customListener != null) {
            customListener.customLayout(layout);
        }
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        // The real returnData skips a null listener and passes the view given to show(View); this
        // stub passes the inflated layout.
        listener.onTimeSelect(chosen.getTime(), layout);
    }
}
