// Stand-in for the bilibili blkv storage library, which cannot be had here: only the members that its callers use.
package com.bilibili.lib.blkv.internal;

public class NativeBridge {
    public static int pageSize() {
        return 0;
    }
}
