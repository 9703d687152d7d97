/*
 * Receives the network result of a game-add request and posts the error and return codes to the
 * given Handler as a GameSwitchRunnable, so the follow-up runs on that handler's thread; msg, data
 * and userData are ignored.
 */
package bili;

import android.net.Uri;
import android.os.Handler;

import com.tencent.gamehelper.BaseActivity;

import org.json.JSONObject;

class GameSwitchCallback implements NetEndListener {
    final Handler handler;
    final int gameId;
    final BaseActivity activity;
    final Uri uri;

    GameSwitchCallback(Handler handler, int gameId, BaseActivity activity, Uri uri) {
        this.handler = handler;
        this.gameId = gameId;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onNetEnd(final int errCode, final int retCode, String msg, JSONObject data, Object userData) {
        handler.post(new GameSwitchRunnable(this, errCode, retCode));
    }
}
