// Stand-in for the codec-reuse library of the player SDK, which cannot be had here: only the members that its callers use.
package com.tencent.tmediacodec.reuse;

public class ReuseHelper {
    public static class ReuseType {
    }
}
