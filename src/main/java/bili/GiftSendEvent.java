package bili;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * Sends a paid gift in a live room. The request and the handling of its reply (the gift message's
 * status, server id and time) are those of the free gift; only the command differs.
 */
public class GiftSendEvent extends SendFreeGiftScene {

    public GiftSendEvent(int gameId, long giftId, int count, long groupId, long anchor, long roleId, MsgInfo msgInfo) {
        super(gameId, giftId, count, groupId, anchor, roleId, msgInfo);
    }

    @Override
    public String getSceneCmd() {
        return "/live/sendgift";
    }
}
