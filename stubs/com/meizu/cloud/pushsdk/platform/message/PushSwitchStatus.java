// Stand-in for the vendor push SDK's PushSwitchStatus (com.meizu.cloud.pushsdk.platform.message), which no
// registry serves: the result code and message of an operation.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    private final String code;
    private final String message;

    public PushSwitchStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

}
