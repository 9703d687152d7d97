/*
 * Horizontal row base class. bindData stores the params and runs ButterKnife on this view, so
 * subclasses must inflate their children before it is called. setShowAuthor and updateInfo are
 * empty hooks for subclasses.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.widget.LinearLayout;

import bili.InformationItem;
import bili.ItemParams;

import butterknife.ButterKnife;

public class BaseTimeAndCommentView extends LinearLayout {
    protected ItemParams dataInfo;
    protected Context context;
    public BaseTimeAndCommentView(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void bindData(ItemParams dataInfo) {
        this.dataInfo = dataInfo;
        ButterKnife.bind(this);
    }

    public void setShowAuthor(boolean showAuthor) {

    }

    public void updateInfo(final InformationItem item) {

    }
}
