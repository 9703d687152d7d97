/*
 * Form that previews an external video through PlayerView and serialises only its URL. updateVideo
 * sets up the player and the cover image and marks the video as loaded. The replay button then
 * creates and starts playback and hides the cover. When the view is detached, the player is
 * stopped and released.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import bili.FormContext;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;

import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.video.PlayerView;

import org.json.JSONException;
import org.json.JSONObject;

public class OuterVideoForm extends BaseForm<FormData> {

    private PlayerView player;

    private ImageView replayButton;

    private ImageView coverImage;

    /**
     * Set only by updateVideo after the player has been configured. Replay clicks are ignored
     * until then.
     */
    private boolean videoLoaded;

    public OuterVideoForm(@NonNull Context context) {
        super(context);
    }

    @Override
    public JSONObject toJson() {
        // A form that has only a vid and no videoUrl produces no JSON.
        if (formData != null && !TextUtils.isEmpty(formData.videoUrl)) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", getFormType());
                object.put("url", formData.videoUrl);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getFormType() {
        return FormData.Form.OUTER_VIDEO.value;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.form_outer_video;
    }

    @Override
    public void bind(FormContext formContext) {
        super.bind(formContext);
        player = findViewById(IdRes2.video_player);
        replayButton = findViewById(IdRes2.video_replay);
        coverImage = findViewById(IdRes2.video_cover);
        replayButton.setOnClickListener(replayListener);
        // When hosted by SubmitMomentActivity, the player's full-screen option is turned off.
        if (getContext() != null && getContext() instanceof SubmitMomentActivity) {
            player.getConfigVideo().hidefull = true;
        }
    }

    private View.OnClickListener replayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Before a video is configured the click does nothing, so the player is never created
            // without a source.
            if (id == IdRes2.video_replay && videoLoaded) {
                player.createPlayer();
                player.play();
                player.startPlayback();
                replayButton.setVisibility(GONE);
                coverImage.setVisibility(GONE);
            }
        }
    };

    public void updateVideo(FormData formData) {
        super.setFormData(formData);
        if (formData == null) return;
        // Nothing is configured unless there is a vid or a URL and bind has already supplied a
        // formContext, because the player needs formContext.activity.
        if ((TextUtils.isEmpty(formData.vid) && TextUtils.isEmpty(formData.videoUrl)) || formContext == null) return;
        ImageViewLoader.loadInto(formData.imagePath, coverImage);
        player.setHideCloseButton(true);
        player.setActivity(formContext.activity);
        // Source is 1 when only a URL is present and 0 when a vid exists. The video type and the
        // "shd" quality are fixed.
        player.setVideoId(formData.vid).setPlayUrl(formData.videoUrl).setSource(TextUtils.isEmpty(formData.vid) ? 1 : 0).setVideoType(0).setQuality("shd");
        videoLoaded = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player field is null if bind never ran, so detaching before bind skips the cleanup.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

}
