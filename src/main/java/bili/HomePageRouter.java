/*
 * Opens the personal home page or the role page by packing the arguments into a ParamMap and
 * passing it to MethodRouter.openWithParams, together with a Uri built by FlutterHost that names
 * the target method. The three startHomePage variants all end in dispatchHomePage, which fills any
 * argument they don't take with a default.
 */
package bili;

import android.net.Uri;
import android.content.Context;
import android.content.Intent;

/**
 * 打开个人页、角色页的路由方法
 */
public class HomePageRouter {

    /**
     * 去个人页
     */
    public static void startHomePage(Context context, long userId) {
        startHomePageWithIntent(context, null, userId);
    }

    /**
     * 去个人页, 指定tab。
     */
    public static void startHomePageWithTab(Context context, long userId, long roleId, String toTab) {
        // Takes the same path as the other variants but passes the tab and role through, with no
        // intent and a gameId of 0.
        dispatchHomePage(context, null, userId, roleId, toTab, 0);
    }

    /**
     * 去个人页，带intent
     */
    public static void startHomePageWithIntent(Context context, Intent intent, long userId) {
        // The defaults are roleId 0, an empty toTab and gameId 0; startHomePage reaches here with
        // a null intent.
        dispatchHomePage(context, intent, userId, 0, "", 0);
    }

    /**
     * 打开个人页的统一入口
     */
    public static void dispatchHomePage(Context context, Intent intent, long userId, long roleId, String toTab, int gameId) {
        ParamMap builder = new ParamMap();
        builder.putObject("context", context);
        builder.putObject("intent", intent);
        builder.putLong("homePageUserId", userId);
        builder.putLong("roleId", roleId);
        builder.putString("toTab", toTab);
        builder.putInt("gameId", gameId);

        // The method name picks which page opens; startRoleAttr below uses the same pattern with
        // startRoleAttrActivity and its own set of keys.
        Uri model = new FlutterHost(context)
                .method("startHomePageActivity")
                .build();
        MethodRouter.openWithParams(model, builder, null);
    }



    /**
     * 去角色个人页
     */
    public static void startRoleAttr(Context context, long friendRoleId, long toUserId, String roleName, String roleIcon, String newOriginalRoleId) {
        ParamMap builder = new ParamMap();
        builder.putObject("context", context);
        builder.putLong("friendRoleId", friendRoleId);
        builder.putLong("TO_USER_ID", toUserId);
        builder.putString("roleName", roleName);
        builder.putString("roleIcon", roleIcon);
        builder.putString("newOriginalRoleId", newOriginalRoleId);

        Uri model = new FlutterHost(context)
                .method("startRoleAttrActivity")
                .build();
        MethodRouter.openWithParams(model, builder, null);
    }

}
