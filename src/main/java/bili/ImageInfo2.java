/*
 * Image record parsed from JSON with optString and optInt, so missing fields become empty strings
 * or 0. A null JSON object yields null instead of an instance, and every parsed instance gets
 * count 4.
 */
package bili;

import org.json.JSONObject;

public class ImageInfo2 extends Counter {
    public String original;
    public int width;
    public int height;
    public String thumb;

    public static ImageInfo2 fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageInfo2 imageInfo = new ImageInfo2();
        imageInfo.count = 4;
        imageInfo.original = json.optString("original");
        imageInfo.width = json.optInt("width");
        imageInfo.height = json.optInt("height");
        imageInfo.thumb = json.optString("thumb");
        return imageInfo;
    }
}
