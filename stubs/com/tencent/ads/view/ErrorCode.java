// Stand-in for the video ad SDK's ErrorCode (com.tencent.ads.view), which is not available here:
// why an ad request gave no ad.
package com.tencent.ads.view;

public class ErrorCode {
    /** No ad is served for the request (there is no ad server here). */
    public static final int EC_NO_AD = 101;

    private final int code;
    private final String msg;

    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
