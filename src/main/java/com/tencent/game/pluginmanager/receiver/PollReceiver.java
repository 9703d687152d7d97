package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ShieldManager;

public class PollReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Only the poll action is handled. Any Throwable is caught, so a bad intent never
            // crashes the receiver.
            if(!"com.tencent.gamehelper.smoba.poll_action".equals(action)) {
                TLog.i("PollReceiver", "unkown action;" + action);
                return ;
            }

            String gameId = intent.getStringExtra("game_id");
            TLog.i("PollReceiver", "gameId:" + gameId + ", scene:BootObj/TGPSDKSys, from:"
                    + intent.getStringExtra("from"));

            Intent m = new Intent("com.tencent.tgp.wzry.gameplugin.msg");
            // setPackage limits delivery to that one package.
            m.setPackage("com.tencent.tmgp.sgame");
            m.putExtra("cmd", "query_game_state");
            m.putExtra("scene", "BootObj/TGPSDKSys");
            m.putExtra("method", "pollGameState");
            // A null or empty gameId is replaced by "dd" here. onPollEventSend still gets the raw
            // value, which may be null.
            m.putExtra("param", TextUtils.isEmpty(gameId) ? "dd" : gameId);
            context.sendBroadcast(m);

            ShieldManager.getInstance().onPollEventSend(gameId);

        } catch (Throwable e) {
            TLog.e("PollReceiver", "", e);
        }
    }
}
