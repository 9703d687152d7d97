package bili;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a picked image for an image chat message: the local file, its size and the scale at
 * which the chat shows it. ChatImageData reads these keys back.
 */
public class ImageCompressor {

    /**
     * Returns null when path is empty.
     */
    public static JSONObject compress(String path, int width, int height, float scale) {
        if (path == null || path.length() == 0) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("local", path);
            object.put("width", width);
            object.put("height", height);
            object.put("scale", scale);
        } catch (JSONException e) {
            return null;
        }
        return object;
    }
}
