/*
 * Static wrapper around NotificationChannel.setConversationId that ties the given channel, changed
 * in place, to a parent channel id and a conversation id.
 */
package bili;

import android.app.NotificationChannel;

public final class NotificationChannelHelper {

    public static void setConversationId(
            NotificationChannel notificationChannel,
            String parentChannelId,
            String conversationId
    ) {
        notificationChannel.setConversationId(parentChannelId, conversationId);
    }

}
