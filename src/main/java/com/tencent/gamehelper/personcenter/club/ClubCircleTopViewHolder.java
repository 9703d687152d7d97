/*
 * Binds a club item to a ClubCircleTopView row: the base feed binding runs first, then the item's
 * circle data and unread count go to the header view.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.ClubItem;

import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;

public class ClubCircleTopViewHolder extends BaseClubViewHolder {

    public View topView;

    public ClubCircleTopViewHolder(View itemView) {
        super(itemView);
        topView = itemView;
    }

    @Override
    public void bindData(ClubItem clubItem) {
        super.bindData(clubItem);

        // The item view must be a ClubCircleTopView, or this cast throws ClassCastException.
        ClubCircleTopView circleTopView = (ClubCircleTopView) topView;
        if(clubItem != null){
            ClubCircleInfo circleInfo = clubItem.circleInfo;
            // A missing circle keeps the circle bound earlier, while the unread count is updated
            // for every non-null item.
            if(circleInfo != null){
                circleTopView.bindCircleInfo(circleInfo);
            }
            circleTopView.setUnreadCount(clubItem.unreadCount);
        }
    }

}
