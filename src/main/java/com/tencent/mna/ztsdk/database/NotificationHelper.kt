/*
 * Builds and posts status-bar notifications for the SDK. showNotification assembles a
 * NotificationCompat notification whose tap either opens the given action URI or launches the host
 * app, then passes it to postNotification. On Android O and later, postNotification makes sure a
 * channel exists for the channel ID before calling NotificationManager.notify. showNotification
 * returns the id the notification was posted with, so cancelNotification can remove it later.
 * Created channels are kept in an in-memory map for the life of the process.
 */
package com.tencent.mna.ztsdk.database

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import bili.AppUtils
import com.tencent.mna.ztsdk.download.R
import mna.com.bihe0832.android.lib.utils.IdGenerator

object NotificationHelper {

    /**
     * Maps channel ID to channel. This is a plain HashMap, filled only by postNotification.
     */
    private val channelCache = HashMap<String, NotificationChannel>()
    private val idGenerator = IdGenerator(1)

    fun createChannel(context: Context, channelName: CharSequence, channelID: String): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
                // Sound, lights and vibration are switched off on the channel, and on O and later
                // the channel settings take precedence over setDefaults(DEFAULT_SOUND) in the
                // builder.
                setSound(null, null)
                enableLights(false)
                enableVibration(false)
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            return channel
        }
        // Channels do not exist below O, so callers get null there and the notification is posted
        // without a channel.
        return null
    }

    fun showNotification(
        context: Context,
        title: String,
        subTitle: String?,
        content: String?,
        action: String?,
        channelID: String
    ): Int {
        val id = idGenerator.a()
        // The application context is used for the builder and the pending intents, so they do not
        // hold on to an activity.
        val ctx = context.applicationContext

        val builder = NotificationCompat.Builder(ctx, channelID).apply {
            setContentTitle(title)
            if (!content.isNullOrEmpty()) setContentText(content)
            if (!subTitle.isNullOrEmpty()) setSubText(subTitle)
            setAutoCancel(true)
            setSmallIcon(R.mipmap.com_tencent_ztsdk_icon)
            setWhen(System.currentTimeMillis())
            setDefaults(Notification.DEFAULT_SOUND)

            if (!TextUtils.isEmpty(action)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                    // If building the intent or the PendingIntent throws, the notification is
                    // still shown, only without a tap action.
                    setContentIntent(PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Without an action, tapping the notification launches the app.
                val launchIntent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
                // Apps without a launcher activity get no content intent, so tapping only
                // dismisses the notification.
                if (launchIntent != null) {
                    setContentIntent(PendingIntent.getActivity(ctx, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                }
            }
        }

        val n = builder.build()
        postNotification(ctx, channelID, n, id)
        return id
    }
    fun cancelNotification(context: Context, i: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(i)
    }

    // Creates the channel once per channel ID before posting.
    fun postNotification(context: Context, channelID: String, notification: Notification, id: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!channelCache.containsKey(channelID)) {
                // The visible channel name is the app name followed directly by the channel ID.
                // For example, app "Demo" with ID "download" gives "Demodownload".
                val channel: NotificationChannel? = createChannel(context, AppUtils.getAppName(context) + channelID, channelID)
                // A channel is cached only when creation returned one, so a null result is tried
                // again on the next post.
                if (channel != null) {
                    channelCache[channelID] = channel
                }
            }
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, notification)
    }
}
