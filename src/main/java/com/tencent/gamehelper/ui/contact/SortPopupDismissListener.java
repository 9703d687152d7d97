/*
 * Restores the closed arrow image on the sort footer when the sort popup is dismissed, undoing the
 * open image set by SortPopupClickListener.
 */
package com.tencent.gamehelper.ui.contact;

import android.widget.PopupWindow;

import bili.ResIds3;

class SortPopupDismissListener implements PopupWindow.OnDismissListener {
    final SortPopupClickListener outer;

    SortPopupDismissListener(SortPopupClickListener sortPopupClickListener) {
        this.outer = sortPopupClickListener;
    }

    @Override
    public void onDismiss() {
        this.outer.arrow.setImageResource(ResIds3.sortArrowClosed);
    }
}
