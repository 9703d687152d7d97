/*
 * RecyclerView holder base for moment feed rows; it keeps the item view in a public field, and its
 * bind is empty here.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.model.IMomentFeedItem;

public class BaseFeedViewHolder extends RecyclerView.ViewHolder {

    public View itemView;

    public BaseFeedViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public void bind(IMomentFeedItem item) {

    }
}
