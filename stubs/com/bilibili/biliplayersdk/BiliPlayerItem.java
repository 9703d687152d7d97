// Stand-in for the bilibili player SDK, which cannot be had here: only the members that its callers use.
package com.bilibili.biliplayersdk;

public class BiliPlayerItem {
    public static class Builder {
        public com.bilibili.biliplayersdk.BiliPlayerItem.Builder.SetBvId setBvId(java.lang.String a0) {
            return null;
        }
        public static class SetBvId {
            public com.bilibili.biliplayersdk.BiliPlayerItem build() {
                return null;
            }
        }
    }
}
