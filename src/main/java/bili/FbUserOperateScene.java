/*
 * Network scene that sends a game id, two user ids, an operate code and a type to
 * "/game/fbuserandugc". The outcome is shown to the user as a toast: a fixed success text when the
 * code is 0, otherwise the message returned with the response.
 */
package bili;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FbUserOperateScene extends LegacyNetScene {
    /**
     * Filled once in the constructor and handed out unchanged by getRequestParams, so every send
     * of this scene uses the same values.
     */
    private Map<String, Object> params = new HashMap<>();

    public FbUserOperateScene(int gameId, long fbUserId, long userId, int operate, int type) {
        params.put("gameId", gameId);
        params.put("fbUserId", fbUserId);
        params.put("userId", userId);
        params.put("operate", operate);
        params.put("type", type);
        // The callback field is already assigned here despite being declared below. Field
        // initializers run before the constructor body.
        setCallback(callback);
    }

    private NetEndListener callback = new NetEndListener() {
        @Override
        public void onNetEnd(final int code, int subCode, final String msg, JSONObject jsonObject, Object ext) {
            // Showing the toast is posted to the UI thread, so the toast never depends on the
            // thread that delivers the network result.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        TGTToast.showToast("操作成功");
                    } else {
                        TGTToast.showToast(msg);
                    }
                }
            });
        }
    };

    @Override
    public String getSceneCmd() {
        return "/game/fbuserandugc";
    }

    @Override
    protected int onNetEnd(int code, int subCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }
}
