// Stand-in for the bilibili player SDK, which cannot be had here: only the members that its callers use.
package com.bilibili.biliplayersdk;

public class BiliPlayerSDK {
    public static void openBilibiliApp(android.content.Context a0, java.lang.Object a1, java.util.Map<java.lang.String,java.lang.String> a2) {
    }
    public static void register(java.lang.String a0, java.lang.String a1) {
    }
}
