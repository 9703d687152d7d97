package bili;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushManager;

/**
 * The XG push part common to all devices: init tags the device with the app's channel, onReceive
 * hands a tapped notification's custom content to PushMessageHandler.
 */
public class PushPlugin {
    public void init(Context context, String channel) {
        if (channel != null) {
            XGPushManager.setTag(context.getApplicationContext(), channel);
        }
    }

    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("custom_content");
        if (content != null) {
            PushMessageHandler.handle(context, content);
        }
    }
}
