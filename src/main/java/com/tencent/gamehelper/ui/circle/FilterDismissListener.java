/*
 * Dismiss handler for the filter wheel dialog. It holds the click listener that opened the dialog
 * and does nothing on dismissal.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.DialogInterface;

class FilterDismissListener implements DialogInterface.OnDismissListener {
    final FilterClickListener clickListener;

    FilterDismissListener(FilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
