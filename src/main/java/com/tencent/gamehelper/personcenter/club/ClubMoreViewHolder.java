/*
 * A holder for the "more" row that hands the friend user id and the row's more info to its
 * ClubMoreView.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.ClubItem;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

public class ClubMoreViewHolder extends BaseClubViewHolder {
    public View view;

    public ClubMoreViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    @Override
    public void bindData(ClubItem item) {
        super.bindData(item);
        ClubMoreView moreView = (ClubMoreView) view;

        if (view instanceof ClubMoreView) {
            ContextWrapper contextWrapper = this.contextWrapper;
            // Without a context wrapper, the view keeps whatever user id it had before.
            if (contextWrapper != null) {
                ((ClubMoreView)view).setUserId(contextWrapper.friendUserId);
            }
        }

        moreView.setMoreInfo(item.moreInfo);
    }

}
