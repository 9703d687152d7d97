/*
 * Each time the bar's menu text is clicked, opens a fresh wheel dialog of the filter options with
 * the bar's current position preselected. It wires the selection and dismissal handlers back to
 * this listener and reports the click.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.view.View;

import bili.StatReporter;

import com.tencent.view.wheel.WheelDialog;

import java.util.List;

class FilterClickListener implements View.OnClickListener {

    final CircleFilterBar filterBar;
    final Context context;
    final List options;

    FilterClickListener(CircleFilterBar bar, Context context, List options) {
        this.filterBar = bar;
        this.context = context;
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        WheelDialog wheelDialog = new WheelDialog(context);
        wheelDialog.setTitle("筛选");
        wheelDialog.setOnWheelCallback(new WheelSelectListener(this));
        wheelDialog.setOnDismissListener(new FilterDismissListener(this));
        wheelDialog.setData(options);
        // filterType holds a wheel position, so it indexes options directly.
        wheelDialog.setCurrentItem(filterBar.filterType);
        wheelDialog.show();
        StatReporter.reportClick("23507", "610");
    }

}
