/*
 * Shows a feed item with a cover image that can play its video inline in a PlayerView, swapping
 * between the cover and the player. On scroll-idle events for its channel, the first visible item
 * auto-starts when f_param enables autoplay, the device is on Wi-Fi and neither edge of the
 * player's visible rect matches the item's. Otherwise it pauses once under two thirds of the item
 * height is visible. Starting playback broadcasts ON_INFO_LIST_VIDEO_PLAY so other items pause or
 * release, positions are saved in ConfigVideoStorage as seek points, and watched times above 5000
 * ms are reported; setParams must run before bind and attach.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import bili.ActivityUiUtils;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.DrawableRes2;
import bili.EventCenter;
import bili.InfoEventReporter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.InformationItem;
import bili.InformationShareHelper;
import bili.ItemParams;
import bili.MmkvPrefs;
import bili.PlaybackControl;
import bili.ResourceIds5;
import bili.ResourcesHelper;
import bili.VideoEventListener;
import bili.StatReporter;
import bili.LifecycleListener;
import bili.VideoEvents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.ConfigVideoStorage;
import com.tencent.gamehelper.ui.share.ShareActivity;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.uicontroller.UISmallVdoWithMuteLayout;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可自动播放视频
 *
 * 自动播放逻辑：当控件可见并且占屏高2/3以上时，播放视频；反之，暂停播放视频
 */
public class InfoPlayableVideoItemView extends InfoItemView implements VideoEventListener, GameEventListener{

  @BindView(IdRes.blackImg2)
  ImageView mImage;

  @BindView(IdRes.show_play_btn2)
  ImageView  mIvVideoLogo;

  @BindView(IdRes.video_view2)
  PlayerView mPlayerView;

  @BindView(IdRes.layout_mask)
  View mMaskView;

  /**
   * Cached 16:9 size computed once by resizeVideoView; zero means not yet computed, and itemHeight
   * is also the base for the two-thirds visibility threshold.
   */
  private int itemWidth;
  private int itemHeight;
  /**
   * Created in setParams; onAttachedToWindow subscribes without a null check, so setParams has to
   * run before the view is attached.
   */
  protected EventSubscriptions eventBus;
  private ImageLoadOptions imageOptions4;
  /**
   * Both flags are reset in bind and set from the item's f_param JSON.
   */
  protected boolean autoPlayEnabled;
  protected boolean startMuted;
  /**
   * Blocks repeated auto-starts; cleared when visibility falls under the threshold, when another
   * item is first visible, on detach and when the fullscreen player opens.
   */
  protected boolean autoPlayed;
  /**
   * Set in bind and kept current by networkChangeListener while attached.
   */
  protected boolean isWifi;//播放前判断是否是wifi
  /**
   * Shared by the cover image and the play icon: resumes a player that reports playing, otherwise
   * starts a fresh inline playback, and in both cases reports a manual play and posts the read
   * event.
   */
  private View.OnClickListener playClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int viewId = v.getId();
      if (viewId == IdRes.blackImg2 || viewId == IdRes.show_play_btn2) {
        if (mPlayerView !=null && mPlayerView.isPlaying()) {
          startPlayback();
        } else {
          playInSmallLayout();
        }

        // 0 marks a manual play.
        reportPlayEvent(0);
        if (infoData != null && infoData.information != null) {
          InformationShareHelper.postInfoRead(infoData.information.f_infoId);
        }
      }
    }
  };

  private int halfScreenWidth;

  /**
   * 40 dp converted to pixels once in the constructor.
   */
  private int minVideoHeightPx;

  /**
   * Filled by getGlobalVisibleRect on each scroll-idle check and reused, not allocated per call.
   */
  protected Rect playerScreenRect;
  protected Rect itemScreenRect;

  /**
   * Registered in onAttachedToWindow and removed in onDetachedFromWindow.
   */
  private NetTools.NetworkChangeListener networkChangeListener = new NetTools.NetworkChangeListener() {
    @Override
    public void onNetworkChanged(NetTools.NetworkType type) {
      isWifi = (type == NetTools.NetworkType.WIFI);
    }
  };

  public InfoPlayableVideoItemView(Context context) {
    super(context);
    halfScreenWidth = DeviceInfoHelper.getStatusBarHeight(context) / 2;
    minVideoHeightPx = DensityUtil.dpToPx(context, 40);
    playerScreenRect = new Rect();
    itemScreenRect = new Rect();
  }

  @Override
  protected int getTitleId() {
    return IdRes.title2;
  }

  @Override
  protected int getLayoutId() {
    return ResourceIds5.playableVideoItemLayout;
  }

  @Override
  protected int getTimeContainerId() {
    return IdRes.time_container2;
  }

  @Override
  protected void onItemClick2(View view) {
    // Pauses and saves the position before the base click handling leaves the list.
    pauseIfPlaying();
    super.onItemClick2(view);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // These five ids are exactly the cases handled in eventProc.
    eventBus.subscribe(EventId.ON_INFO_CHANNEL_CHANGED, this);
    eventBus.subscribe(EventId.ON_INFO_TAB_VISIBLE_CHANGE, this);
    eventBus.subscribe(EventId.ON_INFO_LIST_VIDEO_PLAY, this);
    eventBus.subscribe(EventId.ON_INFORMATION_SCROLL_IDLE, this);
    eventBus.subscribe(EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, this);
    NetTools.getInstance().registerNetworkListener(networkChangeListener);
  }


  @Override
  protected void onDetachedFromWindow() {
    ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    NetTools.getInstance().unregisterNetworkListener(networkChangeListener);
    if (mPlayerView != null) {
      // Reset so a reattached view can auto-play again.
      autoPlayed = false;
      if (mPlayerView.isReady()) {
        mPlayerView.pause();
      }
      if (infoData != null && infoData.information != null) {
        // The last paused position is reported before stop and release, which is the last chance
        // while the bean still holds it.
        reportPlayTime(infoData.information.videoPauseTime, infoData.information, false);
      }
      mPlayerView.stop();
      mPlayerView.release();
    }

    if (eventBus != null) {
      eventBus.unsubscribeAll();
    }
    super.onDetachedFromWindow();
  }

  /**
   * Only durations above 5000 ms are sent. A pause report with the same value as the last one is
   * skipped, so pausing at 12000 ms twice sends one report. Completion stores 0 as the last value
   * so a later pause is not blocked, and videoPauseTime is zeroed so detach does not resend it.
   */
  private void reportPlayTime(long pauseTime, InformationBean information, boolean isCompelete) {
    if (information != null && pauseTime > 5000) {
      if (!isCompelete && pauseTime == information.lastReportPlayTime) {
        Log.d("VIDEO_TEST", "has report return  title：" + information.f_title);
        return;
      }

      information.lastReportPlayTime = isCompelete ? 0 : pauseTime;
      information.videoPauseTime = 0;
      Properties properties = new Properties();
      properties.put("infoId", information.f_infoId);
      properties.put("docId", information.f_docid != null ? information.f_docid : "");
      properties.put("title", information.f_title != null ? information.f_title : "");
      properties.put("duration", pauseTime);
      StatReporter.report("540", "70217", properties);
      if (isCompelete) {
        Log.d("VIDEO_TEST", "------->>>>video complete time report：" + pauseTime + " title" + information.f_title);
      } else {
        Log.d("VIDEO_TEST", "------->>>>video pause time report：" + pauseTime + " title：" + information.f_title);
      }
    }
  }

  @Override
  protected void addTimeAndCommentView() {
    // Does nothing when there is no container id or the view found is not a ViewGroup.
    int timeContainerId = getTimeContainerId();
    if (timeContainerId == 0) {
      return;
    }
    View v = findViewById(timeContainerId);
    if (v instanceof ViewGroup) {
      ViewGroup group = (ViewGroup)v;
      // Replaces whatever the container held, so rebinding does not stack views.
      group.removeAllViews();
      timeAndCommentView = new PlayableVideoTimeAndCommentView(context);
      ((PlayableVideoTimeAndCommentView)timeAndCommentView).bindData((itemParams));
      group.addView(timeAndCommentView);
      ((PlayableVideoTimeAndCommentView)timeAndCommentView).mCommentCount.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          pauseIfPlaying();
          startDetailActivity(context, infoData.information, infoData.index, 1, itemParams);
          if (infoData != null && infoData.information != null) {
            Properties properties = new Properties();
            properties.put("infoId", infoData.information.f_infoId);
            properties.put("docId", infoData.information.f_docid != null ? infoData.information.f_docid : "");
            properties.put("title", infoData.information.f_title != null ? infoData.information.f_title : "");
            StatReporter.report("540", "70215", properties);
            Log.d("VIDEO_TEST", "------->>>>jump video detail 2 " + getClass().getSimpleName() + " iInfoId:" + infoData.information.f_infoId + " title" + infoData.information.f_title);
          }

        }
      });
    }
  }


  /**
   * 按16:9重置视频view大小
   */
  private void resizeVideoView(View videoView) {
    if (videoView != null) {
      try {
        MarginLayoutParams lp = (MarginLayoutParams)videoView.getLayoutParams();
        // Computed only once per view instance. When the view is not laid out yet, width falls
        // back to screen width minus the view's margins and the content view's padding.
        if (itemWidth == 0 || itemHeight == 0) {
          int width = videoView.getWidth();
          if (width == 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            View content = findViewById(IdRes.content);
            width = widthPixels - (lp.leftMargin + lp.rightMargin + content.getPaddingLeft() + content.getPaddingRight());
          }
          itemWidth = width;

          // Example: width 1080 gives 607.5, plus 1 dp (3 px at density 3) gives 610.5, stored as
          // 610.
          float height = width * 9 / 16.f;
          height += DensityUtil.dpToPx(context, 1);
          itemHeight = (int)height;


        }

        // Applied only when both dimensions differ from the current params, so a view already
        // matching either one is left unchanged.
        if (itemHeight > 0 && itemWidth > 0
            && itemHeight != lp.height && itemWidth != lp.width) {
          lp.width = itemWidth;
          lp.height = itemHeight;
          videoView.setLayoutParams(lp);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Resumes the existing player rather than reloading, then shows it and broadcasts the play so
   * other items stop.
   */
  private void startPlayback() {
    if (itemParams == null || infoData == null || infoData.information == null) return;
    InformationBean info = infoData.information;
    mPlayerView.resume();
    showPlayer(true);
    EventCenter.getInstance().postEventWithData(EventId.ON_INFO_LIST_VIDEO_PLAY, info);
  }

  /**
   * Acts only when the player's visibility actually changes, so repeated calls are no-ops. bind
   * leaves the player INVISIBLE, so a hide right after bind changes nothing.
   */
  protected void showPlayer(boolean visible) {
    int currentShowStatus = mPlayerView.getVisibility();
    if (visible) {
      if (currentShowStatus != View.VISIBLE) {
        mImage.setVisibility(View.GONE);
        mIvVideoLogo.setVisibility(View.GONE);
        mPlayerView.setVisibility(View.VISIBLE);
        setMaskVisibility(View.GONE);
      }
      return;
    }

    if(currentShowStatus == View.VISIBLE) {
      mImage.setVisibility(View.VISIBLE);
      mIvVideoLogo.setVisibility(View.VISIBLE);
      mPlayerView.setVisibility(View.GONE);
      setMaskVisibility(View.VISIBLE);
    }

  }

  protected void pauseIfPlaying() {
    if (mPlayerView == null) return;
    // The position is saved right after pausing, while the player still reports it.
    if (mPlayerView.isReady() || mPlayerView.isPlaying()) {
      mPlayerView.pause();
      recordSeekPosition();
    }
  }

  protected void playInSmallLayout() {
    if (itemParams == null || infoData == null || infoData.information == null) return;
    InformationBean info = infoData.information;
    // Source is 0 for a vid, 1 when f_isUrl is set, and 2 for f_isBilibliVideo == 1, which
    // overrides the first two.
    int source = info.f_isUrl ? 1 : 0;
    if(info.f_isBilibliVideo == 1){
      source = 2;
    }
    // Needs a live Activity because the window flag and the player's activity both come from it.
    if(!(context instanceof Activity)){
      return;
    }
    Activity activity = (Activity)context;
    if (ActivityUiUtils.isActivityGone(activity)) {
      return;
    }
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // The saved config is looked up by source, vid and url; its f_seekTo resumes where
    // recordSeekPosition left off, or 0 when none exists.
    ConfigVideo config = ConfigVideoStorage.getInstance().getItem(0, source, info.f_sVid, info.f_playUrl);
    long seekTo = 0;
    if (config != null) {
      seekTo = config.f_seekTo;
    }
    showPlayer(true);
    mPlayerView.setAutoHeight(false);
    mPlayerView.setLocked(true);
    mPlayerView.setHideCloseButton(true);
    mPlayerView.setHandleWindow(false);
    mPlayerView.setActivity(activity);
    mPlayerView.setVideoId(info.f_sVid).setTitle(info.f_title).setPlayUrl(info.f_playUrl).setSource(source).setVideoType(0)
        .setQuality("shd").setSeekTo(seekTo);
    // onStart2 hands the video to SimplePlayerActivity as a one-item JSON array with the current
    // position. It pauses the inline player first and registers this view with VideoEvents so
    // position and comment events come back through onResult.
    LifecycleListener controlListener = new LifecycleListener() {
      @Override
      public void onStart2() {
        try {
          VideoEvents.getInstance().addListener(InfoPlayableVideoItemView.this);
          JSONObject itemObj = new JSONObject();
          itemObj.put("vid", info.f_sVid);
          itemObj.put("sIsUrl", info.f_isUrl ? 1 : 0);
          itemObj.put("playUrl", info.f_playUrl);
          itemObj.put("seekTo", mPlayerView.getPosition());
          itemObj.put("showShare", true);
          itemObj.put("forcePlay", mPlayerView.isReady() || mPlayerView.isPlaying() ? 1 : 0);
          itemObj.put("isFromBiliBili", info.f_isBilibliVideo);
          JSONArray array = new JSONArray();
          array.put(itemObj);
          if (mPlayerView != null && mPlayerView.isReady()) {
            mPlayerView.pause();
          }
          // Cleared so auto-play can start again on the next scroll-idle check.
          autoPlayed = false;
          SimplePlayerActivity.start(context, 0, 0, 0, array.toString());
          Properties properties = new Properties();
          properties.put("infoId", info.f_infoId);
          properties.put("docId", info.f_docid != null ? info.f_docid : "");
          properties.put("title", info.f_title != null ? info.f_title : "");
          StatReporter.report("540", "70216", properties);
          Log.d("VIDEO_TEST", "click full screen" + getClass().getSimpleName() + " iInfoId:" + info.f_infoId + " title" + info.f_title);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onStop2() {
        // Reports the total duration as a completed play.
        if (mPlayerView != null) {
          VideoPlayer videoPlayer = mPlayerView.controller;
          if (videoPlayer != null) {
            long lastPos = videoPlayer.getTotalDuration();
            reportPlayTime(lastPos, info, true);
          }
        }
      }

      @Override
      public void onPrepared() {
        // Saves progress once playback has moved past 0.
        if (mPlayerView != null && mPlayerView.getPosition() > 0) {
          recordSeekPosition();
        }
      }

      @Override
      public void onReset() {

      }

      @Override
      public void onPause2() {

      }

      @Override
      public void onComplete() {

      }

      @Override
      public void onError() {

      }
    };

    mPlayerView.setControlListener(controlListener);
    mPlayerView.setStatsListener(new PlaybackControl() {
      @Override
      public void play() {
      }

      @Override
      public void pause() {
        Log.d("VIDEO_TEST", "pause video from small layout click ");
        // A pause from the stats listener goes through the same save path as onPrepared.
        controlListener.onPrepared();
      }
    });
    mPlayerView.restart();
    mPlayerView.play();
    mPlayerView.play2();
    // Broadcast last so other items pause or release their players.
    EventCenter.getInstance().postEventWithData(EventId.ON_INFO_LIST_VIDEO_PLAY, info);
  }

  /**
   * 保存视频的播放进度
   */
  public void recordSeekPosition() {
    // Reads mPlayerView without a null check, so it is only called once views are bound.
    if (infoData ==null || infoData.information== null) return;
    if (mPlayerView.isReady() || mPlayerView.isPlaying()) {
      long currentPosition = mPlayerView.getPosition();
      // videoPauseTime takes every position, including 0, but storage is updated only for a
      // positive position with an existing config.
      infoData.information.videoPauseTime = currentPosition;
      if (currentPosition > 0) {
        ConfigVideo config = mPlayerView.getConfigVideo();
        if (config != null) {
          config.f_seekTo = currentPosition;
          ConfigVideoStorage.getInstance().addOrUpdate(config);
          Log.d("VIDEO_TEST", "record video seek："+currentPosition);
        }
      }
    }
  }

  protected void reportPlayEvent(int auto) {
    if (infoData == null) return;
    InformationBean info = infoData.information;
    if (info == null) return;


    Properties properties = new Properties();
    properties.put("detailid", info.f_infoId); //视频ID
    properties.put("detailtitle", "" + info.f_title);
    properties.put("docid", "" + info.f_docid); //视频对应的docid
    // auto is 0 for a tap and 1 for auto-play.
    properties.put("autoPlay", auto);// 0 手动点击播放 1自动播放
    properties.put("isList", 1);

    InfoEventReporter.reportExtra(properties);

  }

  protected void updatePlayOnScroll() {
    mPlayerView.getGlobalVisibleRect(playerScreenRect);
    getGlobalVisibleRect(itemScreenRect);

    // Auto-play needs the player's top and bottom both to differ from the item's visible top and
    // bottom.
    boolean isViewTopOrBottomInScreen = playerScreenRect.top == itemScreenRect.top || playerScreenRect.bottom == itemScreenRect.bottom;
    if (autoPlayEnabled && isWifi && !isViewTopOrBottomInScreen) {
      // Starts only when the player is not ready and no auto-start has happened since the last
      // reset; afterwards it returns without the pause check.
      if (!mPlayerView.isReady() && !autoPlayed) {
        if (mPlayerView.isPlaying()) {
          showPlayer(true);
          mPlayerView.resume();
        } else {
          playInSmallLayout();

          reportPlayEvent(1);
          InformationShareHelper.postInfoRead(infoData.information.f_infoId);
        }
        autoPlayed = true;
      }
      return;
    }



    //可见高度不足2/3时暂停播放
    int bottom = playerScreenRect.bottom;
    int top = itemScreenRect.top;
    int visibleHeight = bottom - top;
    if (visibleHeight == 0 || visibleHeight < (itemHeight * 2.0 / 3.0)) {
      if (mPlayerView.isReady()) {
        mPlayerView.pause();
      }
      autoPlayed = false;
    }
  }

  @Override
  public void bind(InformationItem data) {
    super.bind(data);
    // Views are recycled, so the cover state is restored and any player left from the previous
    // item is stopped and released first.
    mImage.setVisibility(View.VISIBLE);
    mIvVideoLogo.setVisibility(VISIBLE);
    mPlayerView.setVisibility(INVISIBLE);
    if (mPlayerView.isReady()) {
      mPlayerView.stop();
      mPlayerView.release();
    }
    resizeVideoView(mImage);
    resizeVideoView(mPlayerView);
    InformationBean info = data.information;
    ImageViewLoader.loadWithOptions(info.f_icon, mImage, imageOptions4);
    autoPlayEnabled = false;
    startMuted = false;
    if (!TextUtils.isEmpty(info.f_param)) {
      try {
        JSONObject json = new JSONObject(info.f_param);
        // isAp == 1 enables autoplay and isVol == 1 sets startMuted. When f_param is empty or
        // unparsable, both flags stay false.
        autoPlayEnabled = json.optInt("isAp") == 1;
        startMuted = json.optInt("isVol") == 1;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // Read fresh because the listener only updates the flag while attached.
    isWifi = NetTools.getInstance().isWifi();
  }

  @Override
  protected int getExtraType() {
    return 3;
  }

  @Override
  public void setParams(ItemParams params) {
    super.setParams(params);
    // Must precede the listener and layout setup, since the bound fields are null until then.
    ButterKnife.bind(this);
    mIvVideoLogo.setOnClickListener(playClickListener);
    mImage.setOnClickListener(playClickListener);

    mPlayerView.setLayoutFactory(UISmallVdoWithMuteLayout::new);
    Drawable placeholder = ResourcesHelper.getDrawable4(context, DrawableRes2.defaultPlaceholder);
    // The placeholder options are built here and used by bind for each cover load.
    imageOptions4 = new ImageLoadOptions().setPlaceholder(placeholder);
    eventBus = new EventSubscriptions();
  }


  @Override
  public void eventProc(EventId id, final Object data) {
    // Every case posts its work to the handler returned by getMainHandler, not running it in the
    // calling context.
    switch (id) {
      case ON_INFO_CHANNEL_CHANGED:
      case ON_INFO_TAB_VISIBLE_CHANGE:
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            if (mPlayerView != null && mPlayerView.isReady()) {
              mPlayerView.pause();
            }
          }
        });
        break;
      case ON_INFO_LIST_VIDEO_PLAY:
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            if (mPlayerView != null && data instanceof InformationBean) {
              InformationBean info = (InformationBean) data;
              // Compared by reference: only items holding a different bean pause, or release when
              // not ready, and go back to the cover.
              if (infoData != null && infoData.information != info) {
                if (mPlayerView.isReady()) {
                  mPlayerView.pause();
                } else {
                  mPlayerView.release();
                }
                showPlayer(false);
              }
            }
          }});
        break;
      case ON_INFORMATION_SCROLL_IDLE:
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            if (context instanceof Activity && ActivityUiUtils.isActivityGone((Activity) context)) {
              //页面已销毁则不处理
              return;
            }
            // The payload must be a three-element array: channel id as Long, first visible index
            // as Integer, and a third Integer. Items of other channels ignore it.
            if (data instanceof Object[] && infoData != null) {
              Object[] arr = (Object[])data;
              if (arr.length != 3) return;
              long channel = (Long)arr[0];
              if (channel != infoData.information.f_channelId) return; //不同频道不作处理
              int firstVisibleItem = (Integer)arr[1];
              int p1Height = (Integer)arr[2];

              // Only the first visible item checks auto-play; every other item pauses, shows the
              // cover and resets autoPlayed.
              if (infoData.index == firstVisibleItem) {
                updatePlayOnScroll();
              } else {
                if (mPlayerView.isReady()) {
                  mPlayerView.pause();
                }
                showPlayer(false);
                autoPlayed = false;
              }
            }
          }});
        break;
      case ON_INFO_VIDEO_FEED_VISIBLE_CHANGE:
        // Pauses after a 300 ms delay without checking readiness.
        GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (mPlayerView != null) {
              mPlayerView.pause();
            }
          }
        }, 300);
        break;
    }
  }

  @Override
  public void onResult(int eventType, int extra, Bundle bundle) {
    // Events from VideoEvents, which this view joins in onStart2. A position event seeks the
    // inline player to the bundle's "position" value.
    if (eventType == VideoEvents.EVENT_POSITION) {
      if (bundle == null) return;
      final long position = bundle.getLong("position");
      if (infoData == null || infoData.information == null) return;
      GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          mPlayerView.seekTo(position);
        }
      });
      return;
    } else if(eventType == VideoEvents.COMMENT_CLICK){
      if (infoData == null || infoData.information == null) return;
      GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          if (context == null) {
            return;
          }
          InformationBean information = infoData.information;
          String commentDomain = "";
          // 获取commentDomain，commentSource
          int commentSource = 0;
          try {
            JSONObject jsonObject = new JSONObject(information.f_param);
            if (jsonObject.has("commentDomain")) {
              commentDomain = jsonObject.optString("commentDomain");
            }
            if (jsonObject.has("commentSource")) {
              commentSource = jsonObject.optInt("commentSource");
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          ShareProps props = InformationShareHelper.buildShareProps(context.getApplicationContext(),
              information.f_infoId,
              information.f_targetId,
              information.f_isRedirect,
              information.f_isVideo == 1,
              information.f_isNew,
              information.f_commentNum,
              information.f_title,
              information.f_subTitle,
              information.f_icon,
              information.f_channelId == -2L,
              infoData.index, commentSource, commentDomain,
              itemParams.eventId,
                itemParams.modId);
          ShareActivity.launch(context, props, 0);
          Bundle extra = new Bundle();
          extra.putLong("iInfoId", infoData.information.f_infoId);
          InfoEventReporter.reportWebPageOpen(props.url, props.title, props.desc, extra);
        }});
    }
  }

  public void setMaskVisibility(int visibility){
    // On platformId 1001 the mask stays hidden unless the IS_SHOW_VIDEO_MASK preference is true,
    // whatever visibility is requested.
    if(GameIdMapping.platformId == 1001 && !MmkvPrefs.getDefault().getBooleanOr("IS_SHOW_VIDEO_MASK", false)){
      mMaskView.setVisibility(View.GONE);
    } else{
      mMaskView.setVisibility(visibility);
    }
  }
}
