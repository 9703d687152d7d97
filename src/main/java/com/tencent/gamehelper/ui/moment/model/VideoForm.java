/*
 * Turns a feed item into a playable video description. Its text and link fields become formatted
 * display text, and the first entry of its JSON content array supplies the size, cover, video id,
 * play flags, duration and play count. getForm fills a fresh VideoForm field by field and calls
 * getRotation to turn the orientation number into the rotation kept in the play info. If the
 * content is empty, is not valid JSON, or its first element is not an object, the media fields
 * keep their defaults, though the text may still be set.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import bili.AppContext;
import bili.DensityUtil;
import bili.NumberUtil;
import bili.TextFormatter;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.video.PlayInfo;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoForm implements Serializable {

    // 视频宽
    public int width;
    // 视频高
    public int height;
    // 播放信息
    public PlayInfo playInfo = new PlayInfo();
    // 封面url
    public String thumbnail;
    // 视频时长 ms
    public long duration;
    // 视频正文内容
    public CharSequence text;
    // 播放量
    public String playNum;
    // 视频方向
    public int orientation;

    public VideoForm() {

    }

    /**
     * The declared return type is Object, but the value returned is always the new VideoForm.
     */
    public static Object getForm(FeedItem model) {
        VideoForm videoForm = new VideoForm();
        // Text is formatted when there is text, or when the links hold anything other than the
        // empty JSON array "[]", so an item with links and no text still gets text.
        if (!TextUtils.isEmpty(model.f_text) || (!TextUtils.isEmpty(model.f_links) && !model.f_links.equals("[]"))) {
            // 23 dp converted to pixels for the current screen density is passed as both size
            // arguments to the formatter.
            int maxPx = DensityUtil.dp2px(AppContext.getInstance().getContext(), 23.0F);
            videoForm.text = TextFormatter.formatText(model.f_text, model.f_links, maxPx, maxPx);
        }
        if (!TextUtils.isEmpty(model.f_content)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(model.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                if (jsonObject != null) {
                    videoForm.orientation = jsonObject.optInt("orientation");
                    videoForm.width = jsonObject.optInt("width");
                    videoForm.height = jsonObject.optInt("height");
                    videoForm.thumbnail = jsonObject.optString("thumb");
                    videoForm.playInfo.vId = jsonObject.optString("vid");
                    videoForm.playInfo.rotation = getRotation(videoForm.orientation);
                    videoForm.playInfo.updateUrl = jsonObject.optInt("sIsUpdate") == 1;
                    // Only an sIsUrl of exactly 1 gives source 1, and any other value, including a
                    // missing one, gives 0.
                    videoForm.playInfo.source = jsonObject.optInt("sIsUrl") == 1 ? 1 : 0;
                    videoForm.playInfo.playUrl = jsonObject.optString("playUrl");
                    // The JSON duration is multiplied by 1000 to fill the millisecond field, so a
                    // value of 15 becomes 15000.
                    videoForm.duration = NumberUtil.getLong(jsonObject, "duration") * 1000L;
                    videoForm.playNum = jsonObject.optString("playNum");
                }
            }
        }
        return videoForm;
    }

    /**
     * Each orientation step is 90 degrees, so 0 gives 0, 1 gives 90 and 3 gives 270, with no range
     * check (4 gives 360).
     */
    public static int getRotation(int orientation) {
        return orientation * 90;
    }

}
