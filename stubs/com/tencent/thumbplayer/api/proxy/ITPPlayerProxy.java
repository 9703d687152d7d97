// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api.proxy;

public interface ITPPlayerProxy {
    void setIsActive(boolean a0);
    void setTPPlayerProxyListener(java.lang.Object a0);
}
