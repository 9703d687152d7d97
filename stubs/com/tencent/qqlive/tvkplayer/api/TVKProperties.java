// Stand-in for the video player SDK (TVK player), which cannot be had here: the key/value set the SDK
// reports with, over java.util.Properties (values kept as strings).
package com.tencent.qqlive.tvkplayer.api;

import java.util.Properties;

public class TVKProperties {
    private final Properties mProperties = new Properties();

    public TVKProperties() {
    }

    public TVKProperties(Properties properties) {
        if (properties != null) {
            mProperties.putAll(properties);
        }
    }

    public Properties getProperties() {
        return mProperties;
    }

    public boolean has(String key) {
        return mProperties.containsKey(key);
    }

    public TVKProperties put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public TVKProperties put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public TVKProperties put(String key, Object value) {
        return put(key, String.valueOf(value));
    }

    public TVKProperties put(String key, org.json.JSONObject value) {
        return put(key, String.valueOf(value));
    }

    /** A null key or value is not kept. */
    public TVKProperties put(String key, String value) {
        if (key != null && value != null) {
            mProperties.put(key, value);
        }
        return this;
    }

    public void putAll(TVKProperties other) {
        if (other != null) {
            mProperties.putAll(other.mProperties);
        }
    }
}
