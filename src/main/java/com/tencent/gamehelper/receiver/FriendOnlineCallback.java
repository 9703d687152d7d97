/*
 * Handles the RoleInfoScene result for one friend. It releases the waiting FriendNotifyTask and
 * re-reads the contact. Only when the online status is 3 or 4 does it record the notify time that
 * the task's five-minute throttle reads, then either post a friend-online notification or send the
 * chat broadcast directly. Both routes use the same NotificationReceiver intent carrying a
 * serialized PrivateChatTransitActivity intent. Every exit calls the task's listener when one is
 * set, passing false only after a notification is posted.
 */
package com.tencent.gamehelper.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import bili.AccountHelper;
import bili.NetEndListener;
import bili.SplashAdCache;
import bili.DrawableIds3;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

class FriendOnlineCallback implements NetEndListener
{
    /**
     * Shared with the FriendNotifyTask thread that awaits it; counted down once per result.
     */
    final CountDownLatch latch;

    final long userId;

    /**
     * Shifted clock value taken when the scene was sent; stored as this friend's last notify time.
     */
    final long notifyTime;

    /**
     * Friendships of this contact. FriendNotifyTask creates the callback only when this list is
     * non-empty, so get(0) below always has an element.
     */
    final List ships;

    final JSONObject pushJson;

    /**
     * Source of the context, listener, original push message and the showNotification flag.
     */
    final FriendNotifyTask task;

    FriendOnlineCallback(FriendNotifyTask friendNotifyTask, CountDownLatch latch, long userId, long notifyTime, List ships, JSONObject pushJson)
    {
        this.task = friendNotifyTask;
        this.latch = latch;
        this.userId = userId;
        this.notifyTime = notifyTime;
        this.ships = ships;
        this.pushJson = pushJson;
    }

    @Override
    public void onNetEnd(int errCode, int errType, String msg, JSONObject json, Object param)
    {
        // Counted down before anything else so the task thread resumes at once. The rest of this
        // method runs alongside the task's handling of its next entry.
        latch.countDown();
        // Read again after the scene finished, so the status tested below is the one present when
        // the result arrived.
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact == null)
        {
            if (task.listener != null) {
                task.listener.onFinish(true);
            }
            return;
        }

        if (contact.f_onlineStatus == 3 || contact.f_onlineStatus == 4)
        {
            // Writing the time here starts the five-minute window during which FriendNotifyTask
            // skips this friend.
            SplashAdCache.getInstance().putLong("KEY_FRIEND_GAME_ONLINE_NOTIFY_TIME_" + userId, notifyTime);
            RoleFriendShip ship = (RoleFriendShip) ships.get(0);

            Intent privateChatTransitActivityIntent = new Intent(task.context, PrivateChatTransitActivity.class);
            privateChatTransitActivityIntent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
            privateChatTransitActivityIntent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", userId);
            // The first friendship's f_belongToRoleId picks the role the chat is opened under.
            privateChatTransitActivityIntent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", ship.f_belongToRoleId);
            privateChatTransitActivityIntent.putExtra("forced", true);
            privateChatTransitActivityIntent.putExtra("friendNotify", "friendNotify");

            Intent receiverIntent = new Intent(task.context, NotificationReceiver.class);
            receiverIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
            // The chat intent travels as an intent-scheme URI string under VALUE_KEY, paired with
            // ACTION_OPENCHAT under ACTION_KEY.
            receiverIntent.putExtra("VALUE_KEY", privateChatTransitActivityIntent.toUri(Intent.URI_INTENT_SCHEME));

            if (task.message != null)
            {
                receiverIntent.putExtra("key_pendingintent_activity_message", task.message);
            }

            if (task.showNotification)
            {
                String content = pushJson.optString("message");
                Bitmap largeIcon = BitmapFactory.decodeResource(task.context.getResources(), DrawableIds3.notification_large_icon);
                NotificationCompat.Builder builder = MessageReceiver.createNotificationBuilder(task.context)
                        .setSmallIcon(DrawableIds3.notification_small_icon)
                        .setContentTitle("好友上线提醒")
                        .setTicker(content)
                        .setLargeIcon(largeIcon)
                        .setAutoCancel(true);

                // The request code is the contact's f_roleId narrowed to int. With
                // FLAG_UPDATE_CURRENT, an existing PendingIntent with the same code keeps its
                // identity but has its extras replaced.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(task.context, (int) contact.f_roleId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentText(content);
                builder.setContentIntent(pendingIntent);

                String accountId = AccountHelper.getAccountId();
                // Per-account sound setting, defaulting to true when never stored; sound and
                // lights defaults are added only when it is on.
                boolean isNotificationSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + accountId, true);
                if (isNotificationSound)
                {
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
                }
                NotificationManager mNotificationManager = (NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is userId narrowed to int, so a later alert for the same
                // friend replaces the earlier one instead of stacking.
                mNotificationManager.notify((int) userId, builder.build());
                if (task.listener != null) {
                    task.listener.onFinish(false);
                }
            }
            else
            {
                // With display off, the same intent is broadcast at once and the listener gets
                // true.
                task.context.sendBroadcast(receiverIntent);
                if (task.listener != null) {
                    task.listener.onFinish(true);
                }
            }
        }
        else if (task.listener != null)
        {
            task.listener.onFinish(true);
        }
    }
}
