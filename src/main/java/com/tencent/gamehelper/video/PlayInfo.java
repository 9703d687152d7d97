/*
 * Builds a serializable play request from a JSON object, turning 0/1 int flags into booleans and
 * into a source code.
 */
package com.tencent.gamehelper.video;

import bili.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PlayInfo implements Serializable {
    public String vId;
    public boolean updateUrl;
    public int source;
    public String playUrl;
    public long seekTo;
    public boolean forcePlay;
    public int rotation;
    public boolean showShare;

    public static PlayInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlayInfo info = new PlayInfo();
        // optString yields an empty string, not null, when vid is missing.
        info.vId = json.optString("vid");
        info.updateUrl = json.optInt("sIsUpdate") == 1;
        // For the source code, sIsUrl 1 gives 1 and any other or absent value gives 0;
        // isFromBiliBili equal to 1 then overrides it to 2, so sIsUrl 1 with isFromBiliBili 1 ends
        // as 2.
        info.source = json.optInt("sIsUrl") == 1 ? 1 : 0;
        int vt = json.optInt("isFromBiliBili", -1);
        if (vt == 1) {
            info.source = 2;
        }
        info.playUrl = json.optString("playUrl");
        info.seekTo = MiscUtils.getLong(json, "seekTo");
        info.forcePlay = json.optInt("forcePlay") == 1;
        info.rotation = json.optInt("rotation");
        info.showShare = json.optBoolean("showShare");
        return info;
    }
}
