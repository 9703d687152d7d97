/*
 * Runs off the UI thread after a top-level menu button is tapped. It passes the menu JSON and the
 * fragment's current game to ButtonRegistry. It then reports the click with the official account's
 * id and game id and the item's buttonId.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;

import bili.ButtonRegistry;
import bili.ChatEventReporter;

class MenuItemRunnable implements Runnable
{
    final MenuItemClickListener clickListener;

    MenuItemRunnable(MenuItemClickListener paramMenuItemClickListener)
    {
        this.clickListener = paramMenuItemClickListener;
    }

    @Override
    public void run()
    {
        Context context = this.clickListener.fragment.getContext();
        ButtonRegistry.handleButtonClick(context, this.clickListener.menuItem,
                this.clickListener.fragment.currentGame);
        // optInt gives 0 when the menu entry has no buttonId key, so such clicks are reported with
        // button id 0.
        ChatEventReporter.reportOfficialMessageAsync("22304", this.clickListener.fragment.chatPresenter5.getOfficialAccount().f_accountId,
                this.clickListener.menuItem.optInt("buttonId"), this.clickListener.fragment.chatPresenter5
                        .getOfficialAccount().f_gameId, "");
    }
}
