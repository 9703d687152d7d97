package bili;

import android.content.Context;

import org.json.JSONObject;

/**
 * What pressing a button of one type does. json is the button; data is what the caller passed
 * with it (mostly the game the button belongs to), or null.
 */
public interface ButtonAction {
    void invoke(Context context, JSONObject json, Object data);
}
