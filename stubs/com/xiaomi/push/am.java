// Stand-in for an internal class of the vendor push SDK (com.xiaomi.push, kept under its
// shortened name), which no registry serves: a(context) gives the device id the SDK reports, here
// the platform's Android id.
package com.xiaomi.push;

import android.content.Context;
import android.provider.Settings;

public class am {
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
