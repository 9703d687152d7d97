package bili;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the page statistics of the mobile analytics SDK: pages are reported when they
 * start and end (an activity by its class name, as it resumes and pauses). No analytics service
 * is reachable, so each page is written to the log under the tag "PageTracker" with the time it
 * stayed open.
 */
public class PageTracker {
    private static final String TAG = "PageTracker";

    /** Start times (elapsed-realtime milliseconds) of the pages that are open, by page name. */
    private static final Map<String, Long> openPages = new HashMap<>();

    public static void onPageStart(String pageName) {
        synchronized (openPages) {
            openPages.put(pageName, SystemClock.elapsedRealtime());
        }
        Log.d(TAG, "start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Long start;
        synchronized (openPages) {
            start = openPages.remove(pageName);
        }
        Log.d(TAG, "end " + pageName + (start != null ? " after " + (SystemClock.elapsedRealtime() - start) + "ms" : ""));
    }

    public static void onPageResume(Activity activity) {
        onPageStart(activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        onPageEnd(activity.getClass().getName());
    }

    /**
     * Forgets the open pages, as a new account's pages are counted on their own.
     */
    public static void reset() {
        synchronized (openPages) {
            openPages.clear();
        }
    }
}
