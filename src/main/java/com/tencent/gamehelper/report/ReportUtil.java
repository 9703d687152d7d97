package com.tencent.gamehelper.report;

import android.text.TextUtils;

import bili.AppContext;
import bili.EventTracker;
import bili.ModuleStat;

import java.util.Properties;

/**
 * Page reports of the app's own screens, sent through EventTracker and ModuleStat.
 */
public class ReportUtil {

    /** The page named key closed its view; a page without a key reports nothing. */
    public static void onViewDestroyed(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Properties properties = EventTracker.createBaseProperties("501");
        properties.setProperty("page", key);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "page_view_destroyed", properties);
    }

    /** The page came into view: its page id reported under its module, as ModuleStat enters a page. */
    public static void reportPageShow(int pageId, int module) {
        ModuleStat.onEnter(pageId, module);
    }

    /** The page went away: the page's visit is closed. */
    public static void reportPageDestroy(int pageId) {
        ModuleStat.onExit(pageId);
    }
}
