package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.util.Base64;

import bili.CacheableRequest;
import bili.MmkvPrefs;

import com.tencent.gamehelper.netscene.base.FormNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A scene whose last good reply is kept: when it is sent again the kept reply is delivered first
 * (NetSceneQueue reads it through CacheableRequest), then the server's. A ResultCallback hears
 * the result read from each reply, null for a failed one.
 */
public abstract class BaseCacheNetScene<T> extends LegacyNetScene implements CacheableRequest {
    private static final String CACHE_KEY_PREFIX = "NET_SCENE_CACHE_";
    private static final String GZIP_KEY_PREFIX = "NET_SCENE_CACHE_GZIP_";

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private ResultCallback<T> resultCallback;

    public void setCallback(ResultCallback<T> callback) {
        resultCallback = callback;
    }

    /**
     * Reads the result from a good reply; without an override it is the reply's data object.
     */
    @SuppressWarnings("unchecked")
    protected T parseResult(JSONObject reply) {
        return reply != null ? (T) reply.optJSONObject("data") : null;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        ResultCallback<T> callback = resultCallback;
        if (callback != null) {
            callback.onResult(result == 0 && returnCode == 0 ? parseResult(data) : null);
        }
        return 0;
    }

    /**
     * The command and the scene's own parameters name the kept reply.
     */
    @Override
    public String getCacheKey() {
        Map<String, Object> params = getRequestParams();
        return getCmd() + (params != null ? new TreeMap<>(params).toString() : "");
    }

    @Override
    public byte[] getDataFromCache() {
        String kept = MmkvPrefs.getDefault().getStringOr(CACHE_KEY_PREFIX + getCacheKey(), "");
        return TextUtils.isEmpty(kept) ? null : Base64.decode(kept, Base64.NO_WRAP);
    }

    /**
     * 1 when the kept reply is gzip packed, as the server sent it.
     */
    @Override
    public int getMethod() {
        return MmkvPrefs.getDefault().getBooleanOr(GZIP_KEY_PREFIX + getCacheKey(), false) ? 1 : 0;
    }

    @Override
    public void onResponse(int statusCode, Map<String, String> headers, byte[] data) {
        super.onRequestSuccess(data.length, headers, data);
    }

    @Override
    public ProtocolResponse onRequestSuccess(long rspSize, Map<String, String> headers, byte[] data) {
        ProtocolResponse response = super.onRequestSuccess(rspSize, headers, data);
        if (data != null && response.getErrorCode() == 0 && response.getSubCode() == 0) {
            String key = getCacheKey();
            MmkvPrefs prefs = MmkvPrefs.getDefault();
            prefs.putStringCommit(CACHE_KEY_PREFIX + key, Base64.encodeToString(data, Base64.NO_WRAP));
            prefs.putBooleanCommit(GZIP_KEY_PREFIX + key, headers != null && hasGzipHeader(headers));
        }
        return response;
    }

    private static boolean hasGzipHeader(Map<String, String> headers) {
        for (String name : headers.keySet()) {
            if (FormNetScene.GH_ZIP_HEADER.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
