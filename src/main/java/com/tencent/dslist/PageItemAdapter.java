/*
 * Adapts a list of PageItem for ViewTypeAdapter, passing the builder's item count to it, and
 * attaches one shared PageItemListener to each item as it is fetched.
 */
package com.tencent.dslist;

import android.content.Context;
import android.os.Bundle;

import bili.ViewTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面项目适配器
 */
public class PageItemAdapter extends ViewTypeAdapter<PageItem> {
    protected final Bundle arguments;
    protected final PageItem.PageItemListener listener;
    protected final ItemBuilder builder;

    public PageItemAdapter(Context context, List<PageItem> items, ItemBuilder builder, Bundle arguments, PageItem.PageItemListener listener) {
        // builder must not be null, since its count is read before any field is set.
        super(context, items, builder.getItemCount());
        this.arguments = arguments;
        this.listener = listener;
        this.builder = builder;
    }

    public PageItemAdapter(Context context, ItemBuilder builder, Bundle arguments, PageItem.PageItemListener listener) {
        this(context, new ArrayList<PageItem>(), builder, arguments, listener);
    }

    @Override
    public PageItem getItem(int position) {
        // The listener is set on every fetch, so items added to the list later still receive it.
        PageItem item = super.getItem(position);
        if (item != null) { // 设置监听器
            item.setListener(this.listener);
        }
        return item;
    }
}
