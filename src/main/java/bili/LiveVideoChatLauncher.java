/*
 * Opens the Flutter route "chat_createLiveVideoChat", passing the context, intent, group ids, role
 * id and online count as named parameters.
 */
package bili;

import android.content.Context;
import android.content.Intent;

public class LiveVideoChatLauncher {
    public static void startLiveVideoChat(Context context, Intent intent, long groupId, long subGroupId, long roleId, String groupOnlineNum) {
        ParamMap params = new ParamMap();
        params.putObject("context", context);
        params.putObject("intent", intent);
        params.putLong("groupId", groupId);
        // subGroupId travels under the key "groupId2".
        params.putLong("groupId2", subGroupId);
        params.putLong("roleId", roleId);
        params.putString("groupOnlineNum", groupOnlineNum);

        MethodRouter.openWithParams(new FlutterHost(context).setRoute("chat_createLiveVideoChat").build(), params, null);
    }
}
