// Stand-in for the bilibili player SDK, which cannot be had here: only the members that its callers use.
package com.bilibili.biliplayersdk;

public class BiliPlayerOptions {
    public static class Builder {
        public static void setQuality(com.bilibili.biliplayersdk.BiliPlayerQuality a0) {
        }
    }
}
