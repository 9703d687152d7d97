package bili;

import java.util.Properties;

/**
 * Click and exposure reports of the packet, chat and moment screens, sent through EventTracker
 * under named events.
 */
public class EventReporter {

    public static void reportPkgSingleShow(int gameId, long roleId) {
        ChatEventReporter.reportRoleAction("pkg_single_show", gameId, roleId);
    }

    public static void reportPkgSendClick(int gameId, long roleId) {
        ChatEventReporter.reportRoleAction("pkg_single_send_click", gameId, roleId);
    }

    public static void reportPkgMoreClick(int gameId, long roleId) {
        ChatEventReporter.reportRoleAction("pkg_more_click", gameId, roleId);
    }

    public static void reportChangeRoleClick() {
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "chat_change_role_click", EventTracker.createBaseProperties("501"));
    }

    public static void reportOuterVideoClick() {
        Properties properties = EventTracker.createBaseProperties("501");
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "outer_video_click", properties);
    }
}
