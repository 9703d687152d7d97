/*
 * Callback taking a result code, a message and a JSON object of extra data.
 */
package bili;

import org.json.JSONObject;

public interface ResultCallback5 {
    void onResult(int code, String message, JSONObject extra);
}
