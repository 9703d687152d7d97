// Stand-in for the vendor push SDK's InnerStyleLayout
// (com.meizu.cloud.pushsdk.notification.model.styleenum), which no registry serves: the kinds of
// expanded notification, by the code a message carries.
package com.meizu.cloud.pushsdk.notification.model.styleenum;

public enum InnerStyleLayout {
    EXPANDABLE_STANDARD(0), EXPANDABLE_TEXT(1), EXPANDABLE_PIC(2), EXPANDABLE_VIDEO(3);

    private final int code;

    InnerStyleLayout(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
