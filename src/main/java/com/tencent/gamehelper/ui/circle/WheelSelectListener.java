/*
 * Applies a wheel selection to the filter bar. A new position is stored, mapped to a feed type,
 * sent to the bar's listener and shown as the menu text.
 */
package com.tencent.gamehelper.ui.circle;

import com.tencent.gamehelper.manager.CircleHotFeedManager;
import com.tencent.view.wheel.WheelDialog;

class WheelSelectListener implements WheelDialog.OnWheelCallback {

    final FilterClickListener clickListener;

    WheelSelectListener(FilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onItemSelected(int position) {
        // Choosing the current position again changes nothing. Position 1 maps to type 1 and
        // position 2 to type 2. Position 0 maps to type 3, after the stored type 3 records are
        // cleared.
        if(clickListener.filterBar.filterType != position) {
            clickListener.filterBar.filterType = position;
            int filterType = 2;
            if(position == 1) {
                filterType = 1;
            }else if(position == 2) {
                filterType = 2;
            }else {
                //重置数据库内容
                CircleHotFeedManager.getInstance().deletAllBytype(3);

                filterType = 3;
            }
            clickListener.filterBar.listener.onFilterSelected(filterType);
            clickListener.filterBar.more_menu_text.setText((CharSequence) clickListener.options.get(position));
        }
    }

    @Override
    public void onItemScrolled(int position) {

    }
}
