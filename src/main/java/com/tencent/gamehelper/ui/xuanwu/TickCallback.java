package com.tencent.gamehelper.ui.xuanwu;

import bili.NetSceneQueue;

import com.tencent.gamehelper.netscene.NetSceneRequest;

/**
 * Handed to the game component with its launch arguments: when the component's ticket runs out it
 * runs this, which asks the server for the start data again.
 */
class TickCallback implements Runnable {
    private final XuanWuFragment fragment;

    TickCallback(XuanWuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            NetSceneQueue.getInstance().sendInBackground(new NetSceneRequest());
        }
    }
}
