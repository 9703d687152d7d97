// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public class TVKProperties {
    public TVKProperties() {
    }
    public TVKProperties(java.util.Properties a0) {
    }
    public java.lang.Object getProperties() {
        return null;
    }
    public java.lang.Object has(java.lang.String a0) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, int a1) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, long a1) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, org.json.JSONObject a1) {
        return null;
    }
    public void putAll(com.tencent.qqlive.tvkplayer.api.TVKProperties a0) {
    }
}
