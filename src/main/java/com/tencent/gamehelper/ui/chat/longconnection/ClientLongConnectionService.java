/*
 * Accepts open, connect-chat-room and close commands for the long connection and runs each against
 * the LongConnectionManager singleton. The static helpers put an action string in an Intent. From
 * API 26, dispatchIntent feeds it straight to onStartCommand on an instance built with new; below
 * that it starts the service. onStartCommand reads the action and makes the manager call on a
 * fresh thread each time, so callers never block on socket work.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import bili.ServiceLocator;

import com.tencent.common.log.TLog;

public class ClientLongConnectionService extends Service {
    /**
     * Assigned only in dispatchIntent, on API 26 and above.
     */
    static ClientLongConnectionService instance;

    /**
     * Extra key whose value is compared with the three action strings below; an unknown or missing
     * value does nothing.
     */
    public static String actionExtraKey = "KEY_ACTION";
    public static String openConnectionAction = "ACTION_OPENCONNECTION";
    public static String connectChatRoomAction = "ACTION_CONNECTCHATROOM";
    public static String closeConnectionAction = "ACTION_CLOSECONNECTION";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void closeConnection(Context context) {
        Intent intent = new Intent(context, ClientLongConnectionService.class);
        intent.putExtra(actionExtraKey, closeConnectionAction);
        dispatchIntent(context, intent);
    }

    /**
     * Creates the manager if needed and only flags it as connecting, which lets its delayed
     * disconnect go ahead.
     */
    public static void connectChatRoom(Context context) {
        Intent intent = new Intent(context, ClientLongConnectionService.class);
        intent.putExtra(actionExtraKey, connectChatRoomAction);
        dispatchIntent(context, intent);
    }

    public static void openConnection(Context context) {
        Intent intent = new Intent(context, ClientLongConnectionService.class);
        intent.putExtra(actionExtraKey, openConnectionAction);
        dispatchIntent(context, intent);
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    // From API 26 on, the command is handled in-process instead of starting the service
    private static synchronized void dispatchIntent(Context context, Intent intent) {
        // synchronized keeps concurrent callers from creating two instances; flags and start id
        // are passed as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (instance == null) {
                instance = new ClientLongConnectionService();
            }
            instance.onStartCommand(intent, 0, 0);
        } else {
            try {
                context.startService(intent);
            } catch (Exception e) {
                // A failed startService drops the command after printing the stack trace.
                e.printStackTrace();
            }
        }
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        TLog.e("LongConnectionService", "onStartCommand");
        // A null intent does nothing but still returns the same result.
        if (intent != null) {
            String stringExtra = intent.getStringExtra(actionExtraKey);
            TLog.e("LongConnectionService", "action = " + stringExtra);
            // The long connection's host and port (ServerUrl.getLongConnectionUrl), handed to
            // LongConnectionManager.getInstance.
            final String title = ServiceLocator.getTitleProvider().getTitle();
            final int titleResId = ServiceLocator.getTitleProvider().getTitleResId();
            if (TextUtils.equals(stringExtra, openConnectionAction)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The first call constructs the manager, whose heartbeat thread does the
                        // connecting; later calls reuse it.
                        LongConnectionManager.getInstance(true, title, titleResId);
                    }
                }).start();
            } else if (TextUtils.equals(stringExtra, connectChatRoomAction)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LongConnectionManager.getInstance(true, title, titleResId).markConnecting();
                    }
                }).start();
            } else if (TextUtils.equals(stringExtra, closeConnectionAction)) {
                new Thread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // create false keeps a close from building a manager; null means nothing
                        // is open.
                        LongConnectionManager instance = LongConnectionManager.getInstance(false, title, titleResId);
                        if (instance != null) {
                            instance.destroy();
                        }
                    }
                }).start();
            }
        }
        // The system will not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }
}
