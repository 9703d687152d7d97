package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.game.pluginmanager.notification.NotificationMonitorService;

/**
 * Started when the user launches a game from the do-not-disturb screen (PreventFragment), with the
 * game's package in "gamePackageName": for the game session the notification shield acts, with its
 * setting read anew. Without a package there is no game to guard and the service stops.
 */
public class HelperService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String gamePackageName = intent.getStringExtra("gamePackageName");
        if (TextUtils.isEmpty(gamePackageName)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A game the device lacks starts no session (PreventFragment's launch fails: 请先安装游戏).
        NotificationMonitorService.setInGame(getPackageManager().getLaunchIntentForPackage(gamePackageName) != null);
        NotificationMonitorService.refreshShieldSetting();
        return START_NOT_STICKY;
    }
}
