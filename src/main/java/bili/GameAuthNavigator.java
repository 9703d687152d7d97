package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationActivity;

import java.util.Collections;
import java.util.List;

/**
 * Opens the game-data authorization screen for some games: their ids go to it as one
 * comma-separated "gameIds" text, which the screen sends on to the server. Without ids there is
 * nothing to authorize and nothing opens.
 */
public final class GameAuthNavigator {
    private GameAuthNavigator() {
    }

    public static void authorizeGames(Context context, List<Integer> gameIds) {
        if (context == null || gameIds == null || gameIds.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, AuthorizationActivity.class);
        intent.putExtra("gameIds", TextUtils.join(",", gameIds));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Activity activity, List<Integer> gameIds) {
        authorizeGames(activity, gameIds);
    }

    public static void openAuthorization(Activity activity, List<Integer> gameIds) {
        authorizeGames(activity, gameIds);
    }

    /** The screen for one game. */
    public static void navigate(Activity activity, int gameId) {
        authorizeGames(activity, Collections.singletonList(gameId));
    }
}
