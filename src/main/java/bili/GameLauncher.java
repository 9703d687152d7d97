package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.ui.gamelauncher.GameLauncherActivity;

/**
 * Opens the launcher page of a game: it starts the game by its package or scheme, or leads to its
 * download page when it is not installed.
 */
public class GameLauncher {

    public static void launch(Context context, int gameId, String pkg, String downloadPage, String scheme) {
        Intent intent = new Intent(context, GameLauncherActivity.class);
        intent.putExtra("LAUNCHER_GAME_ID", gameId);
        intent.putExtra("LAUNCHER_GAME_PKG", pkg);
        intent.putExtra("LAUNCHER_GAME_DOWNLOAD_PAGE", downloadPage);
        intent.putExtra("LAUNCHER_GAME_SCHEME", scheme);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
