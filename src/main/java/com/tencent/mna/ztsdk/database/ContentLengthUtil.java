/*
 * Returns a connection's response body length, using the long getter on Android N and later and
 * the int getter before, and -1 if either call throws.
 */
package com.tencent.mna.ztsdk.database;

import android.os.Build;

import java.net.URLConnection;

public class ContentLengthUtil {
    public static long getContentLength(URLConnection urlConnection) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return urlConnection.getContentLengthLong();
            } else {
                return urlConnection.getContentLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }
}
