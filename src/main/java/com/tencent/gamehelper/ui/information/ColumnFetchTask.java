/*
 * Runs on a pool thread and fetches a channel's columns. It sends the channel list request and the
 * first unsubscribed page request together, then blocks until both callbacks have reported.
 * Finally it posts ApplyFetchResult to the main thread with the two failure flags.
 */
package com.tencent.gamehelper.ui.information;

import bili.AppContext;
import bili.ColumnListScene;
import bili.ColumnPageNetScene;
import bili.NetSceneQueue;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.concurrent.CountDownLatch;

class ColumnFetchTask implements Runnable {

    final ColumnInfoFragment fragment;
    final boolean refresh;

    ColumnFetchTask(ColumnInfoFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        // One count per request; each callback counts down once.
        CountDownLatch latch = new CountDownLatch(2);
        boolean[] results = new boolean[2];

        LegacyNetScene channelScene = new ColumnListScene(fragment.channel.channelId, fragment.channel.gameId);
        channelScene.setCallback(new ChannelColumnCallback(this, results, latch));
        NetSceneQueue.getInstance().sendInBackground(channelScene);

        // A cursor of 0 asks for the first unsubscribed page.
        LegacyNetScene pageScene = new ColumnPageNetScene(fragment.channel.channelId, 0, fragment.channel.gameId);
        pageScene.setCallback(new UnsubscribedColumnCallback(this, results, latch));
        NetSceneQueue.getInstance().sendInBackground(pageScene);

        try {
            // If the wait is interrupted, the result is still posted with whatever flags were set
            // by then.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AppContext.getInstance().getMainHandler().post(new ApplyFetchResult(this, results));
    }
}
