/*
 * Static helpers shared by the player views: loading image assets as drawables (scaled or
 * nine-patch), capturing screen metrics, checking orientation and connectivity, converting dp, and
 * writing fields by reflection. initScreenMetrics fills the public static size and density fields
 * once, and the views read density from there to pick image scales and paddings. loadDrawable
 * keeps a static AssetManager across calls, built from assetPath when that file exists and
 * otherwise taken from the caller's context. setFieldValue goes through findField,
 * findFieldInHierarchy and makeAccessible in that order.
 */
package com.tencent.wegame.videoplayer.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class VideoUtils {

    private static final String LOG_TAG = "VideoUtils";
    /**
     * Smaller and larger of the display's pixel sides, so they stay the same whatever the
     * rotation; they are 0 until initScreenMetrics runs.
     */
    public static int minScreenSize;
    public static int maxScreenSize;
    /**
     * Display density rounded to two decimals by initScreenMetrics; the views multiply image
     * scales and paddings by it.
     */
    public static float density;
    public static float xDpi;
    public static float yDpi;
    public static float densityDpi;
    /**
     * Path to a file whose assets loadDrawable opens instead of the app's own; when it is empty or
     * unset, the context's assets are used.
     */
    public static String assetPath;
    /**
     * Once resolved, it is cached and shared by all later loadDrawable calls.
     */
    private static AssetManager assetManager = null;
    /**
     * Set by the first initScreenMetrics call that has a non-null context; after that the metric
     * fields are never refreshed.
     */
    private static boolean initialized = false;

    /**
     * Returns null for a null context or an empty name. It also returns null when the asset can't
     * be opened or decoded, because every Throwable is caught and printed.
     */
    public static Drawable loadDrawable(String fileName, DIRECTORY directory, Context context, float scale) {

        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Built only while nothing is cached and assetPath is set; once a manager is cached,
            // later calls reuse it.
            if (assetManager == null && !TextUtils.isEmpty(assetPath)) {
                try {
                    File file = new File(assetPath);
                    if (file.exists()) {
                        // AssetManager offers no public way to add a path, so addAssetPath is
                        // called by reflection. Any failure leaves the field null, so the
                        // context's assets are used just below.
                        assetManager = AssetManager.class.newInstance();
                        Method addAssetPath = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
                        addAssetPath.setAccessible(true);
                        addAssetPath.invoke(assetManager, assetPath);
                    }
                } catch (Exception e) {
                    assetManager = null;
                    e.printStackTrace();
                }
            }


            // Also replaces a cached manager whenever assetPath is empty, so clearing assetPath
            // switches back to the context's assets.
            if (assetManager == null || TextUtils.isEmpty(assetPath)) {
                assetManager = context.getAssets();
            }
            // The path is the directory prefix plus the name, e.g. COMMON and "battery_full.png"
            // give "Common/battery_full.png".
            inputStream = assetManager.open(builder.append(getDirectoryPath(directory)).append(fileName).toString());
            bitmap = BitmapFactory.decodeStream(inputStream);

            Drawable drawable;
            // A nine-patch needs a ".9.png" or ".9.PNG" suffix with at least one character before
            // it, plus a valid chunk. It is returned here, before scaling, so scale is ignored for
            // it.
            if (bitmap != null && (fileName.indexOf(".9.png") > 0 || (fileName.indexOf(".9.PNG") > 0)) && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                drawable = new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
                return drawable;
            }

            // Scales both sides and truncates, e.g. a 100x40 bitmap at 1.5 becomes 150x60. The
            // original is recycled only when a distinct bitmap came back, since the same object
            // may be returned.
            if (scale != 1.0f && bitmap != null) {
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                if (scaleBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = scaleBitmap;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // The stream is closed on every path, including after a caught failure; errors while
            // closing are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
    }

    /**
     * Rounds half up, e.g. 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28px. Reads
     * the context's live density, not the cached static field.
     */
    public static int dpToPx(final Context context, final float dp) {
        return (int) (((double) dp * context.getResources().getDisplayMetrics().density) + 0.5);
    }

    /**
     * Walks up from clazz through its superclasses and returns the first declared field with that
     * name, at any visibility. Returns null if none matches; Object's own fields are never
     * searched.
     */
    protected static Field findFieldInHierarchy(Class clazz, String name) {
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }

            clazz = clazz.getSuperclass();
        }
        return null;
    }

    protected static Field findField(Object instance, String name) {
        return findFieldInHierarchy(instance.getClass(), name);
    }

    /**
     * Maps each DIRECTORY to its asset folder with a trailing slash, so loadDrawable can append
     * the file name. Null or any other value gives "", which means the asset root.
     */
    public static String getDirectoryPath(DIRECTORY directory) {
        if (directory == DIRECTORY.COMMON) {
            return "Common/";
        }
        if (directory == DIRECTORY.CONTROLLERBASE) {
            return "ControllerBase/";
        }
        if (directory == DIRECTORY.RECOMMOND) {
            return "Recommend/";
        }
        if (directory == DIRECTORY.DLNA) {
            return "Dlna/";
        }
        return "";
    }

    /**
     * Returns 1 for portrait, 2 for landscape and 3 for a square display.
     */
    public static int getScreenOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int orientation;
        if (screenWidth == screenHeight) {
            orientation = 3;
        } else if (screenWidth < screenHeight) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        return orientation;
    }

    public static void initScreenMetrics(Context context) {
        if (context == null) {
            return;
        }

        if (initialized) {
            return;
        }

        initialized = true;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Taking the min and max makes both values independent of the current rotation.
        minScreenSize = Math.min(metrics.heightPixels, metrics.widthPixels);
        maxScreenSize = Math.max(metrics.heightPixels, metrics.widthPixels);
        // Rounds to two decimals: 2.625 becomes 262.5, which rounds to 263 and gives 2.63.
        density = Math.round(metrics.density * 100) / 100f;
        densityDpi = metrics.densityDpi;
        xDpi = metrics.xdpi;
        yDpi = metrics.ydpi;
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when the active network is the mobile type and reports itself both available
        // and connected; Wi-Fi or no active network gives false.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.w(LOG_TAG, "couldn't get connectivity manager");
        } else {
            // Scans every known network, not only the active one, and returns true at the first
            // connected one.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].isConnected()) {
                        Log.d(LOG_TAG, "network is available");
                        return true;
                    }
                }
            }
        }
        Log.d(LOG_TAG, "network is not available");
        return false;
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    protected static void makeAccessible(Field field) {
        // setAccessible is called only when the field or its declaring class isn't public; a
        // public field on a public class is left as it is.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    /**
     * The runtime check backs the lint suppression: setBackground exists from Jelly Bean on, and
     * older versions fall back to setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    public static void setViewBackground(View view, Drawable drawable) {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Throws IllegalArgumentException when no class up the hierarchy declares the field. An
     * IllegalAccessException on the write is swallowed, so the value can stay unchanged without
     * any signal.
     */
    public static void setFieldValue(Object object, String name, Object value) {
        Field field = findField(object, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + object + "]");
        }
        makeAccessible(field);
        try {
            field.set(object, value);
        } catch (IllegalAccessException ignored) {

        }
    }

    /**
     * Asset folders that getDirectoryPath maps to path prefixes.
     */
    public static enum DIRECTORY {
        COMMON,
        CONTROLLERBASE,
        RECOMMOND,
        DLNA
    }

}
