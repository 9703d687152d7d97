/*
 * Packs contact arguments into a ParamMap and sends each as a named method call through
 * MethodRouter, aimed by a FlutterHost built from the given context.
 */
package bili;

import android.content.Context;

/**
 * Forwards contact calls over MethodRouter. The callback is null, so results and failures are
 * not seen here.
 */
public class ContactRequests {

    /**
     * contact goes in under the key contactObj as passed, with no type check here.
     */
    public static void addOrUpdateContact(Context context, Object contact) {
        ParamMap params = new ParamMap();
        params.putObject("contactObj",contact);
        MethodRouter.openWithParams(new FlutterHost(context).setMethod("contact_addOrUpdateContact")
                .build(), params, null);
    }

    /**
     * Each argument is stored under its own name, so the receiver reads friendUserId, infoId and
     * isSubscribe by those keys.
     */
    public static void subscribeFromInformation(Context context, boolean isSubscribe, long friendUserId,long infoId) {
        ParamMap params = new ParamMap();
        params.putLong("friendUserId",friendUserId);
        params.putLong("infoId",infoId);
        params.putBoolean("isSubscribe",isSubscribe);
        MethodRouter.openWithParams(new FlutterHost(context).setMethod("contact_subscribeFromInformation")
                .build(), params, null);
    }

}
