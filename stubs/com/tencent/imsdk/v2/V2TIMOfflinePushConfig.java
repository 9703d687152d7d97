// Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not available here: part of a small
// in-process replacement (see V2TIMManager).
// The vendor push channel and its token, for messages while the app is offline.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    private final long businessID;
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }

    public long getBusinessID() {
        return businessID;
    }

    public String getToken() {
        return token;
    }
}
