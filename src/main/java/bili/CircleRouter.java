package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.moment.circle.RecCircleListActivity;

/**
 * Opens a circle's page (CircleActivity, read by CircleFragment: circle_id, BAR_ID, game_ID, and
 * for a circle reached from a team code is_from_team_code and circle_content) and the list of
 * circles to follow (RecCircleListActivity: rec_circle_source).
 */
public class CircleRouter {

    public static void openCircle(Context context, long circleId) {
        openCircleDetail(context, circleId, 0L, 0, null, false);
    }

    public static void openCircleWithGame(Context context, long circleId, long barId, int gameId) {
        openCircleDetail(context, circleId, barId, gameId, null, false);
    }

    public static void openCircleDetail(Context context, long circleId, long barId, int gameId,
                                        String teamContent, boolean fromTeamCode) {
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra("circle_id", circleId);
        intent.putExtra("BAR_ID", barId);
        intent.putExtra("game_ID", gameId);
        if (fromTeamCode) {
            intent.putExtra("is_from_team_code", true);
            intent.putExtra("circle_content", teamContent);
        }
        start(context, intent);
    }

    public static void openRecCircle(Context context) {
        openRecCircleFromSource(context, 0);
    }

    public static void openRecCircleFromSource(Context context, int source) {
        Intent intent = new Intent(context, RecCircleListActivity.class);
        intent.putExtra("rec_circle_source", source);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
