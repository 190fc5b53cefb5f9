/*
 * Stand-in for the time-picker library (com.bigkoo.pickerview), which no package registry here serves.
 * Only what the app calls; see stubs/src/com/bigkoo/pickerview/view/TimePickerView.java.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
