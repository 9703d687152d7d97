package bili;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.receiver.MessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the payload of a phone maker's push (the app's own push message as JSON, carried in the
 * tapped notification) to the app's push handling, which opens what it points to.
 */
public final class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";

    private PushMessageHandler() {
    }

    public static void handle(Context context, String message) {
        try {
            MessageReceiver.handleSilentPushData(context, new JSONObject(message), null);
        } catch (JSONException e) {
            TLog.e(TAG, "push payload is no JSON: " + message, e);
        }
    }
}
