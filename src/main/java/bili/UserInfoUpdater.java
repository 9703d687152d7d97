/*
 * Opens the updateUserInfo route through MethodRouter, passing the target user id as the long
 * TO_USER_ID in a ParamMap and null as the third argument.
 */
package bili;

import android.content.Context;

public class UserInfoUpdater {
    public static void sendUpdateUserInfo(Context context, long toUserId){
        ParamMap paramMap = new ParamMap();
        paramMap.putLong("TO_USER_ID", toUserId);

        ActivityIntentBuilder builder = new ActivityIntentBuilder(context)
                .path("updateUserInfo");
        MethodRouter.openWithParams(builder.build(), paramMap, null);
    }
}
