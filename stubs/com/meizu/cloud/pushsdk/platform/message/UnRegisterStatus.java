// Stand-in for the vendor push SDK's UnRegisterStatus (com.meizu.cloud.pushsdk.platform.message), which no
// registry serves: the result code and message of an operation.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    private final String code;
    private final String message;

    public UnRegisterStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

}
