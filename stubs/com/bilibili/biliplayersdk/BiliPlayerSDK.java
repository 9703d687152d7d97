// Stand-in for the bilibili player SDK, which cannot be had here: its registration, which players
// need before they play, and the hand-over to the bilibili app (an intent to its link, if installed).
package com.bilibili.biliplayersdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class BiliPlayerSDK {
    private static String sAppKey;

    public static void register(String appKey, String appSecret) {
        sAppKey = appKey;
    }

    static boolean isRegistered() {
        return sAppKey != null && !sAppKey.isEmpty();
    }

    /** Opens the bilibili app at the link's query (destination and its arguments); false without it. */
    public static boolean openBilibiliApp(Context context, Uri link, Map<String, String> headers) {
        Uri uri = Uri.parse("bilibili://open" + (link.getEncodedQuery() != null ? "?" + link.getEncodedQuery() : ""));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
