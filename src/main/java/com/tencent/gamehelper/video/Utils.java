/*
 * Declares only two private static fields: an initialisation flag and an asset manager reference.
 */
package com.tencent.gamehelper.video;

import android.content.res.AssetManager;

public class Utils {

    private static boolean initialized = false;

    private static AssetManager assetManager = null;

}
