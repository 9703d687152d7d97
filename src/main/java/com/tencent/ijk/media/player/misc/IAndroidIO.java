package com.tencent.ijk.media.player.misc;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface IAndroidIO {
}
