package bili;

import com.tencent.gamehelper.model.MsgInfo;

import java.util.List;

/**
 * What a chat presenter calls on its screen. A list type of 0 is the main message list, 1 the sub
 * list.
 */
public interface ChatView {
    void refreshView();

    /**
     * Redraws the list of the given type. A position below 0 only redraws; otherwise the list
     * scrolls to that position, offset pixels from the top.
     */
    void refreshList(int type, int position, int offset);

    /**
     * @return true while older messages of the list of the given type are loading at its top.
     */
    boolean isTopLoading(int type);

    /**
     * Shows the unread count of the list of the given type.
     */
    void updateUnreadBadge(int type);

    /**
     * Official or mentioning messages that the user has not read yet.
     */
    void onOfficialMessages(List<MsgInfo> messages);

    /**
     * The chat's contact, role and remarks are known or changed; screens that show them redraw
     * here.
     */
    default void onChatReady() {
    }
}
