/*
 * Each tap hands this listener, which carries the owning fragment and one menu entry's JSON, to a
 * new MenuItemRunnable on the thread pool. The button action therefore runs off the UI thread.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;

import com.tencent.bible.utils.thread.ThreadPool;

import org.json.JSONObject;

class MenuItemClickListener implements View.OnClickListener
{
    final JSONObject menuItem;
    final OfficialChatFragment fragment;
    MenuItemClickListener(OfficialChatFragment paramOfficialChatFragment, JSONObject paramJSONObject)
    {
        this.fragment = paramOfficialChatFragment;
        this.menuItem = paramJSONObject;
    }

    @Override
    public void onClick(View paramView)
    {
        ThreadPool.execute(new MenuItemRunnable(this));
    }
}
