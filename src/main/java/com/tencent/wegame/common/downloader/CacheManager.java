package com.tencent.wegame.common.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import bili.GameToolsManager;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The download cache: each key (a URL or a task's cache key) has a file under the app's cache
 * directory and the Last-Modified and ETag its server sent, so a later download can ask whether
 * the file changed.
 */
public class CacheManager {
    private static final String PREFS = "wegame_download_cache";
    private static volatile CacheManager sInstance;

    private final File dir;
    private final SharedPreferences index;

    /** What the cache holds for one key. */
    public static class ExpireData {
        public String filePath;
        public String lastModified;
        public String etag;
    }

    private CacheManager(Context context) {
        dir = new File(context.getCacheDir(), "wegame_download");
        index = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null until the app's context is known. */
    public static CacheManager getInstance() {
        if (sInstance == null) {
            Context context = GameToolsManager.getInstance().getContext();
            if (context == null) {
                return null;
            }
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** The file where the key's download is kept; its directory is created if missing. */
    public File getCacheFile(String key) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, hash(key));
    }

    public void put(String key, String lastModified, String etag, File file) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("filePath", file.getAbsolutePath());
            entry.put("lastModified", lastModified);
            entry.put("etag", etag);
        } catch (JSONException e) {
            return;
        }
        index.edit().putString(key, entry.toString()).apply();
    }

    /**
     * Keeps a finished download under key with the Last-Modified and ETag its response sent. A
     * text body (data) is written to the file (the key's own cache file when none is given), in
     * UTF-8 as the downloader reads it back; a null one means the file already holds it.
     */
    public void putWithResponse(String key, Response response, String data, File file) throws IOException {
        if (file == null) {
            file = getCacheFile(key);
        }
        if (data != null) {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        }
        put(key, response.header("Last-Modified"), response.header("ETag"), file);
    }

    /** Forgets the key's entry (its file is left where it is). */
    public void remove(String key) {
        index.edit().remove(key).apply();
    }

    /** The key's entry, or null when there is none or its file is gone. */
    public ExpireData getExpireData(String key) {
        String json = index.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject entry = new JSONObject(json);
            ExpireData data = new ExpireData();
            data.filePath = entry.optString("filePath");
            data.lastModified = entry.optString("lastModified", null);
            data.etag = entry.optString("etag", null);
            if (!new File(data.filePath).exists()) {
                index.edit().remove(key).apply();
                return null;
            }
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
