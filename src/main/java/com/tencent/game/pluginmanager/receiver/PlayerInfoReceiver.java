package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ignores every broadcast it receives; the empty constructor lets the system create it.
 */
public class PlayerInfoReceiver extends BroadcastReceiver {
    public PlayerInfoReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
