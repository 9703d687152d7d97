/*
 * Started service that enters the foreground with notification id 1949, immediately leaves it and
 * removes the notification, then stops itself. onBind returns null, so clients cannot bind to it.
 */
package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bili.NotificationHelper;

public class GameAssistantService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1949, NotificationHelper.buildNotification());
        stopForeground(true);
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }
}
