/*
 * Connects vivo push to the app. init starts the vivo PushClient, turns push on and reports the
 * registration id when the state callback gives 0. onReceive takes the ext extra from an incoming
 * intent and hands it to PushMessageHandler.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.tencent.common.log.TLog;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushReceiver implements PushHelper {
    private String getMessageFromIntent(Intent intent) {
        BaseBundle bundle = intent.getExtras();
        // An intent without extras or without an ext key gives null, so onReceive does nothing for
        // it.
        if (bundle != null && bundle.containsKey("ext")) {
            String message = bundle.getString("ext");
            TLog.i("VivoOfflinePush", "getMessageByNormal:" + message);
            return message;
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = getMessageFromIntent(intent);
        if (message != null) {
            PushMessageHandler.handle(context, message);
        }
    }

    @Override
    public void init(final Context context) {
        PushClient.getInstance(context.getApplicationContext()).initialize();
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // The id is fetched again on each state change; a null id or any nonzero state
                // skips the report.
                String regId = PushClient.getInstance(context.getApplicationContext()).getRegId();
                TLog.d("VivoOfflinePush", "preInitVivo onStateChanged:" + state + ",regId:" + regId);
                if (regId != null && state == 0) {
                    PushRegistrar.getInstance().reportUid(regId);
                }
            }
        });
    }
}
