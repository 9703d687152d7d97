/*
 * Forwards role actions through MethodRouter to a named FlutterHost method, passing gameId and
 * context in a ParamMap.
 */
package bili;

import android.content.Context;

public class RoleBindingHelper {

    public static void launchRoleActivity(Context context, int gameId) {
        ParamMap params = new ParamMap();
        params.putInt("gameId", gameId);
        params.putObject("context", context);
        MethodRouter.openWithParams(new FlutterHost(context).method("launchRoleActivity").build(),
                params, null);
    }

    public static boolean isBindRole(int gameId, Context context) {
        ParamMap params = new ParamMap();
        params.putInt("gameId", gameId);
        params.putObject("context", context);
        Boolean isBind = MethodRouter.openWithParams(new FlutterHost(context).method("isBindRole").build(),
                params, null);
        // A null result is treated as not bound.
        return (isBind != null) ? isBind : false;
    }

}
