package bili;

import org.json.JSONObject;

/**
 * The image of an image chat message, read from the link JSON kept in slot 3 of f_emojiLinks:
 * the local file and its size while sending (written by ImageCompressor), the thumbnail and
 * original urls once uploaded ("thumb", "origin" and "picType", written by ChatImageUploader).
 * A null JSON leaves every field empty.
 */
public class ChatImageData {
    public String localPath = "";
    public String imageUrl = "";
    public String originalUrl = "";
    public String type = "";
    public int width;
    public int height;
    public float scale = 1;

    public ChatImageData(JSONObject json) {
        if (json == null) {
            return;
        }
        localPath = json.optString("local");
        imageUrl = json.optString("thumb");
        originalUrl = json.optString("origin");
        type = json.optString("picType");
        width = json.optInt("width");
        height = json.optInt("height");
        scale = (float) json.optDouble("scale", 1);
    }
}
