/*
 * Walks the friend-online entries of one push on a background thread. For each distinct sender it
 * checks that the entry is fresh, that the friend was not notified in the last five minutes, and
 * that the contact and a friendship exist. If all pass, it sends a RoleInfoScene whose result goes
 * to FriendOnlineCallback. After each send the thread waits on a CountDownLatch, so scenes go out
 * one at a time. The listener hears each outcome from the callback, not from here.
 */
package com.tencent.gamehelper.receiver;

import android.content.Context;

import bili.NumberUtils;
import bili.SplashAdCache;
import bili.SceneCenter;
import bili.PreFinishListener;
import bili.RoleInfoScene;

import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendNotifyTask implements Runnable
{
    /**
     * Entries read here for fromRoleId and time; the callback later reads message from the same
     * entry object.
     */
    final JSONArray array;

    final PreFinishListener listener;

    final Context context;

    final XGPushTextMessage message;

    final boolean showNotification;

    FriendNotifyTask(JSONArray array, PreFinishListener listener, Context context, XGPushTextMessage message, boolean showNotification)
    {
        this.array = array;
        this.listener = listener;
        this.context = context;
        this.message = message;
        this.showNotification = showNotification;
    }

    @Override
    public void run()
    {
        List<Long> userIds = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject pushJson = array.optJSONObject(i);
            final long userId = NumberUtils.getLong(pushJson, "fromRoleId");
            // The id is recorded before any check, so a later entry with the same fromRoleId is
            // skipped even when the first one was rejected.
            if (!userIds.contains(userId))
            {
                userIds.add(userId);

                long delta = SplashAdCache.getInstance().getLong("long_time_stamp");
                // The device clock shifted by the offset stored under long_time_stamp. This same
                // value becomes the stored notify time when a notification goes out.
                long curTime = System.currentTimeMillis() + delta;

                long lastNotificationTime = SplashAdCache.getInstance().getLong("KEY_FRIEND_GAME_ONLINE_NOTIFY_TIME_" + userId);
                // Milliseconds since the last recorded notification for this friend, read from the
                // per-friend key the callback writes.
                long interval = curTime - lastNotificationTime;

                long time = NumberUtils.getLong(pushJson, "time");

                Contact contact = null;
                try
                {
                    contact = ContactManager.getInstance().getContact(userId);
                }
                catch (NullPointerException e)
                {
                    // A NullPointerException from the contact lookup skips only this entry; the
                    // loop goes on.
                    continue;
                }
                // Entry time is in seconds and may be at most 1800 s old. For example, time 1000
                // with curTime 2,500,000 ms gives 2500 − 1000 = 1500 and passes. The interval must
                // be at least 300,000 ms, which is five minutes.
                if (curTime / 1000 - time <= 1800 && interval >= 60 * 1000 * 5 && contact != null)
                {
                    List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(userId);
                    if (ships != null && ships.size() != 0)
                    {
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        final long notifyTime = curTime;
                        RoleInfoScene roleInfoScene = new RoleInfoScene(userId);
                        roleInfoScene.setCallback(new FriendOnlineCallback(FriendNotifyTask.this, countDownLatch, userId, notifyTime, ships, pushJson));
                        SceneCenter.getInstance().sendInBackground(roleInfoScene);

                        try
                        {
                            // Blocks until FriendOnlineCallback counts down, which it does first
                            // thing in onNetEnd. An interrupt is logged and the loop moves on to
                            // the next entry.
                            countDownLatch.await();
                        }
                        catch (InterruptedException e)
                        {
                            TLog.e(MessageReceiver.TAG, "error " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
