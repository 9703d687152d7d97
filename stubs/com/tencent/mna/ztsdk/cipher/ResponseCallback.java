// Stand-in for the request callback of the game-download SDK (com.tencent.mna.ztsdk), which is
// not available here.
package com.tencent.mna.ztsdk.cipher;

public interface ResponseCallback {
    /** code is the HTTP status (or -1 when the request failed); response is the body, or null. */
    void onResponse(int code, String response);
}
