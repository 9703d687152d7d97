/*
 * Page list adapter for message lists with two hooks that BaseNewMsgListView calls when a
 * pull-to-refresh starts and when its load ends.
 */
package com.tencent.gamehelper.ui.common;

import android.content.Context;

import bili.BasePageListAdapter;

public abstract class NewMsgListAdapter<T> extends BasePageListAdapter<T> {

    public NewMsgListAdapter(Context context) {
        super(context);
    }

    protected abstract void notifyRefreshStart();
    protected abstract void notifyRefreshEnd();
}
