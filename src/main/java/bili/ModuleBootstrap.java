/*
 * init installs two providers into GameSceneFactory. The first looks up tab info and builds the
 * content fragment for a target type. The second builds friend, add-friends, blacklist and
 * delete-friend network scenes and checks friendship. Fragments are chosen by a switch on the
 * target type, and each scene method maps straight to one concrete scene class.
 */
package bili;

import android.os.Bundle;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.webview.WebViewFragment;

import java.util.Set;

public class ModuleBootstrap {

    public static void init() {
        registerFragments();
        registerNetworkFactories();
    }

    private static void registerFragments() {
        // The provider is an anonymous class, so each call reaches the AccountMgr and
        // MainFragmentFactory singletons at call time rather than at registration.
        GameSceneFactory.setFragmentProvider(new GameSceneFactory.FragmentProvider() {
            @Override
            public TabItem getTab(int gameId) {
                // Tab info comes straight from MainFragmentFactory for the given game id.
                return MainFragmentFactory.getInstance().findFragmentInfo(gameId);
            }

            @Override
            public BaseContentFragment createFragment(FragmentLocator.FragmentTarget fragmentTarget) {
                BaseContentFragment contentFragment;
                // Types 1000 to 1003 build a web view fragment, 1004 and 1005 an information
                // fragment for a text or video channel, and any other type an EmptyFragment, so
                // the result is never null.
                switch (fragmentTarget.type) {
                    case 1000:
                        contentFragment = new WebViewFragment();
                        // Game id 0 is used when no current game is set.
                        int gameId = 0;
                        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                        if (gameInfo != null) gameId = gameInfo.f_gameId;
                        // Passes the tag name and tag id text with 1 as the third argument; 1001
                        // and 1002 pass 3 instead, and 1003 passes 1 like this case. Every web
                        // view case then marks the fragment as hosted in a view pager.
                        WebViewUtil.createFragmentArguments(gameId, fragmentTarget.tagName, 1, fragmentTarget.tagIdText, (WebViewFragment) contentFragment);
                        ((WebViewFragment) contentFragment).setInViewPager(true);
                        break;
                    case 1002:
                    case 1001:
                        contentFragment = new WebViewFragment();
                        int gameId2 = 0;
                        GameItem gameInfo2 = AccountMgr.getInstance().getCurrentGameInfo();
                        if (gameInfo2 != null) gameId2 = gameInfo2.f_gameId;
                        WebViewUtil.createFragmentArguments(gameId2, fragmentTarget.tagName, 3, fragmentTarget.tagIdText, (WebViewFragment) contentFragment);
                        ((WebViewFragment) contentFragment).setInViewPager(true);
                        break;
                    case 1003:
                        int gameId3 = 0;
                        contentFragment = new WebViewFragment();
                        GameItem gameInfo3 = AccountMgr.getInstance().getCurrentGameInfo();
                        if (gameInfo3 != null) gameId3 = gameInfo3.f_gameId;
                        WebViewUtil.createFragmentArguments(gameId3, fragmentTarget.tagName, 1, fragmentTarget.tagIdText, (WebViewFragment) contentFragment);
                        ((WebViewFragment) contentFragment).setInViewPager(true);
                        break;
                    case 1004: {
                        contentFragment = new InformationFragment();
                        Channel channel = new Channel();
                        // Same setup as type 1005 except for the channel type string. The channel
                        // takes its id from tagIdValue and its name from tagName, with caching on.
                        channel.type = "text";
                        channel.cache = true;
                        channel.channelId = fragmentTarget.tagIdValue;
                        channel.channelName = fragmentTarget.tagName;
                        Bundle bundle = new Bundle();
                        // modId and eventId are both fixed at 0, and the channel travels as a
                        // parcelable under the "channel" key.
                        bundle.putInt("modId", 0);
                        bundle.putInt("eventId", 0);
                        bundle.putParcelable("channel", channel);
                        contentFragment.setArguments(bundle);
                        break;
                    }
                    case 1005: {
                        contentFragment = new InformationFragment();
                        Channel channel = new Channel();
                        channel.type = "video";
                        channel.cache = true;
                        channel.channelId = fragmentTarget.tagIdValue;
                        channel.channelName = fragmentTarget.tagName;
                        Bundle bundle = new Bundle();
                        bundle.putInt("modId", 0);
                        bundle.putInt("eventId", 0);
                        bundle.putParcelable("channel", channel);
                        contentFragment.setArguments(bundle);
                        break;
                    }
                    default:
                        contentFragment = new EmptyFragment();
                        break;
                }
                return contentFragment;
            }
        });
    }

    private static void registerNetworkFactories() {
        // Each factory method returns a new scene for the caller to send; the single-user and
        // set-of-users add-friend methods use two different constructors of AddFriendScene.
        GameSceneFactory.setSceneProvider(new GameSceneFactory.SceneProvider() {
            @Override
            public LegacyNetScene createAddFriendScene(String remark, long sourceUserId) {
                return new AddFriendScene(remark, sourceUserId);
            }

            @Override
            public LegacyNetScene createAddFriendsScene(Set<Long> userIds) {
                return new AddFriendScene(userIds);
            }

            @Override
            public LegacyNetScene createBlacklistScene(long userId) {
                return new AddBlacklistRequest(userId);
            }

            @Override
            public LegacyNetScene createDeleteFriendScene(long userId) {
                return new DeleteUserFriendScene(userId);
            }

            @Override
            public boolean isAvailable(long userId, long targetUserId) {
                // Availability here means the two users are app friends, as reported by
                // AppFriendShipManager.
                return AppFriendShipManager.getInstance().isAppFriend(userId, targetUserId);
            }
        });
    }
}
