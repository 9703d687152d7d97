/*
 * Controls the status bar of an activity window: its height, colour, transparency and whether its
 * icons are drawn dark. On API 23 and later the standard system UI flags are used. On ROMs
 * reported by RomUtil.isMiui or RomUtil.isFlyme, the dark-icon flag is set through reflection on
 * ROM-specific window fields and methods, whose handles are cached in static fields once found.
 * setStatusBarMode and setStatusBarTextDark pick the path. applyStatusBarPadding resizes views
 * when the app's own status-bar dimension differs from the system one.
 */
package bili;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.common.log.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏操作类
 */

public class StatusBarUtil {
    /**
     * Reflection handles shared by all calls; each is looked up by the init methods and stays null
     * until that lookup succeeds.
     */
    private static Class miuiLayoutParamsClass;
    private static Field miuiExtraFlagField;
    private static Field meizuFlagsField;
    private static Field meizuDarkIconFlag;
    private static Method setExtraFlagsMethod;

    /**
     * 获取状态栏高度
     *
     * @return 高度
     */
    public static int getStatusBarHeight() {
        Context context = AppContext.getInstance().getContext();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        return resourceId != 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static void initFlymeFields(Window window) throws Throwable {
        if (meizuDarkIconFlag == null) {
            // Either lookup throws when the field does not exist; the caller catches that and
            // reports failure.
            meizuDarkIconFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        }

        // read flags
        if (meizuFlagsField == null) {
            meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        }
    }

    private static void initMiuiFields(Class<? extends Window> clazz) throws Throwable {
        if (miuiLayoutParamsClass == null) {
            // The layout-params class must be loaded before its flag field can be read; the setter
            // is looked up on the concrete window class.
            miuiLayoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        }

        if (miuiExtraFlagField == null) {
            miuiExtraFlagField = miuiLayoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        }

        if (setExtraFlagsMethod == null) {
            setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
        }
    }

    public static boolean hasNavigationBar(Context context) {
        int padding = context.getResources().getDimensionPixelSize(DimenRes.statusBarHeight);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        // True only when the app dimension is non-zero and differs from the system value; for
        // example 0, or 24 against a system 24, both give false.
        return padding != 0 && padding != statusBarHeight;
    }

    private static boolean setFlymeStatusBarMode(Window window, boolean dark) {
        boolean result = true;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                initFlymeFields(window);

                // set
                meizuDarkIconFlag.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                // The flag constant is static, hence getInt(null). Its bit is ORed in for dark
                // icons and masked out otherwise, leaving the other bits unchanged. setAttributes
                // then makes the window apply the changed params.
                int originMeizuFlags = meizuDarkIconFlag.getInt(null);
                int value = meizuFlagsField.getInt(lp);
                if (dark) {
                    value |= originMeizuFlags;
                } else {
                    value &= ~originMeizuFlags;
                }
                meizuFlagsField.setInt(lp, value);
                window.setAttributes(lp);
            } catch (Throwable t) {
                t.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }

        TLog.d("StatusBarUtil", "setFlymeStatusBarMode, result=" + result + " dark=" + dark);
        // False when the window is null or any reflection step threw.
        return result;
    }

    private static boolean setMiuiStatusBarMode(Window window, boolean dark) {
        boolean result = true;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                initMiuiFields(clazz);

                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as mask clears it.
                int originMiuiFlags = miuiExtraFlagField.getInt(miuiLayoutParamsClass);
                if (dark) {
                    setExtraFlagsMethod.invoke(window, originMiuiFlags, originMiuiFlags);
                } else {
                    setExtraFlagsMethod.invoke(window, 0, originMiuiFlags);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                result = false;
            }

            // the system UI flags are only applied when the MIUI extra flags were set
            if (result) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            // This replaces every other system UI flag, keeping only
                            // layout-fullscreen and light-status-bar.
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            // Only the light-status-bar bit is cleared; layout flags such as
                            // layout-fullscreen are kept.
                            View decor = window.getDecorView();
                            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                } catch (Throwable t) {
                    // A failure here is printed but does not change the returned result.
                    t.printStackTrace();
                }
            }
        } else {
            result = false;
        }

        TLog.d("StatusBarUtil", "setMIUIStatusBarMode, result=" + result + " dark=" + dark);
        return result;
    }

    /**
     * Makes the bar transparent first, which clears the translucent flag and enables drawing
     * system bar backgrounds, then paints it with the given colour resource; content stays laid
     * out under the bar.
     */
    public static void setStatusBarColor(Activity activity, int resColorId) {
        // 设置状态栏透明
        setTransparentStatusBar(activity);

        // 使用windows
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(resColorId));
        TLog.d("StatusBarUtil", "setStatusBarColor, windows.setStatusBarColor()");
    }

    /**
     * 设置状态色
     *
     * @param activity
     * @param dark     前景色黑色，默认是白色
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        // API 23 and later without isMiui uses standard flags, so an isFlyme device on 23 or later
        // also takes this branch and isFlyme is only reached below 23. The final branch ignores
        // dark and just sets the background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !RomUtil.isMiui()) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!dark) {
                // Both branches replace all system UI flags; dark adds the light-status-bar flag,
                // which draws the icons dark.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(ColorRes.statusBarBackground));
            TLog.d("StatusBarUtil", "version >= 6.0, isMIUI = false, dark=" + dark);
        } else if (RomUtil.isMiui()) {
            setMiuiStatusBarMode(activity.getWindow(), dark);
        } else if (RomUtil.isFlyme()) {
            setFlymeStatusBarMode(activity.getWindow(), dark);
        } else {
            setStatusBarColor(activity, ColorRes.statusBarBackground);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean is_light) {
        // Each check flips the value once; on a device where both hold they cancel, so is_light
        // reaches setStatusBarMode unchanged.
        if (RomUtil.isStatusBarModeInverted()) {
            is_light = !is_light;
        }
        if (RomUtil.isMiui()) {
            is_light = !is_light;
        }
        setStatusBarMode(activity, is_light);
    }

    @TargetApi(19)
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Setting the flags outright also drops the light-status-bar bit, so setStatusBarTextDark
        // must run after this, not before, to keep dark icons.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void applyStatusBarPadding(Context context, View transTitleBar, View contentView) {
        int padding = context.getResources().getDimensionPixelSize(DimenRes.statusBarHeight);
        int statusBarHeight = getStatusBarHeight();
        // Nothing changes when the app dimension is 0 or already equals the system height.
        if (padding == 0 || padding == statusBarHeight) {
            return;
        }

        if (transTitleBar != null && transTitleBar.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = transTitleBar.getLayoutParams();
            // Title bar height is the status bar plus 48dp; for example, a 72px bar on a density-3
            // screen gives 72 + 144 = 216px.
            lp.height = statusBarHeight + DisplayUtils.dp2px(context, 48.0F);
            transTitleBar.setLayoutParams(lp);
        }

        if (contentView != null && contentView.getLayoutParams() != null) {
            // The content view's layout params must be MarginLayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            lp.topMargin = statusBarHeight;
            contentView.setLayoutParams(lp);
        }
    }

    /**
     * Only the icon colour changes; the bar keeps its colour (a web page paints its own view under
     * a transparent bar).
     */
    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        // Unlike setStatusBarMode, the ROM checks come before the version check. Below API 23 on
        // other ROMs nothing happens.
        if (RomUtil.isMiui()) {
            setMiuiStatusBarMode(activity.getWindow(), dark);
        } else if (RomUtil.isFlyme()) {
            setFlymeStatusBarMode(activity.getWindow(), dark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Only the light-status-bar bit is toggled; layout flags already set are kept.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * The title bar of a feed channel lies under the status bar: dark icons over a light title.
     */
    public static void setTitleColorMode(Activity activity, boolean dark) {
        setStatusBarTextDark(activity, dark);
    }

    /**
     * Immersive: the content (a video on top) is laid out under a transparent status bar;
     * otherwise the bar gets its own colour back and the content starts below it.
     */
    public static void setImmersive(Activity activity, boolean immersive) {
        if (immersive) {
            setTransparentStatusBar(activity);
        } else {
            Window window = activity.getWindow();
            // SYSTEM_UI_FLAG_VISIBLE is zero, so the layout and light-status-bar flags are all
            // cleared as well.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            window.setStatusBarColor(activity.getResources().getColor(ColorRes.statusBarBackground));
        }
    }
}
