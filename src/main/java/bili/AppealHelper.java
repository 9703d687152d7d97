package bili;

import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.feedback.AppealActivity;

/**
 * Opens the appeal screen for a user removed from a group (or from a circle's group).
 */
public class AppealHelper {

    /**
     * circleId may be null or empty for a game group; the appeal screen then uses the game
     * endpoint.
     */
    public static void startAppeal(Context context, long groupId, String circleId) {
        Intent intent = new Intent(context, AppealActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("circle_id", circleId);
        context.startActivity(intent);
    }
}
