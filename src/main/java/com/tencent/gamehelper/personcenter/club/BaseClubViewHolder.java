/*
 * Base holder for club list rows: it keeps the row's root view and a context wrapper set from
 * outside, and it forwards bound items to the feed holder's bind.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.ClubItem;

import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;

public class BaseClubViewHolder extends BaseFeedViewHolder {

    public View rootView;

    public ContextWrapper contextWrapper;

    public BaseClubViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setContextWrapper(ContextWrapper wrapper) {
        contextWrapper = wrapper;
    }

    /**
     * Both subclasses call this first, so the base feed binding runs before their own view
     * updates.
     */
    public void bindData(ClubItem clubItem) {
        super.bind(clubItem);
    }
}
