/*
 * Item view that always shows the title bar with its arrow, whatever item it is given. setParams
 * binds the title field and registers the title's callback with the item params. It must run
 * before bind, which uses that field.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;

import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;
import bili.IdRes;

/**
 * Item: 标题栏
 */
public class InfoAuthorVideoTitleView extends InfoItemView {
    @BindView(IdRes.titleDescView)
    TitleDescView mTitleDescView;

    public InfoAuthorVideoTitleView(Context context) {
        super(context);
    }

    @Override
    public void bind(InformationItem item) {
        super.bind(item);

        mTitleDescView.setVisibility(View.VISIBLE);
        mTitleDescView.setInfo(item);
        mTitleDescView.setArrowVisible(true);
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        ButterKnife.bind(this);
        // Clears the listeners on the item view itself; the title bar gets its own callback on the
        // next line.
        setOnClickListener(null);
        setOnLongClickListener(null);
        mTitleDescView.bindCallback(itemParams);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.layoutInfoAuthorVideoTitle;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }
}
