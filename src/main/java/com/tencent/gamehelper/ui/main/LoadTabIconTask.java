/*
 * Background job that decides how one bottom-tab icon is loaded and hands the work back to
 * TabBarIconPresenter. The presenter builds it with every input the later calls need and queues it
 * on ThreadPool. On run it picks one of three presenter paths: downloading an animated icon,
 * loading a two-state icon pair, or, for the default menu, applying a local drawable on the UI
 * thread.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.widgets.markable.MarkableRadioButton;
import com.tencent.gamehelper.entity.HomePageFunction;

class LoadTabIconTask implements Runnable {
    final TabBarIconPresenter tabBarIconPresenter;
    final int identifier;
    final Activity activity;
    final HomePageFunction function;
    final String packageName;
    final int position;
    final Resources resources;
    final MarkableRadioButton button;
    final int gameId;

    LoadTabIconTask(TabBarIconPresenter presenter, int gameId, HomePageFunction function, Resources resources, int identifier, int position, MarkableRadioButton button, String packageName, Activity activity) {
        tabBarIconPresenter = presenter;
        this.gameId = gameId;
        this.function = function;
        this.resources = resources;
        this.identifier = identifier;
        this.position = position;
        this.button = button;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!MainFragmentFactory.getInstance().isDefaultMenu(gameId)) {
            // The check ignores case, so an icon URL ending in ".GIF" also goes to
            // downloadTabIcon; an empty or null icon falls through to loadStateIcon.
            if (!TextUtils.isEmpty(function.icon) && function.icon.toLowerCase().endsWith(".gif")) {
                tabBarIconPresenter.downloadTabIcon(function, resources, identifier);
            } else {
                tabBarIconPresenter.loadStateIcon(function, resources, identifier, position);
            }
        } else {
            ThreadPool.runOnUiThread(new ApplyStaticIconRunnable(this));
        }
    }
}
