/*
 * Started service that enters the foreground with notification id 1948, drops it and its
 * notification, stops itself, and returns START_NOT_STICKY so the system does not recreate it.
 */
package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bili.NotificationHelper;

public class IMCoreAssistantService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1948, NotificationHelper.buildNotification());
        stopForeground(true);
        stopSelf();

        return START_NOT_STICKY;
    }
}
