// Stand-in for the request type of the game-download SDK (com.tencent.mna.ztsdk), which is not
// available here: a GET of getUrl() whose reply goes to getListener().
package com.tencent.mna.ztsdk.cipher;

public abstract class BaseRequest {
    public abstract String getUrl();

    public abstract ResponseCallback getListener();
}
