/*
 * Produces a cache key tied to the installed app version, one per package name. obtain looks the
 * key up in a static concurrent map. On a miss it builds the key through createSignature, which
 * reads PackageInfo via getPackageInfo2, turns it into a string with getVersionString and wraps
 * that in a FileKey. Keys stay cached for the life of the process, so a version change is only
 * seen by a new process.
 */
package bili;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A signature based on the current version of the application being used.
 * 
 * 缓存过期的key生成器
 */
public final class AppVersionSignature {
    /**
     * Keyed by package name and filled lazily by obtain; it holds at most one Key per package.
     */
    private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();
    /**
     * 获得app信息
     */
    @Nullable
    private static PackageInfo getPackageInfo2(@NonNull Context context) {
        try {
            // Flags 0 asks only for the basic PackageInfo, which already carries versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged and reported as null instead of being thrown, which leaves
            // getVersionString to choose a fallback.
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }
        return null;
    }

    /**
     * 返回版本字符串
     */
    @NonNull
    private static String getVersionString(@Nullable PackageInfo packageInfo) {
        // Example: versionCode 42 gives "42". With no PackageInfo a random UUID is used; because
        // obtain caches the result, the value is fixed within this process but different in every
        // new one, so keys built from it never match across processes.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    /**
     * 获得当前包名对应的key
     */
    @NonNull
    public static Key obtain(@NonNull Context context) {
        String packageName = context.getPackageName();
        // On a miss, two threads can both build a key. putIfAbsent keeps whichever arrived first,
        // and the other thread returns that cached one, so every caller gets the same Key for a
        // package.
        Key result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            Key toCache = signatureCache.putIfAbsent(packageName, result);
            if (toCache != null) {
                result = toCache;
            }
        }
        return result;
    }

    /**
     * 根据版本号生成key
     */
    @NonNull
    private static Key createSignature(@NonNull Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        String versionString = getVersionString(packageInfo);
        return new FileKey(versionString);
    }
}
