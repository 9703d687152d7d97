/*
 * Video feed item that autoplays muted inside a scrolling video list. While attached, it
 * subscribes to ON_VIDEO_FEED_LIST_SCROLL_IDLE. Each event is posted to the main handler, where
 * the payload [channel id, first position, second position] is checked against this item. The item
 * whose index equals the first position decides playback in updatePlayOnScroll, and every other
 * matching item stops and hides its player. openVideoPage always returns false, and taps on the
 * logo and cover reach an empty handler.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import bili.ActivityUiUtils;
import bili.GameToolsManager;
import bili.InformationItem;
import bili.InformationShareHelper;
import bili.ItemParams;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.InformationBean;

public class InfoVideoListItemView extends InfoPlayableVideoItemView {
    public InfoVideoListItemView(Context context) {
        super(context);
    }

    @Override
    protected void updatePlayOnScroll() {
        // Compares the on-screen visible rectangles of the player and the item.
        mPlayerView.getGlobalVisibleRect(playerScreenRect);
        getGlobalVisibleRect(itemScreenRect);
        // Playback stops and autoPlayed resets when autoplay is off, Wi-Fi is off, or the two
        // rectangles share a top or bottom edge.
        if (!autoPlayEnabled||!isWifi||playerScreenRect.top == itemScreenRect.top || playerScreenRect.bottom == itemScreenRect.bottom) {
            if (mPlayerView.isPlaying()) {
                mPlayerView.stop();
            }
            showPlayer(false);
            autoPlayed = false;
        } else {
            // autoPlayed keeps this from starting playback again on each event until it is reset.
            if (!mPlayerView.isPlaying() && !autoPlayed) {
                //开始播放
                if (mPlayerView.isReady()) {
                    showPlayer(true);
                    mPlayerView.play2();
                } else {
                    playInSmallLayout();
                    reportPlayEvent(1);
                    InformationShareHelper.postInfoRead(infoData.information.f_infoId);
                }
                autoPlayed = true;
            }
        }
    }

    /**
     * Empty handler, so taps on the logo and the cover have no effect.
     */
    private static void onLogoClick(View view) {
    }

    @Override
    protected boolean openVideoPage(InformationBean newsInfo, View view, int position) {
        // Always returns false and opens no page.
        return false;
    }

    @Override
    public void bind(InformationItem informationItem) {
        super.bind(informationItem);

        // Set after the superclass bind on every bind, so each binding autoplays and starts muted.
        autoPlayEnabled = true;
        startMuted = true;
    }

    @Override
    public void setParams(ItemParams itemParams) {
        super.setParams(itemParams);

        if (titleView != null) {
            // The title is limited to one line and ends with an ellipsis when too long.
            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        //隐藏logo点击事件
        mIvVideoLogo.setOnClickListener(logoClickListener);
        mImage.setOnClickListener(logoClickListener);
    }

    private View.OnClickListener logoClickListener = v -> onLogoClick(v);

    @Override
    public void eventProc(final EventId eventId, final Object data) {
        super.eventProc(eventId, data);
        switch (eventId) {
            case ON_VIDEO_FEED_LIST_SCROLL_IDLE:
                // The checks run later on the main handler, so the activity is re-checked there
                // before any view work.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            if (ActivityUiUtils.isActivityGone(activity)) {
                                return;
                            }
                        }

                        if (!(data instanceof Object[]) || infoData == null) {
                            return;
                        }
                        Object[] objs = (Object[]) data;
                        // The payload must hold exactly three values and its Long channel id must
                        // equal this item's f_channelId. Otherwise the event is ignored.
                        if (objs.length != 3 || ((Long) objs[0]).longValue() != infoData.information.f_channelId) {
                            return;
                        }
                        int firstShowPosition = (Integer) objs[1];
                        int secondShowPosition = (Integer) objs[2];

                        // Only the item at the first shown position can autoplay.
                        if (infoData.index == firstShowPosition) {
                            updatePlayOnScroll();
                        } else {
                            if (mPlayerView.isPlaying()) {
                                mPlayerView.stop();
                            }
                            showPlayer(false);
                            // Resetting autoPlayed lets this item autoplay again when it later
                            // becomes the first shown item.
                            autoPlayed = false;
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subscribes on attach, so only items currently in the window react to scroll-idle events.
        eventBus.subscribe(EventId.ON_VIDEO_FEED_LIST_SCROLL_IDLE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPlayerView != null) {
            // The player is hidden when the item leaves the window. The null check covers a player
            // view that has not been set.
            showPlayer(false);
        }
        super.onDetachedFromWindow();


    }
}
