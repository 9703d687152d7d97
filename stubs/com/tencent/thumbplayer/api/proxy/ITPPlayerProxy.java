// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: the download-proxy handle of a
// player, with only the members that its callers use.
package com.tencent.thumbplayer.api.proxy;

public interface ITPPlayerProxy {
    void setIsActive(boolean active);

    void setTPPlayerProxyListener(ITPPlayerProxyListener listener);
}
