// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package com.tencent.monet;

public class TPMonetNativeLibraryLoader {
    public static void e(java.lang.Object a0) {
    }
}
