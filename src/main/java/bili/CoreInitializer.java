package bili;

import android.content.Context;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.GameManager;

/**
 * The first start-up step: gives the network layer (GlobalRegistry) what every request reads:
 * the application context, the game and service state, the signed-in user and the channel.
 */
public class CoreInitializer {

    public static void init(Context context) {
        GlobalRegistry.setContext(context.getApplicationContext());
        GlobalRegistry.setController(new Measurable() {
            /**
             * Scenes are sent only while this is false.
             */
            @Override
            public boolean isEnabled() {
                return ServerUrl.serviceStopped;
            }

            /**
             * The game picked in the app.
             */
            @Override
            public int getWidth() {
                return GameManager.getCurrentGameId();
            }

            /**
             * The game this build of the app is for.
             */
            @Override
            public int getHeight() {
                return GameToolsManager.getInstance().getGameId();
            }
        });
        GlobalRegistry.setReporter(new UserSession() {
            @Override
            public String getUserId() {
                return AccountHelper.getUserId();
            }

            @Override
            public String getToken() {
                return AccountHelper.getToken();
            }

            /**
             * The login type of the signed-in account, or "" without one.
             */
            @Override
            public String getSessionKey() {
                Account account = AccountHelper.getAccount();
                return account != null ? String.valueOf(account.getLoginAccountType()) : "";
            }
        });
        GlobalRegistry.setFetcher(new ItemInfoProvider() {
            @Override
            public String getTitle() {
                return GameToolsManager.getInstance().getChannel();
            }

            @Override
            public String getSubtitle() {
                return GameToolsManager.getInstance().getChannelName();
            }
        });
    }

    /**
     * A page that has become visible to the user is stamped with the time, as its last active
     * time; a page that is hidden keeps the stamp it has.
     */
    public static void notifyVisibility(EngineIdHolder page, boolean visible) {
        if (visible) {
            page.setLastActiveTime(System.currentTimeMillis());
        }
    }
}
