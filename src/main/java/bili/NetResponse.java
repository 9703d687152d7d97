/*
 * Holds a response code and body string; toString renders both as a JSON object after a fixed
 * prefix.
 */
package bili;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse {
    private final String body;
    private final int code;

    public NetResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // org.json's put removes the key for a null value, so a null body is left out of the
            // output.
            json.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "[NetResponse] " + json.toString();
    }
}
