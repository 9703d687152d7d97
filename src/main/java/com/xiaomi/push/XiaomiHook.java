package com.xiaomi.push;

import android.content.Context;
import android.util.Log;

/**
 * Only static methods and the shared log tag; no state is kept between calls.
 */
public class XiaomiHook {
    static final String TAG = "XiaomiHook";

    // Replaces the OAID lookup: nothing is fetched, only the caller is logged.
    public static void invokeXiaomiGetOAId(al instance, Context context, String caller) {
        Log.e(TAG, "interrupt invokeXiaomiGetOAId invoke from: " + caller);
    }

    public static void test(Context context) {
        // No separator follows "ai", so the logged value runs straight into the prefix.
        Log.d(TAG, "ai" + am.a(context));
    }
}
