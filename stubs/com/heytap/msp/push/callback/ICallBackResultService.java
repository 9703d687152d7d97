// Stand-in for the vendor push SDK's ICallBackResultService (com.heytap.msp.push.callback), which
// no registry serves: the results of the push operations.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message);

    void onSetPushTime(int responseCode, String pushTime);
}
