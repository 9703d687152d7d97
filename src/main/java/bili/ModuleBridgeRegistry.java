package bili;

import android.content.Context;

import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;

import java.util.Map;

/**
 * Serves the page jumps that other modules ask for through MethodRouter (see ActivityJumper):
 * "jumpToActivity" opens the home page of friendUserId.
 */
public final class ModuleBridgeRegistry {

    public static void register(Context context) {
        MethodRouter.register("jumpToActivity", new ResultRequester() {
            @Override
            public Void request(Map param, RouterCallback callback) {
                HomePageActivity.launchByUserId((Context) param.get("activity"),
                        MapUtil.getLong(param, "friendUserId"));
                return null;
            }
        }, null);
    }
}
