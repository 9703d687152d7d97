package com.tencent.gamehelper.netscene;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A scene put together at run time (BaseRequester): a SceneBuilder gives the command and the
 * parameters, and the result goes to the builder's callback on the main thread.
 */
public class ProtocolScene extends LegacyNetScene {

    /**
     * status is the transport's result (0 when a reply came), code the server's return code,
     * response the whole reply (empty when none came) and data its data.
     */
    public interface MainThreadCallback {
        void onResult(int status, int code, String msg, JSONObject response, Object data);
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String sceneCmd;
    private final Map<String, Object> params;
    private final MainThreadCallback mainThreadCallback;

    private ProtocolScene(SceneBuilder builder) {
        sceneCmd = builder.sceneCmd;
        params = builder.params;
        mainThreadCallback = builder.mainThreadCallback;
    }

    @Override
    public String getSceneCmd() {
        return sceneCmd;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(final int result, final int returnCode, final String msg, JSONObject data) {
        final MainThreadCallback callback = mainThreadCallback;
        if (callback != null) {
            final JSONObject response = data != null ? data : new JSONObject();
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result, returnCode, msg, response, response.opt("data"));
                }
            });
        }
        return 0;
    }

    public static class SceneBuilder {
        private String sceneCmd;
        private final Map<String, Object> params = new HashMap<>();
        private MainThreadCallback mainThreadCallback;

        public SceneBuilder setSceneCmd(String cmd) {
            sceneCmd = cmd;
            return this;
        }

        public SceneBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public SceneBuilder setMainThreadCallback(MainThreadCallback callback) {
            mainThreadCallback = callback;
            return this;
        }

        public ProtocolScene build() {
            return new ProtocolScene(this);
        }
    }
}
