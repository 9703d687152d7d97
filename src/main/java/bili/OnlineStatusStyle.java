package bili;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;

/**
 * How a contact's online status is drawn next to its name: the text color and the status icon for
 * f_onlineStatus (1 community online, 2 chatting, 3 game online, 4 in game, else offline).
 */
public final class OnlineStatusStyle {
    private static final int ONLINE_COLOR = 0xFF23B26D;
    private static final int OFFLINE_COLOR = 0xFF999999;

    private OnlineStatusStyle() {
    }

    public static int getTextColor(Contact contact) {
        return contact != null && contact.isOnline() ? ONLINE_COLOR : OFFLINE_COLOR;
    }

    /**
     * The same for a platform (community) contact, whose f_onlineStatus has the same codes.
     */
    public static int getTextColor(AppContact contact) {
        return contact != null && contact.isOnline() ? ONLINE_COLOR : OFFLINE_COLOR;
    }

    public static int getIconRes(AppContact contact) {
        return getIconRes(contact != null ? contact.f_onlineStatus : 0);
    }

    /**
     * The icon of the status, the same ones the contact list shows.
     */
    public static int getIconRes(Contact contact) {
        return getIconRes(contact != null ? contact.f_onlineStatus : 0);
    }

    private static int getIconRes(int onlineStatus) {
        switch (onlineStatus) {
            case 1:
                return ResIds3.iconOnline;
            case 2:
                return ResIds3.iconAway;
            case 3:
                return ResIds3.iconBusy;
            case 4:
                return ResIds3.iconOff;
            default:
                return ResIds3.iconDefault;
        }
    }
}
