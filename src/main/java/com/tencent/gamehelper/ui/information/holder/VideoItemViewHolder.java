/*
 * RecyclerView holder for a video feed item. It looks up its child views by id once, then
 * configures the embedded PlayerView. The layout factory it installs creates a
 * UIVideoSimpleBottomLayout whenever the player asks for a layout and keeps the newest one in
 * bottomLayout, so that field stays null until the player calls the factory. Back presses on the
 * player are broadcast as VideoEvents.EVENT_BACK rather than handled in this holder.
 */
package com.tencent.gamehelper.ui.information.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.BackListener;
import bili.IdRes;
import bili.VideoEvents;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.uicontroller.UIVideoSimpleBottomLayout;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Not assigned in this class, so it holds 0 until set from outside.
     */
    public int position;

    public PlayerView playerView;

    public ImageView coverImage;

    public ImageView avatarImage;

    public TextView titleText;

    public ImageView iconImage;

    public TextView timeText;

    public ImageView badgeImage;

    public TextView countText;

    public ImageView moreImage;

    public TextView nameText;

    public TextView dateText;

    public View footerView;

    public UIVideoSimpleBottomLayout bottomLayout;

    public VideoItemViewHolder(Activity activity, View itemView) {
        super(itemView);
        // playerView must be present in the layout because it is dereferenced below; the other
        // views are only stored, so a missing one stays null without failing here.
        playerView = itemView.findViewById(IdRes.PLAYER_VIEW);

        coverImage = itemView.findViewById(IdRes.COVER_IMAGE);

        avatarImage = itemView.findViewById(IdRes.AVATAR_IMAGE);

        titleText = itemView.findViewById(IdRes.TITLE_TEXT);

        iconImage = itemView.findViewById(IdRes.ICON_IMAGE);

        timeText = itemView.findViewById(IdRes.TIME_TEXT);

        badgeImage = itemView.findViewById(IdRes.BADGE_IMAGE);

        countText = itemView.findViewById(IdRes.COUNT_TEXT);

        moreImage = itemView.findViewById(IdRes.MORE_IMAGE);

        nameText = itemView.findViewById(IdRes.NAME_TEXT);

        dateText = itemView.findViewById(IdRes.DATE_TEXT);

        footerView = itemView.findViewById(IdRes.FOOTER_VIEW);

        playerView.setAutoHeight(false);
        playerView.setActivity(activity);
        playerView.setSaveConfig(false);
        playerView.setAutoHeight(false);
        playerView.setLayoutFactory(new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, VideoPlayer videoPlayer) {
                // Each call replaces the previous bottomLayout, so the field always refers to the
                // layout created most recently.
                bottomLayout = new UIVideoSimpleBottomLayout(context, configVideo, videoPlayer);
                return bottomLayout;
            }
        });
        // setVideoType returns the player, which allows the chained setBackSmall call.
        playerView.setVideoType(3).setBackSmall(false);
        playerView.setBackListener(new BackListener() {
            @Override
            public void onBack() {
                // The event carries 0 and null as its extra arguments.
                VideoEvents.getInstance().send(VideoEvents.EVENT_BACK, 0, null);
            }
        });
    }

}
