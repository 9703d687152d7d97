package bili;

import android.content.Context;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;

import java.util.Map;

/**
 * Serves the contact methods that pages call through MethodRouter (see ContactRequests): storing a
 * contact, and following or unfollowing a user from an information page; and the live match chat
 * that LiveVideoChatLauncher opens (joining the match's live group, then its chat).
 */
public final class ServiceBridgeRegistry {
    /** Inferred: no file shows the server's value for a follow made from an information page. */
    private static final int FROM_INFORMATION = 1;

    public static void register(Context context) {
        MethodRouter.register("contact_addOrUpdateContact", new ResultRequester() {
            @Override
            public Void request(Map param, RouterCallback callback) {
                Object contact = param.get("contactObj");
                if (contact instanceof Contact) {
                    ContactStorage.getInstance().addOrUpdate((Contact) contact);
                }
                return null;
            }
        }, null);
        MethodRouter.register("contact_subscribeFromInformation", new ResultRequester() {
            @Override
            public Void request(Map param, RouterCallback callback) {
                long friendUserId = MapUtil.getLong(param, "friendUserId");
                long infoId = MapUtil.getLong(param, "infoId");
                LegacyNetScene scene = MapUtil.getBoolean(param, "isSubscribe", false)
                        ? new AddFriendScene(String.valueOf(friendUserId), FROM_INFORMATION, infoId)
                        : new DeleteUserFriendScene(friendUserId, FROM_INFORMATION, infoId);
                scene.doScene();
                return null;
            }
        }, null);
        MethodRouter.register("chat_createLiveVideoChat", new ResultRequester() {
            @Override
            public Void request(Map param, RouterCallback callback) {
                LiveChatFragment.joinLiveGroupByMap(param);
                return null;
            }
        }, null);
    }
}
