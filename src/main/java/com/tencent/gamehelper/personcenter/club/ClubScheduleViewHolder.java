/*
 * A holder for the schedule row that passes the row's chart items to its ClubScheduleView.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.ClubItem;

public class ClubScheduleViewHolder extends BaseClubViewHolder {

    public View view;

    public ClubScheduleViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    @Override
    public void bindData(ClubItem item) {
        super.bindData(item);
        // The view is cast without a type check, so this holder must wrap a ClubScheduleView, as
        // createItem does for view type 2.
        if (item != null) {
            ((ClubScheduleView)view).setItems(item.chartItems);
        }
    }
}
