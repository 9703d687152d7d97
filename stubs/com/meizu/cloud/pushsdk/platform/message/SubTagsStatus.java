// Stand-in for the vendor push SDK's SubTagsStatus (com.meizu.cloud.pushsdk.platform.message), which no
// registry serves: the result code and message of an operation.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    private final String code;
    private final String message;

    public SubTagsStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

}
