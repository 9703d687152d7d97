package bili;

import android.content.Context;
import android.content.Intent;

/**
 * Push channel of the makers whose service hands the app the tapped notification's payload under
 * "operation" (PushRegistrar picks it for device types 2001 and 2006).
 */
public class PushHelperDefault implements PushHelper {
    @Override
    public void init(Context context) {
        NotificationUtil.createGameHelperChannel(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A notification without an operation is ignored.
        String operation = intent.getStringExtra("operation");
        if (operation != null) {
            PushMessageHandler.handle(context, operation);
        }
    }
}
