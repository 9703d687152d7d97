package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.ui.personhomepage.HomePageDataManager;

/**
 * A tap on the empty row (no role data) of the role attribute list loads the page again, as a
 * pull would; role card rows take no tap.
 */
class RoleAttributeItemClickListener implements AdapterView.OnItemClickListener {
    final RoleAttributeActivity activity;

    RoleAttributeItemClickListener(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.getSelectedIndex(position) == HomePageDataManager.TYPE_EMPTY) {
            activity.onRefresh();
        }
    }
}
