/*
 * Looks up an installed package by name and reads one channel value out of its APK.
 * findPackageInfo resolves the package through the PackageManager. getAppChannel then parses the
 * APK at the package's source path with ApkParser and reads a single property key. A failure at
 * either step is logged and turns into a null result, not an exception.
 */
package bili;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class AppChannelReader {

    /**
     * 获取应用对应的渠道号
     *
     * @param ctx     Context
     * @param pkgName 包名
     * @param key     key
     * @return String 渠道号
     */
    public static String getAppChannel(Context ctx, String pkgName, String key) {
        PackageInfo appInfo = findPackageInfo(ctx, pkgName);
        String channelName = null;

        if (appInfo != null) {
            try {
                // A null or empty key falls back to "channelId", so a caller can pass nothing and
                // still get the default channel entry.
                if (TextUtils.isEmpty(key)) {
                    key = "channelId";
                }
                // parse may return null; channelName then stays null and is only logged.
                CommentDecoder decoder = ApkParser.parse(appInfo.applicationInfo.sourceDir);
                if (decoder != null) {
                    channelName = decoder.properties.getProperty(key);
                }
                Log.d("DOWNLOAD_APK", "channelId = " + channelName + " pkgName:" + pkgName);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DOWNLOAD_APK", "getAppChannelInfo " + e + " pkgName:" + pkgName);
            }
        }

        return channelName;
    }


    private static PackageInfo findPackageInfo(Context ctx, String pkgName) {
        PackageInfo pkgInfo = null;
        // A null context or an empty package name skips the lookup and yields null.
        if (!TextUtils.isEmpty(pkgName) && ctx != null) {
            try {
                PackageManager pm = ctx.getPackageManager();
                pkgInfo = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("DOWNLOAD_APK", "getAppInfo " + e);
            }
        }
        return pkgInfo;
    }
}
