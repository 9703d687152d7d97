/*
 * A placeholder row: it returns 0 for both its layout and title ids, and its bind does nothing, so
 * no item content is ever shown in it.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;

import bili.InformationItem;

public class InfoEmptyView extends InfoItemView {
    public InfoEmptyView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    public void bind(InformationItem itemParams) {

    }
}
