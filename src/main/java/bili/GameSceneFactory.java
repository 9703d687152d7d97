/*
 * Keeps process-wide providers for content fragments and social network scenes, which are set from
 * outside through static setters. Each create method forwards to the scene provider and returns
 * null while none is set, so callers must handle a null scene. The fields have no synchronization
 * or volatile marking.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.Set;

public class GameSceneFactory {

    private static FragmentProvider fragmentProvider;
    private static SceneProvider sceneProvider;


    /**
     * Forwards the set of user ids to createAddFriendsScene.
     */
    public static LegacyNetScene createSetScene(Set<Long> tUserIds) {
        return sceneProvider == null ? null : sceneProvider.createAddFriendsScene(tUserIds);
    }

    /**
     * Forwards the user id to createBlacklistScene.
     */
    public static LegacyNetScene createRoleScene(long cUserId){
        return sceneProvider == null ? null : sceneProvider.createBlacklistScene(cUserId);
    }

    /**
     * Forwards to createAddFriendScene with extEid passed through unchanged.
     */
    public static LegacyNetScene createScene(String extEid, long cUserId){
        return sceneProvider == null ? null : sceneProvider.createAddFriendScene(extEid, cUserId);
    }

    /**
     * Forwards the user id to createDeleteFriendScene.
     */
    public static LegacyNetScene createFriendScene(long cUserId){
        return sceneProvider == null ? null : sceneProvider.createDeleteFriendScene(cUserId);
    }

    public static FragmentProvider getFragmentProvider() {
        return fragmentProvider;
    }

    public static SceneProvider getSceneProvider() {
        return sceneProvider;
    }

    /**
     * Passing null makes getFragmentProvider return null.
     */
    public static void setFragmentProvider(FragmentProvider fragmentProvider) {
        GameSceneFactory.fragmentProvider = fragmentProvider;
    }

    /**
     * Passing null makes every create method return null.
     */
    public static void setSceneProvider(SceneProvider sceneProvider) {
        GameSceneFactory.sceneProvider = sceneProvider;
    }

    public interface FragmentProvider {
        BaseContentFragment createFragment(FragmentLocator.FragmentTarget target);
        TabItem getTab(int id);
    }

    public interface SceneProvider {
        LegacyNetScene createAddFriendsScene(Set<Long> tUserIds);
        LegacyNetScene createAddFriendScene(String extEid, long cUserId);
        LegacyNetScene createBlacklistScene(long cUserId);
        LegacyNetScene createDeleteFriendScene(long cUserId);

        boolean isAvailable(long currentUserId, long id);
    }
}
