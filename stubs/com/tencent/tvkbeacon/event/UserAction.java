// Stand-in for the player beacon reporting SDK, which cannot be had here: only the members that its callers use.
package com.tencent.tvkbeacon.event;

public class UserAction {
    public static void initUserAction(android.content.Context a0) {
    }
    public static void onUserAction(java.lang.String a0, boolean a1, int a2, int a3, java.util.Map<java.lang.String,java.lang.String> a4, boolean a5, boolean a6) {
    }
    public static void setAppKey(java.lang.String a0) {
    }
    public static void setCollectMAC(boolean a0) {
    }
    public static void setLogAble(boolean a0, boolean a1) {
    }
}
