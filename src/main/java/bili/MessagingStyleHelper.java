/*
 * Static wrapper that marks an Android Notification.MessagingStyle as a group conversation or not
 * and returns that style for chaining.
 */
package bili;

import android.app.Notification;

public final class MessagingStyleHelper {

    public static Notification.MessagingStyle setGroupConversation(
            Notification.MessagingStyle style, boolean isGroup
    ) {
        return style.setGroupConversation(isGroup);
    }

}
