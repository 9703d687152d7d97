package bili;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * View and app helpers (AppHelper hands its view helpers on to these): the activity of a view, the
 * soft keyboard per activity, installed apps, memory size, counts for display, query parameters
 * and the clipboard.
 */
public class ViewUtil {

    private static Context context() {
        return GameToolsManager.getInstance().getContext();
    }

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /**
     * The activity the view is shown in, or null.
     */
    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(View view) {
        return findActivity(view);
    }

    /**
     * The click listener set on the view, or null (read from the view's listener record).
     */
    public static View.OnClickListener getClickListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field clickField = info.getClass().getDeclaredField("mOnClickListener");
            clickField.setAccessible(true);
            return (View.OnClickListener) clickField.get(info);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the screen on while the activity shows, or lets it turn off again.
     */
    public static void setKeepScreenState(Activity activity, boolean keepOn) {
        if (activity == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The view's activated state.
     */
    public static void setViewFlag(View view, boolean activated) {
        view.setActivated(activated);
    }

    /**
     * Opens the url (another app's scheme or a web page) outside the app.
     */
    public static void openSchemeExternal(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the url.
        }
    }

    /**
     * Puts the debug text on the clipboard, from where it is pasted into a report.
     */
    public static void openScheme(String text) {
        copyToClipboard(text);
    }

    /**
     * Whether the app with this package name is installed (callers pass "com.tencent.mm").
     */
    public static boolean isValidUrl(String packageName) {
        return isAppInstalled(packageName);
    }

    /**
     * The view's activity, else its own context.
     */
    public static Context getHostContext(View view) {
        Activity activity = findActivity(view);
        return activity != null ? activity : view.getContext();
    }

    /**
     * Counts of ten thousand and more in units of 万, as MiscUtils.formatCount.
     */
    public static String formatCount(int count) {
        return MiscUtils.formatCount(count);
    }

    public static String formatTodayCount(int count) {
        return MiscUtils.formatCount(count);
    }

    public static String formatNumber(long number) {
        return number > Integer.MAX_VALUE ? MiscUtils.formatCount(Integer.MAX_VALUE) : MiscUtils.formatCount((int) number);
    }

    /**
     * Focuses the input and opens the keyboard for it, or closes the keyboard.
     */
    public static void setSoftInputVisible(View input, boolean visible) {
        if (visible) {
            KeyboardUtil.showKeyboard(input);
        } else {
            KeyboardUtil.hideKeyboard(input);
        }
    }

    /**
     * Opens the keyboard for the activity's focused view, or closes the activity's keyboard.
     */
    public static void setSoftInputShown(Activity activity, boolean shown) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        View target = focused != null ? focused : activity.getWindow().getDecorView();
        setSoftInputVisible(target, shown);
    }

    public static void showSoftInput(Activity activity, boolean shown) {
        setSoftInputShown(activity, shown);
    }

    public static void updateWindowState(Activity activity, boolean shown) {
        setSoftInputShown(activity, shown);
    }

    /**
     * Makes the input focusable by touch; with showKeyboard it takes the focus and opens the
     * keyboard.
     */
    public static void initEditText(EditText editText, boolean showKeyboard) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (showKeyboard) {
            KeyboardUtil.showKeyboard(editText);
        }
    }

    /**
     * The query parameters of the url; empty for a url without any.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * A JSON object of counts by key; keys whose value is no number are left out.
     */
    public static HashMap<String, Integer> parseCountMap(String json) {
        HashMap<String, Integer> counts = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return counts;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Number) {
                    counts.put(key, ((Number) value).intValue());
                } else if (value instanceof String && TextUtils.isDigitsOnly((String) value) && !((String) value).isEmpty()) {
                    counts.put(key, Integer.parseInt((String) value));
                }
            }
        } catch (Exception e) {
            // Text that is no JSON object gives no counts.
        }
        return counts;
    }

    /**
     * The device's memory in megabytes.
     */
    public static long getTotalMemoryM(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    /**
     * The heap size in megabytes the system grants the app.
     */
    public static int getMemoryClass(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }

    /**
     * Text as it goes into the HTML of a message: &lt; &gt; &amp; and quotes escaped; null gives "".
     */
    public static String escape(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    public static String getEmojiText(String text) {
        return escape(text);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
