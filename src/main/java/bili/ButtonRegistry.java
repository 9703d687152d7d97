package bili;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The actions of the app's buttons (home-page functions, menu items, banners, links in messages),
 * by button type. A button is JSON whose "type" picks the action; the action gets the whole JSON
 * and the caller's data (mostly the game the button belongs to). ButtonHandler registers the
 * actions when the app starts. Every press of a button with an action is first given to the
 * reporter. The many entry points below differ only in the screens that call them.
 */
public class ButtonRegistry {
    private static final String TAG = "ButtonRegistry";

    private static final SparseArray<ButtonAction> actions = new SparseArray<>();

    private static ResultCallback5 reporter;

    public static synchronized void register(int type, ButtonAction action) {
        actions.put(type, action);
    }

    public static void registerAll(int[] types, ButtonAction action) {
        for (int type : types) {
            register(type, action);
        }
    }

    public static synchronized void registerReporter(ResultCallback5 callback) {
        reporter = callback;
    }

    /**
     * Runs the action of the button's type. A button without JSON, or of a type no action is
     * registered for, does nothing.
     */
    public static void dispatch(Context context, JSONObject json, Object data) {
        if (json == null) {
            return;
        }
        int type = json.optInt("type", -1);
        ButtonAction action;
        ResultCallback5 currentReporter;
        synchronized (ButtonRegistry.class) {
            action = actions.get(type);
            currentReporter = reporter;
        }
        if (action == null) {
            Log.w(TAG, "no action for button type " + type);
            return;
        }
        if (currentReporter != null) {
            currentReporter.onResult(0, "", json);
        }
        action.invoke(context, json, data);
    }

    /**
     * The button as JSON text; text that is empty or no JSON object does nothing.
     */
    public static void dispatch(Context context, String json, Object data) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            dispatch(context, new JSONObject(json), data);
        } catch (JSONException e) {
            Log.w(TAG, "button is no JSON: " + json);
        }
    }

    public static void dispatch(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void dispatch(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void dispatchButton(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void dispatchButton(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void dispatchFunction(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void dispatchFunction(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void execute(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void execute(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handle(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handle(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handle(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handle(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleAction(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handleAction(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handleButton(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handleButton(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handleButton(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleButton(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleButtonAction(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleButtonAction(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleButtonClick(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handleButtonClick(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handleButtonClick(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleButtonClick(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleClick(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handleClick(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handleClick(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleClick(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleEvent(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handleEvent(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handleFunction(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handleFunction(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handleFunction(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleFunction(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleFunctionJump(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void handleFunctionJump(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void handleFunctionWithGame(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleFunctionWithGame(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleJump(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void handleJump(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void onButtonClick(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void onButtonClick(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void open(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void open(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void openButton(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void openButton(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void openByJson(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void openByJson(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void openEvent(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void openEvent(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void openFunction(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void openFunction(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void openFunctionWithGame(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void openFunctionWithGame(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void openGame(Context context, JSONObject json, Object data) {
        dispatch(context, json, data);
    }

    public static void openGame(Context context, String json, Object data) {
        dispatch(context, json, data);
    }

    public static void openLink(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void openLink(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void openLinkButton(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    public static void openLinkButton(Context context, String json) {
        dispatch(context, json, null);
    }

    public static void openUrl(Context context, JSONObject json) {
        dispatch(context, json, null);
    }

    /** A button's JSON, or an address (前往安装's download page), which opens as a web page. */
    public static void openUrl(Context context, String json) {
        if (!TextUtils.isEmpty(json) && !json.trim().startsWith("{")) {
            WebViewLauncher.openUrl(context, json);
            return;
        }
        dispatch(context, json, null);
    }
}
