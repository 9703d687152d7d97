// Stand-in for the player download proxy SDK, which cannot be had here: only the members that its callers use.
package com.tencent.httpproxy.manager;

public interface ProxyCallback {
    void onResult(java.lang.String key, java.util.ArrayList infoList);
    void onUpdate(java.lang.String key, java.util.ArrayList infoList);
}
