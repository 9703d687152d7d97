// Stand-in for the video player SDK (TVK player), which cannot be had here: the error code the SDK
// reports for an exception met while fetching or parsing.
package com.tencent.qqlive.tvkplayer.tools.utils;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TVKErrorCodeUtil {
    public static final int CODE_UNKNOWN = 10000;
    public static final int CODE_TIMEOUT = 10001;
    public static final int CODE_UNKNOWN_HOST = 10002;
    public static final int CODE_NOT_FOUND = 10003;
    public static final int CODE_IO = 10004;
    public static final int CODE_PARSE = 10005;

    public static int getErrCodeByThrowable(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return CODE_TIMEOUT;
        } else if (t instanceof UnknownHostException) {
            return CODE_UNKNOWN_HOST;
        } else if (t instanceof FileNotFoundException) {
            return CODE_NOT_FOUND;
        } else if (t instanceof IOException) {
            return CODE_IO;
        } else if (t instanceof JSONException) {
            return CODE_PARSE;
        }
        return CODE_UNKNOWN;
    }
}
