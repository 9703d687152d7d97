/*
 * Packs the activity, both user ids, scene and game id into a ParamMap, then passes it with a
 * FlutterHost built for the "jumpToActivity" action to MethodRouter.openWithParams.
 */
package bili;

import android.app.Activity;

public class ActivityJumper {
    public static void openActivity(Activity activity, long userId, long friendUserId, int scene, int gameId) {

        ParamMap params = new ParamMap();
        params.putObject("activity", activity);
        params.putLong("userId", userId);
        params.putLong("friendUserId", friendUserId);
        params.putInt("scene", scene);
        params.putInt("gameId", gameId);

        MethodRouter.openWithParams(new FlutterHost(activity).setAction("jumpToActivity").build(), params, null);
    }
}
