package bili;

import android.content.Context;

/**
 * Forwards contact calls over FlutterChannel. The callback is null, so results and failures are
 * not seen here.
 */
public class ContactRequests {

    public static void addOrUpdateContact(Context context, Object contact) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("contactObj",contact);
        FlutterChannel.invoke(new FlutterHost(context).setMethod("contact_addOrUpdateContact")
                .build(), params, null);
    }

    /**
     * Each value is sent under its key name, so renaming a key changes the message that is sent.
     */
    public static void subscribeFromInformation(Context context, boolean isSubscribe, long friendUserId,long infoId) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putLong("friendUserId",friendUserId);
        params.putLong("infoId",infoId);
        params.putBoolean("isSubscribe",isSubscribe);
        FlutterChannel.invoke(new FlutterHost(context).setMethod("contact_subscribeFromInformation")
                .build(), params, null);
    }

}
