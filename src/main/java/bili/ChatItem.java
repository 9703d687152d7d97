package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * One row of a chat list: a message, or a time divider between messages. itemType picks the row
 * view in ChatItemView.createItemView and is also the adapter's view type.
 */
public class ChatItem {

    /** Row kind: 0 a message, 1 a time divider. */
    public int type;
    public MsgInfo msgInfo;
    public int itemType;
    public int viewType;
    /** 0 the compact text-style rows of a sub list, 1 a bubble row, 2 a boxed system row. */
    public int viewStyle = 1;
    public boolean isSelf;
    /** The sender's name is drawn in the highlight colour: the row is the user's own. */
    public boolean highlighted;
    /** Sent from the game side, so the header shows the role name. */
    public boolean isOpenBlackMsg;
    /** Time divider visibility: 0 shown, 1 hidden, anything else left as it is. */
    public int timeState;
    /** Time divider time, in seconds. */
    public long timestamp;

    /** A time divider for the given time in seconds. */
    public ChatItem(long timestamp) {
        this.type = 1;
        this.timestamp = timestamp;
        this.itemType = 1;
        this.viewType = 1;
    }

    public ChatItem(MsgInfo msgInfo, long roleId) {
        updateFields(msgInfo, roleId);
    }

    public ChatItem(int viewStyle, MsgInfo msgInfo, long roleId) {
        this.viewStyle = viewStyle;
        updateFields(msgInfo, roleId);
    }

    public MsgInfo getMsgInfo() {
        return msgInfo;
    }

    public boolean isDivider() {
        return type == 1;
    }

    /** Rebuilds the row from the message as seen by roleId (a role id, or an app user id). */
    public void updateFields(MsgInfo msgInfo, long roleId) {
        this.type = 0;
        this.msgInfo = msgInfo;
        if (msgInfo == null) {
            itemType = 0;
            viewType = 0;
            return;
        }
        timestamp = msgInfo.f_createTime;
        isSelf = roleId != 0 && (msgInfo.f_fromRoleId == roleId || msgInfo.f_fromUserId == roleId);
        highlighted = isSelf;
        isOpenBlackMsg = !msgInfo.isAppMessage();
        if (viewStyle != 0) {
            viewStyle = TextUtils.isEmpty(msgInfo.f_globalStyle) ? 1 : 2;
        }
        itemType = viewStyle == 0 ? textStyleType(msgInfo) : bubbleType(msgInfo, isSelf);
        viewType = itemType;
    }

    private static int textStyleType(MsgInfo msgInfo) {
        switch (msgInfo.f_type) {
            case 0:
                return 19;
            case 1:
                return 20;
            case 2:
                return 21;
            case 4:
                return 22;
            case 8:
                return 23;
            case 11:
                return 24;
            default:
                return bubbleType(msgInfo, false);
        }
    }

    private static int bubbleType(MsgInfo msgInfo, boolean self) {
        if (msgInfo.f_isIllegal == 1) {
            return 9;
        }
        switch (msgInfo.f_type) {
            case 0:
                return self ? 4 : 3;
            case 1:
                return self ? 6 : 5;
            case 2:
                return self ? 8 : 7;
            case 3:
                return 2;
            case 4:
                return self ? 11 : 10;
            case 5:
                return 12;
            case 6:
                return 13;
            case 8:
                return self ? 16 : 15;
            case 11:
                return self ? 18 : 17;
            case 15:
                return 31;
            case 17:
                return 44;
            case 18:
                return self ? 29 : 28;
            case 36:
                return self ? 33 : 32;
            case 39:
                return 35;
            case 40:
                return 40;
            case 54:
                return 46;
            case 7:
            case 9:
            case 10:
            case 55:
                return 14;
            default:
                return 0;
        }
    }
}
