/*
 * Defines what every suggestion header view must do: take the suggestion data and context through
 * bindSuggest, optionally take a listener through setListener, and build its content in load.
 * Subclasses may read the bound data in load, as CircleRecommendUsersView does, so bind first.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.model.SuggestItem;

/**
 * Header基类
 */
public abstract class BaseHeaderView extends RelativeLayout {

    public BaseHeaderView(Context context) {
        super(context);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 装载header内部View
     */
    public abstract void load();

    /**
     * 设置事件监听
     * @param listener 事件监听
     */
    public abstract void setListener(SuggestHeaderFactory.HeaderListener listener);

    /**
     * 绑定推荐数据
     * @param suggestItem 推荐项
     * @param contextWrapper 上下文
     */
    public abstract void bindSuggest(SuggestItem suggestItem, Object contextWrapper);
}
