/*
 * Static helpers for user pages. One sends a role scene in the background and shows a toast for
 * its outcome; the others open either the native moment screen or a Flutter homepage. Each open
 * entry point chooses by game id, 1 for the moment screen and any other value for the homepage.
 * Both targets work out a source type from whether the viewed user is the viewer. Arguments come
 * directly, from a ContextWrapper or from a map.
 */
package bili;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentMainActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Map;

import org.json.JSONObject;

public class MomentRequestHelper {
    public static void sendWithToast(long userId) {
        // If the factory returns a null scene, nothing is sent and no toast appears.
        LegacyNetScene netScene = GameSceneFactory.createRoleScene(userId);
        if (netScene != null) {
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object extra) {
                    // Only errType 0 counts as success; any other value shows the failure text.
                    if (errType == 0) {
                        TGTToast.showToast(ToastTexts.sendSuccess);
                    } else {
                        TGTToast.showToast(ToastTexts.sendFail);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(netScene);
        }
    }

    public static void openMomentOrHomepage(Activity act, long userId, long friendUserId, int sourceType, int gameId) {
        // The sourceType parameter is forwarded as the scene argument; both targets work out their
        // own source type.
        if (gameId == 1) {
            openMomentMain(act, userId, friendUserId, sourceType);
        } else {
            openHomepage(act, userId, friendUserId, sourceType);
        }
    }

    public static void openMomentOrHomepageForWrapper(Activity activity, ContextWrapper wrapper, long friendUserId, int gameId) {
        if (gameId == 1) {
            openMomentMain(activity, wrapper.userId, friendUserId, wrapper.scene);
        } else {
            openHomepage(activity, wrapper.userId, friendUserId, wrapper.scene);
        }
    }

    public static void openMomentFromParams(Map ctx) {
        // Missing numeric keys default to 0, so a map without gameId opens the homepage; a missing
        // activity makes either target do nothing.
        openMomentOrHomepage((Activity) ctx.get("activity"), MapUtil.getLong(ctx, "userId", 0L), MapUtil.getLong(ctx, "friendUserId", 0L), MapUtil.getInt(ctx, "scene", 0), MapUtil.getInt(ctx, "gameId", 0));
    }

    public static void openMomentMain(Activity act, long userId, long friendUserId, int scene) {
        // 1 when viewing one's own page and 2 otherwise; for example, userId 5 with friendUserId 5
        // gives 1.
        int sourceType = friendUserId == userId ? 1 : 2;
        if (act != null) {
            MomentMainActivity.startMoment(act, friendUserId, sourceType, scene);
        }
    }

    public static void openHomepage(Activity act, long userId, long friendUserId, int scene) {
        openHomepageWithIntent(act, userId, friendUserId, scene, "");
    }

    public static void openHomepageWithIntent(Activity act, long userId, long friendUserId, int scene, String intent) {
        int sourceType = friendUserId == userId ? 1 : 2;
        if (act != null) {
            // Looks up the activity class registered for the Flutter homepage route and aims the
            // intent at it before dispatching.
            Class<?> flutterClz = Router.getTargetClass(new FlutterHost(act).path("homepage").build());
            Intent homepageIntent = new Intent();
            homepageIntent.setClass(act, flutterClz);
            homepageIntent.putExtra("friendUserId", friendUserId);
            homepageIntent.putExtra("sourceType", sourceType);
            homepageIntent.putExtra("scene", scene);
            // The intent string, which is empty when called through openHomepage, goes to
            // dispatchHomePage together with the prepared Intent.
            HomePageRouter.dispatchHomePage(act, homepageIntent, friendUserId, 0L, intent, 0);
        }
    }
}
