// Stand-in for the bilibili player SDK, which cannot be had here: why a play failed.
package com.bilibili.biliplayersdk;

public enum BiliPlayerError {
    /** The SDK was not registered with an app key. */
    ERROR_NOT_REGISTERED,
    /** The item names no video. */
    ERROR_NO_VIDEO
}
