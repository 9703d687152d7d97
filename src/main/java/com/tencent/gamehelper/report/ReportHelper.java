package com.tencent.gamehelper.report;

import bili.AccountStatisticsReporter;
import bili.EventTracker;

import java.util.Properties;

/**
 * Page and action reports of the role attribute page: each sends the module's common fields with
 * the caller's ids under a named event, through EventTracker.
 */
public class ReportHelper {

    /**
     * Module of the role pages (the role events of ChatEventReporter use the same one).
     */
    private static final String ROLE_MODULE = "505";

    public static void reportRoleAttributeOpen(int gameId, long roleId) {
        reportRole("role_attribute_open", gameId, roleId);
    }

    public static void reportRoleAttributeView(int gameId, long roleId) {
        reportRole("role_attribute_view", gameId, roleId);
    }

    /**
     * The chat button of the role attribute page, with the role that the chat opens with.
     */
    public static void reportSendMessage(int gameId, long roleId) {
        reportRole("role_attribute_send_message", gameId, roleId);
    }

    public static void reportVisitHomePage(String userId) {
        Properties properties = EventTracker.createProperties(ROLE_MODULE);
        properties.put("friendUserId", userId);
        EventTracker.report(ROLE_MODULE, "visit_home_page", properties);
    }

    /**
     * An in-app share: reported like the other web shares of the app.
     */
    public static void reportShare(String url, String title, String summary) {
        AccountStatisticsReporter.reportShareParams(url, title, summary, null);
    }

    private static void reportRole(String event, int gameId, long roleId) {
        Properties properties = EventTracker.createProperties(ROLE_MODULE);
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.report(ROLE_MODULE, event, properties);
    }
}
