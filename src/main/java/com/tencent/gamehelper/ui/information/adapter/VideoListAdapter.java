/*
 * Feeds a ViewPager2 with full-page video items, binding each item's cover, author, date and
 * counters to a VideoItemViewHolder and starting, pausing or releasing its player according to an
 * integer play state kept on each VideoItem. Page selection and the pause, resume and stop methods
 * change that state for the selected page and call notifyItemChanged, so rebinding is where the
 * player is actually started, paused or released; detaching a view also releases it. Playback
 * starts only while the network listener reports Wi-Fi. The isFullScreen flag is shared by
 * orientation changes, every holder's full-screen toggle and the extras sent when opening the
 * external app. Likes and clicks go out to an ItemActionListener, which answers through an
 * OperationCallback.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import bili.ImageViewLoader;
import bili.LifecycleListener;
import bili.ResourceIds5;
import bili.VideoItem;

import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.information.holder.VideoItemViewHolder;
import com.tencent.gamehelper.video.uicontroller.UIVideoSimpleBottomLayout;
import com.tencent.gamehelper.video.vicontroller.impl.BiliPlayerManager;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * T only passes through to VideoItem and the listener; nothing in the adapter reads it.
 */
public class VideoListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems keeps the caller's list object rather than copying it, and appendItems adds into
     * whichever list is current at the time.
     */
    public List<VideoItem<T>> items = new ArrayList<>();
    private ItemActionListener<T> listener;
    private Activity activity;
    // Play states of an item: 0 stopped, 1 playing, 2 paused.
    private int selectedPosition;
    /**
     * Index of the page whose item was last given a play state; it starts at 0, so page 0 counts
     * as already selected and onPageSelected(0) returns before setting any state.
     */
    private ViewPager2 viewPager;
    /**
     * Set by applyOrientation from the configuration, flipped by any holder's moreImage click, and
     * read during every bind.
     */
    private boolean isFullScreen = false;
    /**
     * Seeded at construction and then kept current by networkListener; it is read only during
     * binding, so a network change affects a page only when that page is next rebound.
     */
    private boolean isWifi;

    /**
     * Registered in the constructor and unregistered by stopCurrentVideo, after which isWifi no
     * longer follows the network.
     */
    private NetTools.NetworkChangeListener networkListener = new NetTools.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType type) {
            isWifi = type == NetTools.NetworkType.WIFI;
        }
    };

    public VideoListAdapter(Activity activity, ViewPager2 viewPager, ItemActionListener<T> listener) {
        this.activity = activity;
        this.listener = listener;
        this.isWifi = NetTools.getInstance().isWifi();
        this.viewPager = viewPager;
        NetTools.getInstance().registerNetworkListener(networkListener);
    }

    /**
     * The liked flag changes only in onSuccess, through the weak reference, so a holder that has
     * been collected is not touched; in that case the item's liked flag stays as it was as well.
     * The bounce runs at once, whether or not a listener exists or the call succeeds.
     */
    private void toggleLike(VideoItem<T> item, WeakReference<VideoItemViewHolder> reference, int position, VideoItemViewHolder holder) {
        if (listener != null) {
            listener.onItemLike(new OperationCallback() {
                @Override
                public void onSuccess() {
                    if (reference.get() != null) {
                        // The view is set from the negated flag before the item is flipped, so
                        // both end up holding the same new value.
                        reference.get().avatarImage.setSelected(!item.isLiked());
                        item.setLiked(!item.isLiked());

                        reference.get().titleText.setText(String.format(Locale.CHINA, "%d", item.getLikeCount()));
                    }
                }

                @Override
                public void onFail() {
                    TGTToast.showToast(activity, "操作失败");
                }
            }, item, position);
        }
        animateBounce(holder.avatarImage);
    }

    /**
     * Pauses first only when playing, then always stops and releases; used for every bind that is
     * neither playing nor paused, and on detach.
     */
    private void releaseVideo(VideoItemViewHolder holder) {
        if (holder.playerView.isPlaying()) {
            holder.playerView.pause();
        }
        holder.playerView.stop();
        holder.playerView.release();
    }

    /**
     * The four keyframes are spread evenly over 500 ms, so the view stays at normal size for about
     * the first third, grows to 1.5x and then returns to 1.0.
     */
    private void animateBounce(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.0f, 1.5f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.0f, 1.5f, 1.0f);

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(500);

        animatorSet.start();
    }

    /**
     * Returns null for any index outside the list, including -1, so callers that pass
     * selectedPosition or a pager position need no separate bounds check.
     */
    public VideoItem<T> getItem(int position) {
        if (position < 0 || items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The caller must register the returned callback on the pager for page changes to drive
     * playback; the optional callback is notified of every event first, even when the selection
     * has not changed.
     */
    public ViewPager2.OnPageChangeCallback wrapPageChangeCallback(@Nullable ViewPager2.OnPageChangeCallback callback) {
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (callback != null) {
                    callback.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (callback != null) {
                    callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (callback != null) {
                    callback.onPageSelected(position);
                }
                // Selecting the current page again changes no state and triggers no rebind.
                if (position == selectedPosition) {
                    return;
                }
                // Example: when moving from page 0 to page 1, item 0 gets state 0 and is rebound,
                // which releases its player, and item 1 gets state 1 and is rebound, which starts
                // it if Wi-Fi is on and the item is playable.
                VideoItem<T> item = getItem(position);
                VideoItem<T> lastItem = getItem(selectedPosition);
                if (lastItem != null) {
                    lastItem.setPlayState(0);
                    notifyItemChanged(selectedPosition);
                }
                if (item != null) {
                    item.setPlayState(1);
                    notifyItemChanged(position);
                }
                selectedPosition = position;
            }
        };
    }

    /**
     * Only the window flag and isFullScreen change here; holders show the new toggle state and
     * footer visibility the next time they are bound.
     */
    public void applyOrientation(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        isFullScreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isFullScreen) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
    }

    /**
     * State 2 makes the next bind pause the player if it is playing, without releasing it.
     */
    public void pauseCurrentVideo() {
        VideoItem<T> item = getItem(selectedPosition);
        if (item != null) {
            item.setPlayState(2);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Only a paused item is resumed; an item in state 0 stays stopped.
     */
    public void resumeCurrentVideo() {
        VideoItem<T> item = getItem(selectedPosition);
        if (item != null) {
            if (item.getPlayState() == 2) {
                item.setPlayState(1);
                notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * State 0 makes the rebind release the player; this also ends network updates for the adapter.
     */
    public void stopCurrentVideo() {
        VideoItem<T> item = getItem(selectedPosition);
        if (item != null) {
            item.setPlayState(0);
            notifyItemChanged(selectedPosition);
        }
        NetTools.getInstance().unregisterNetworkListener(networkListener);
    }

    /**
     * A null list is ignored and keeps the current items.
     */
    public void setItems(List<VideoItem<T>> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The type is read from the item, but onCreateViewHolder ignores it and always inflates the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A scroll listener is added only when the listener supplies a non-null one.
        super.onAttachedToRecyclerView(recyclerView);
        if (listener != null && listener.getScrollListener() != null) {
            recyclerView.addOnScrollListener(listener.getScrollListener());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoItem<T> item = items.get(position);
        // A null item returns early, so the recycled holder keeps whatever it last showed.
        if (item == null) {
            return;
        }
        // Shared by the name text and the badge; its callback ignores the outcome.
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(new OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail() {
                        }
                    }, item, position);
                }
            }
        };
        final VideoItemViewHolder itemHolder = (VideoItemViewHolder) holder;
        // The weak reference lets toggleLike's asynchronous result skip its view updates once the
        // holder is gone.
        final WeakReference<VideoItemViewHolder> reference = new WeakReference<>(itemHolder);
        // The cover is shown on every bind and hidden only later by the delayed task in the
        // playing branch.
        itemHolder.coverImage.setVisibility(View.VISIBLE);
        itemHolder.position = position;
        ImageViewLoader.loadInto(item.getCoverUrl(), itemHolder.coverImage);
        itemHolder.nameText.setText(item.getAuthorName());
        itemHolder.nameText.setOnClickListener(itemClick);
        itemHolder.dateText.setText(item.getDate());
        itemHolder.avatarImage.setSelected(item.isLiked());
        itemHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(item, reference, position, itemHolder);
            }
        });
        itemHolder.titleText.setText(String.format(Locale.CHINA, "%d", item.getLikeCount()));
        // The icon, like onShare in the bottom layout, reports the item as played to the listener.
        itemHolder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemPlay(item, position);
                }
            }
        });
        itemHolder.badgeImage.setOnClickListener(itemClick);
        itemHolder.countText.setText(String.format(Locale.CHINA, "%d", item.getCommentCount()));
        itemHolder.timeText.setText(String.format(Locale.CHINA, "%d", item.getShareCount()));
        // Of these callbacks, only onStart2 changes the window: it forces landscape and sets the
        // full-screen flag. onPrepared and onError store the player's position in
        // item.playPosition, which the next playing bind passes to setSeekTo.
        itemHolder.playerView.setControlListener(new LifecycleListener() {
            @Override
            public void onReset() {
                Log.d("VIDEO_TEST", "onVideoRestart");
            }

            @Override
            public void onStart2() {
                Log.d("VIDEO_TEST", "onEnterFullScreen");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onPause2() {
                Log.d("VIDEO_TEST", "onExitFullScreen");
            }

            @Override
            public void onStop2() {
                Log.d("VIDEO_TEST", "onVideoComplete");
            }

            @Override
            public void onPrepared() {
                item.playPosition = itemHolder.playerView.getPosition();
                Log.d("VIDEO_TEST", "onVideoPause:" + item.playPosition);
            }

            @Override
            public void onError() {
                item.playPosition = itemHolder.playerView.getPosition();
                Log.d("VIDEO_TEST", "onVideoStop:" + item.playPosition);
            }

            @Override
            public void onComplete() {
                Log.d("VIDEO_TEST", "onVideoPrepared");
            }
        });

        // The shared flag is read before it is flipped: when not full screen, this enters full
        // screen, shows the footer, selects the icon and then sets isFullScreen to true.
        itemHolder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    itemHolder.playerView.exitFullScreen();
                    itemHolder.footerView.setVisibility(View.GONE);
                } else {
                    itemHolder.playerView.enterFullScreen();
                    itemHolder.footerView.setVisibility(View.VISIBLE);
                }
                itemHolder.moreImage.setSelected(!isFullScreen);
                isFullScreen = !isFullScreen;
            }
        });
        // Restores the toggle icon and footer from the shared flag, because recycled holders may
        // carry another page's state.
        itemHolder.moreImage.setSelected(isFullScreen);
        itemHolder.footerView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        itemHolder.footerView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);

        // The existing params object is changed in place to fill the parent on each bind.
        ViewGroup.LayoutParams layoutParams = itemHolder.playerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // All three conditions must hold; a state-1 item on mobile data falls to the final branch,
        // is released and keeps its cover.
        if (item.getPlayState() == 1 && item.isPlayable() && isWifi) {
            // Quality is fixed to "shd", sound is muted when the item has none, and playback seeks
            // to the position saved by the control listener.
            itemHolder.playerView.setVideoId(item.getVideoId()).
                    setPlayUrl(item.getPlayUrl()).
                    setSource(item.getSourceType()).
                    setTitle(item.getTitle()).
                    setQuality("shd").
                    setMute(!item.hasSound()).
                    setSeekTo(item.playPosition);
            // A double tap on the playing video toggles the like as the avatar does; both handlers
            // return false.
            final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    toggleLike(item, reference, position, itemHolder);
                    return false;
                }
            });
            // The touch listener feeds the detector and returns false, so the player view still
            // receives every touch event.
            itemHolder.playerView.createPlayer().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });
            itemHolder.playerView.startPlayback();
            itemHolder.playerView.play2();
            // The cover stays over the player for 350 ms after playback is requested, then is
            // hidden.
            itemHolder.coverImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemHolder.coverImage.setVisibility(View.GONE);
                    Log.d("VIDEO_TEST", "ivCover gone:" + position);
                }
            }, 350);
        } else if (item.getPlayState() == 2) {
            // A paused item keeps its player, so resuming rebinds to state 1 and seeks to the
            // saved position.
            if (itemHolder.playerView.isPlaying()) {
                itemHolder.playerView.pause();
            }
        } else {
            // State 0, or state 1 without Wi-Fi or playability, frees the player.
            releaseVideo(itemHolder);
        }
        // The bottom layout may be missing, in which case no share or open-app actions are wired.
        if (itemHolder.bottomLayout != null) {
            itemHolder.bottomLayout.setListener(new UIVideoSimpleBottomLayout.OnActionListener() {
                @Override
                public void onShare() {
                    if (listener != null) {
                        listener.onItemPlay(item, position);
                    }
                }

                @Override
                public void onBili() {
                    // The from-type extra depends on the shared full-screen flag at the moment of
                    // the click, not at bind time.
                    HashMap<String, String> clyExtrasMap = new HashMap<>();
                    clyExtrasMap.put("open_app_from_type", isFullScreen ? "cyhx_feedall" : "cyhx_feedhalf");
                    clyExtrasMap.put("open_app_uuid", String.valueOf(AccountMgr.getInstance().getMyselfUserId()));
                    clyExtrasMap.put("open_app_url", "www.bilibili.com");
                    BiliPlayerManager.openBilibiliDefault(activity, clyExtrasMap, null);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is built with the activity and the single video item layout.
        return new VideoItemViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(ResourceIds5.layoutVideoItem, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Detaching releases the player whatever its play state, so a page scrolled off screen always
     * stops; its last saved playPosition remains on the item.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        VideoItemViewHolder itemHolder = (VideoItemViewHolder) holder;
        if (itemHolder.playerView != null) {
            Log.d("VIDEO_TEST", "onViewDetachedFromWindow:" + holder.getAdapterPosition());
            releaseVideo(itemHolder);
        }
    }

    /**
     * The adapter calls onItemClick for the name and badge, onItemLike for the avatar and double
     * tap, onItemPlay for the icon and share, and getScrollListener once per attach.
     */
    public interface ItemActionListener<T> {
        void onItemPlay(VideoItem<T> item, int position);

        void onItemClick(OperationCallback callback, VideoItem<T> item, int position);

        void onItemLike(OperationCallback callback, VideoItem<T> item, int position);

        RecyclerView.OnScrollListener getScrollListener();
    }

    /**
     * Only the like callback acts on the result: onSuccess flips the liked state and onFail shows
     * a toast.
     */
    public interface OperationCallback {
        void onSuccess();

        void onFail();
    }

    public void appendItems(List<VideoItem<T>> items) {
        if (items == null) {
            return;
        }
        // Example: with 10 items, appending 5 notifies an insertion of 5 items starting at index
        // 10, so existing pages are not rebound.
        int position = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }
}
