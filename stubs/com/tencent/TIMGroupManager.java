// Stand-in for the legacy IM SDK's TIMGroupManager (com.tencent), which is not available here:
// joins and quits groups through the in-process IM replacement (V2TIMManager), so both APIs
// share the logged-in user and the groups joined.
package com.tencent;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        V2TIMManager.getInstance().joinGroup(groupId, reason, wrap(callback));
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        V2TIMManager.getInstance().quitGroup(groupId, wrap(callback));
    }

    private static V2TIMCallback wrap(final TIMCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
    }
}
