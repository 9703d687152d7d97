/*
 * Defines a RecyclerView holder base whose convertView(position, item) hook does nothing by
 * default, leaving subclasses to bind an ItemModel to their item view. The nested
 * SimpleRecyclerViewHolder keeps that empty binding for rows that need none.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bili.ItemModel;

import com.tencent.common.model.NonProguard;

public abstract class BaseRecyclerViewHolder<T extends ItemModel> extends RecyclerView.ViewHolder implements NonProguard {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void convertView(int position, T item) {

    }

    public static class SimpleRecyclerViewHolder extends BaseRecyclerViewHolder<ItemModel> {
        public SimpleRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convertView(int position, ItemModel item) {
            super.convertView(position, item);
        }
    }
}
