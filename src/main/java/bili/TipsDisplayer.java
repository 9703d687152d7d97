package bili;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.ui.window.DialogFloatActivity;

import org.json.JSONObject;

/**
 * Shows the "tips" a server reply carries: its text ("content", else "text") in the app's floating
 * dialog, over whatever screen is open. Tips without text show nothing.
 */
public class TipsDisplayer {

    public static void show(final Context context, JSONObject tips) {
        if (context == null || tips == null) {
            return;
        }
        final String text = tips.optString("content", tips.optString("text"));
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, DialogFloatActivity.class);
                intent.putExtra("DIALOG_TEXT", text);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
