/*
 * Packs the launch arguments, the Context itself included as an object entry, into a ParamMap and
 * opens the Flutter page "tgtutils_openurl" with them through MethodRouter, passing null as the
 * last argument.
 */
package bili;

import android.content.Context;

public class GameUrlLauncher {

    public static void openUrl(Context context,
                               String url,
                               String title,
                               int game_id,
                               boolean isBack,
                               boolean switchRole,
                               boolean needToAddParamForNormal,
                               boolean switchGame) {
        ParamMap params = new ParamMap();
        params.putObject("context", context);
        params.putString("url", url);
        params.putString("title", title);
        params.putInt("gameId", game_id);
        params.putBoolean("isBack", isBack);
        params.putBoolean("switchRole", switchRole);
        params.putBoolean("needToAddParamForNormal", needToAddParamForNormal);
        params.putBoolean("switchGame", switchGame);
        // A new FlutterHost is made on each call and is used only to build the page target.
        FlutterHost mDefaultFlutter = new FlutterHost(context);
        MethodRouter.openWithParams(mDefaultFlutter.setPage("tgtutils_openurl").build(), params, null);
    }

}
