// Stand-in for the vendor push SDK's RegisterStatus (com.meizu.cloud.pushsdk.platform.message),
// which no registry serves: the result of a registration, with the push id it got.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String code;
    private final String message;
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        this.code = code;
        this.message = message;
        this.pushId = pushId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPushId() {
        return pushId;
    }
}
