/*
 * Registers two string route keys with the router, each mapped to a chat activity class, with a
 * null third argument.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.ui.chat.KickOutUserActivity;
import com.tencent.gamehelper.ui.chat.SelectContactActivity;

/**
 * Activity路由注册
 */
public final class ActivityRouteRegister {

    public static void registerActivities(Context context) {
        Router.addActivityRoute("selectContact", SelectContactActivity.class, null);
        Router.addActivityRoute("kickout", KickOutUserActivity.class, null);
    }


}
