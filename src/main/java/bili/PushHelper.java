package bili;

import android.content.Context;
import android.content.Intent;

/**
 * One phone maker's push channel (PushRegistrar picks it by the device): init registers the app
 * with the maker's service, onReceive takes what the service hands the app (a tapped
 * notification's intent).
 */
public interface PushHelper {
    void init(Context context);

    void onReceive(Context context, Intent intent);
}
