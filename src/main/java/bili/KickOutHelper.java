package bili;

import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.ui.chat.KickOutUserActivity;

/**
 * Tells a user that an administrator put them out of a circle or a room: KickOutUserActivity shows
 * the reason (or the server's own message) and offers an appeal for that circle or group.
 */
public class KickOutHelper {

    /**
     * detailReason, when not empty, is shown in place of the message built from reason; type is
     * the kind of kick-out ("1": out of a circle).
     */
    public static void show(Context context, String reason, String detailReason, String circleId, String type) {
        Intent intent = new Intent(context, KickOutUserActivity.class);
        intent.putExtra("punish_reason", reason);
        intent.putExtra("punish_detail_reason", detailReason);
        intent.putExtra("circle_id", circleId);
        intent.putExtra("kick_out_type", type);
        start(context, intent);
    }

    /** Out of a chat group: the dialog names the reason and appeals for the group. */
    public static void showKickOut(Context context, String reason, long groupId) {
        Intent intent = new Intent(context, KickOutUserActivity.class);
        intent.putExtra("punish_reason", reason);
        intent.putExtra("GROUP_ID", groupId);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Callers may hold only the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
