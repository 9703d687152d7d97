/*
 * Base for an item that an adapter binds into a ConvertViewHolder. It keeps its construction data,
 * reports its position as the view type and its metadata type as the layout id. bindView is final:
 * it installs a click handler that calls onItemClick with the stored context, then hands the
 * holder to the subclass's onBind.
 */
package com.tencent.dslist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import bili.BindableItem;
import bili.ConvertViewHolder;

/**
 * 页面项目
 */
public abstract class PageItem implements BindableItem {
    /**
     * 项目监听器
     */
    public interface PageItemListener {

    }

    protected final Context context;                // 上下文
    protected final Bundle arguments;               // 参数
    protected final Object payload;                 // page item专属数据
    protected final ItemMetaData meta;              // 元数据
    protected final int position;                   // 位置
    protected final String key;                     // 键
    protected PageItemListener listener;

    public PageItem(Context context, Bundle arguments, Object payload, ItemMetaData meta,
                    int position, String key) {
        this.context = context;
        this.arguments = arguments;
        this.payload = payload;
        this.meta = meta;
        this.position = position;
        this.key = key;
    }

    /**
     * Because position doubles as view type, SlidePageAdapterEx uses it to pick a recycling queue,
     * so it must be below that adapter's type count for views to be reused.
     */
    @Override
    public int getViewType() {
        return this.position;
    }

    public void setListener(PageItemListener listener) {
        this.listener = listener;
    }

    /**
     * 项目被点击了
     *
     * @param context 上下文
     */
    public abstract void onItemClick(Context context);

    @Override
    public int getLayoutResId() {
        return this.meta.getType();
    }

    /**
     * 更新界面
     */
    protected abstract void onBind(ConvertViewHolder viewHolder2, int count, int viewType, boolean recycled);

    @Override
    final public void bindView(ConvertViewHolder viewHolder2, int count, int viewType, boolean recycled) {
        // 视图被点击了
        viewHolder2.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(context);
            }
        });

        onBind(viewHolder2, count, viewType, recycled);
    }
}
