/*
 * Builds a VideoMessage from JSON by reading the first item of the "content" array into a
 * thumbnail URL, size, orientation and PlayInfo fields.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.video.PlayInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMessage extends Counter {
    public PlayInfo playInfo = new PlayInfo();

    public String thumbUrl;
    public int width;
    public int height;
    public int orientation;

    public static VideoMessage parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        JSONArray content = null;
        try {
            // A missing or non-array "content" is only printed, leaving content null.
            content = object.getJSONArray("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoMessage videoMessage = new VideoMessage();
        // count is set before any check, so the result for empty content also carries 3.
        videoMessage.count = 3;
        if (content == null || content.length() <= 0) {
            return videoMessage;
        }
        JSONObject video = content.optJSONObject(0);
        videoMessage.thumbUrl = video.optString("thumb");
        videoMessage.width = video.optInt("width");
        videoMessage.height = video.optInt("height");
        // Width 640 with height 0, or an empty thumb, yields null rather than a partial message.
        if (TextUtils.isEmpty(videoMessage.thumbUrl) || videoMessage.width <= 0 || videoMessage.height <= 0) {
            return null;
        }
        videoMessage.orientation = video.optInt("orientation");
        videoMessage.playInfo.vId = video.optString("vid");
        videoMessage.playInfo.rotation = VideoForm.getRotation(videoMessage.orientation);
        // Each flag holds only when its field is exactly 1; a missing field reads as 0, so false.
        videoMessage.playInfo.updateUrl = video.optInt("sIsUpdate") == 1;
        videoMessage.playInfo.source = video.optInt("sIsUrl") == 1 ? 1 : 0;
        videoMessage.playInfo.playUrl = video.optString("playUrl");
        return videoMessage;
    }
}
