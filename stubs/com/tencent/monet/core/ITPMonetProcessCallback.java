// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package com.tencent.monet.core;

public interface ITPMonetProcessCallback {
    void onEvent(int a0, long a1, long a2, java.lang.Object a3);
}
