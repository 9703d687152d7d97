/*
 * Overlays a video with touch controls built entirely in code: a bottom bar (play, times, seek
 * bar, danmu, definition), a top bar (back, title, more, battery and clock), and centered volume,
 * seek, episode and float panels. Taps toggle the bars. Vertical drags set the music stream
 * volume, horizontal drags preview and then seek, and two-finger pinches zoom through the
 * IVideoController. One Handler runs the delayed UI work: message 1 hides the bars after 5 s, 3
 * repaints the current time written by a Timer thread, 4 rebuilds the layout, 8 closes panels and
 * 9 reports that playback is near its end. The controller drives the view through onVideoPrepared,
 * startProgressUpdate, onPlayResumed, onPlayPaused and onPlayComplete. Every playState change goes
 * through setPlayState, which posts the old and new state to VideoEventBus.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.BatteryStatusPresenter;
import bili.Episode;
import bili.IMediaController;
import bili.PlayerConfig;
import bili.VideoEventBus;
import bili.VideoSeekBarController;
import bili.VolumeAwarePlayerView;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.IVideoController.VideoState;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.VideoUtils.DIRECTORY;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaControllerView extends FrameLayout implements IMediaController {

	private Context context;
	private IVideoController videoController;
	private PlayerConfig config;
	/**
	 * Both hold the pixel distance between the first two pointers, measured in handleTouch; the
	 * change between consecutive move events adjusts pinchScale.
	 */
	private float lastPinchDistance;
	private float pinchDistance;
	private AudioManager audioManager;
	/**
	 * maxVolume is read once in the constructor. startVolume is sampled at every ACTION_DOWN, so a
	 * vertical drag sets volume relative to the level at the start of that gesture.
	 */
	private int maxVolume, startVolume;
	/**
	 * Set by onScroll from GestureGroup constants and reset to -1 at ACTION_UP; once a drag picks
	 * a mode, the other mode cannot start until the finger lifts.
	 */
	private int gestureMode = -1; // -1：无；2：进度滑动；3：音量调节
	/**
	 * Written by onSizeChanged and used as divisors for drag distances in onScroll; both stay 0
	 * until the first size change.
	 */
	private int viewWidth, viewHeight;
	private ImageView playButton, fullscreenButton, screenShotButton;
	private VideoSeekBarController seekBarPanel;
	private BatteryStatusPresenter batteryPanel;
	private LinearLayout bottomBar, topBar, clockBox, volumeOverlay, seekOverlay,
			miniPlayContainer, screenShotContainer;
	private ImageView backButton, moreButton, volumeIcon, seekDirectionIcon;
	private TextView volumePercentText, seekTimeText;
	private TextView currentTimeText, totalTimeText, durationText;
	private TextView definitionButton, danmuButton, writeDanmuButton;
	private TextView titleText;
	private LinearLayout episodeList;
	private VolumeAwarePlayerView floatPanel;
	private List<Episode> episodes;
	private Animation barAnimation, hideAnimation;
	/**
	 * Only setPlayState assigns this (apart from this initializer), so each real transition is
	 * posted to the event bus.
	 */
	private IVideoController.VideoState playState = IVideoController.VideoState.PLAY_IDLE;
	private GestureDetector gestureDetector;
	/**
	 * Whether the bars are meant to be shown; onSingleTapUp reads it to decide between
	 * hideControls and showControls.
	 */
	private boolean controlsVisible = true;
	/**
	 * Starts from the constructor argument and is changed by setFullscreen and by the mini play
	 * button. It decides where the play button lives and whether time labels get a "/" prefix.
	 */
	private boolean isFullscreen = false;
	private boolean screenShotEnabled = false;
	/**
	 * Accumulates across pinches and is clamped to 1..3 in handleTouch before being passed to
	 * zoom.
	 */
	private float pinchScale = 1.0f;
	private boolean isPinching = false;
	/**
	 * True while the episode list or float panel is open; a single tap then closes the panels
	 * instead of toggling the bars.
	 */
	private boolean panelShowing = false;
	/**
	 * Ticks once per second on its own thread. startProgressUpdate replaces it and onPlayComplete
	 * cancels it.
	 */
	private Timer progressTimer;

	/**
	 * config must be non-null because its fields are read at once. initBottomBar runs before
	 * setDanmuReady because setDanmuReady reads danmuButton.
	 */
	public MediaControllerView(Context context, IVideoController videoController, Boolean isFullScreen, PlayerConfig config) {
		super(context);
		this.context = context;
		this.videoController = videoController;
		this.config = config;
		this.screenShotEnabled = config.screenShotEnabled;
		isFullscreen = isFullScreen;
		// Passes the value the field already holds, so setPlayState returns without posting an
		// event.
		setPlayState(playState);
		initBottomBar();
		if (seekBarPanel != null) {
			// The seek bar stays disabled until onVideoPrepared enables it.
			seekBarPanel.getSeekBar().setEnabled(false);
		}
		// autoPlayAllowed still holds its initializer value false here, so this call only sets
		// danmuReady. The danmu buttons built by the initBottomBar call above were not attached
		// because danmuReady was false then; the next rebuild attaches them.
		setDanmuReady(true);
		initTopBar();
		if (screenShotEnabled) {
			initScreenShotView();
		}
		// autoPlayAllowed gates openDanmu and showDanmuInput. It starts true only in landscape;
		// fullscreenClick sets it true and a landscape back click sets it false.
		if(VideoUtils.getOrientation(context)==Configuration.ORIENTATION_PORTRAIT){
			autoPlayAllowed = false;
		}else{
			autoPlayAllowed = true;
		}
		gestureDetector = new GestureDetector(context, new GestureListener());
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		initVolumeOverlay();
		initSeekOverlay();
		// layoutPass 0 makes the first onSizeChanged only record the size; later size changes post
		// a layout rebuild.
		layoutPass = 0;

		// The config default can only switch danmu on here; danmuOn otherwise keeps its false
		// initializer.
		if(this.config.danmuDefaultOn){
			danmuOn = true;
		}

	}

	/**
	 * A click on a bar's background restarts the 5 s delay of message 8, whose hidePanels closes
	 * any panel, shows the bars and schedules them to hide again.
	 */
	OnClickListener rootClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			resendMessage(8, 5000L);
		}
	};

	/** 显示底部和顶部工具栏 */
	private void showControls(){
		// Slides both bars in from 110 px below over 100 ms; TranslateAnimation type 0 is
		// Animation.ABSOLUTE, so offsets are in pixels. The same animation object is set on both
		// bars. toggleTopBar(true) returns early when the top bar is already visible, and the
		// screenshot box reappears only in landscape.
		barAnimation = new TranslateAnimation(0,0,0,0,0,110,0,0);
		barAnimation.reset();
		barAnimation.setDuration(100);
		bottomBar.setVisibility(View.VISIBLE);
		controlsVisible = true;
		if (isFullscreen && miniPlayContainer != null) {
			miniPlayContainer.setVisibility(View.VISIBLE);
		}
		bottomBar.setAnimation(barAnimation);
		topBar.setAnimation(barAnimation);
		barAnimation.startNow();
		toggleTopBar(true);
		if (screenShotEnabled && VideoUtils.getOrientation(context)==Configuration.ORIENTATION_LANDSCAPE) {
			screenShotContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs from handler message 4 or directly from onVideoPrepared. It rebuilds the bottom bar and
	 * the views it owns. arg1 103 refreshes the title and attaches or detaches the existing top
	 * bar; any other value throws the top bar away and builds a new one.
	 */
	private void updateLayout(int arg1) {
		removeView(bottomBar);
		if (miniPlayContainer != null)
			removeView(miniPlayContainer);
		if (screenShotEnabled) {
			removeView(screenShotContainer);
		}
		rebuildBottomBar();
		if (arg1 == 103 && topBar != null) {

			if (titleText != null && videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getTitle() != null) {
				titleText.setText(videoController.getVideoInfo().getTitle());
			}

			// The title bar is dropped only when config disables it and the device is in portrait.
			// Example: titleBarEnabled false in landscape still keeps the bar, because the inner
			// check fails.
			Boolean titleBarEnabled = true;
			if(!config.titleBarEnabled){
				if(VideoUtils.getOrientation(context)== Configuration.ORIENTATION_PORTRAIT){
					titleBarEnabled = false;
				}
			}

			if (!titleBarEnabled) {
				if (topBar.getParent() != null) {
					removeView(topBar);
				}

			} else {
				// addView of a child that already has a parent throws IllegalStateException, so
				// the bar is added only when detached.
				if (topBar.getParent() == null) {
					FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							getBarHeight());
					layoutParams8.gravity = Gravity.TOP;
					addView(topBar, layoutParams8);
				}
			}
			toggleTopBar(true);
		} else {

			// initTopBar creates a new topBar view, so the old one must be removed first or both
			// would stay in the layout.
			removeView(topBar);
			initTopBar();
		}

	}

	/**
	 * initBottomBar replaces bottomBar, the seek bar panel (releasing the old one) and the time
	 * labels. A fresh bar is VISIBLE, so controlsVisible is set to match and the 5 s hide is
	 * rescheduled.
	 */
	private void rebuildBottomBar() {
		initBottomBar();
		controlsVisible = true;
		if (screenShotEnabled) {
			initScreenShotView();
		}
		if (bottomBar.getVisibility() == View.VISIBLE) {
			messageHandler.removeMessages(1);
			messageHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	private boolean autoPlayAllowed = false;
	/**
	 * Opens the episode list from the definition button, ignored while PLAY_IDLE. The list is
	 * built lazily from the video info; if there are no episodes it stays null and nothing opens.
	 * While it shows, the bars hide, the bar hide message is cancelled and message 8 closes the
	 * list after 5 s.
	 */
	OnClickListener episodeButtonClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (playState == VideoState.PLAY_IDLE) {
				return;
			}
			if (videoController != null) {
				videoController.onUserAction();
			}
			if (episodeList == null) {
				if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getEpisodes() != null
						&& videoController.getVideoInfo().getCurrentEpisode() != null
						&& videoController.getVideoInfo().getCurrentEpisode().getName() != null) {
					initEpisodeList(videoController.getVideoInfo().getEpisodes(),videoController.getVideoInfo().getCurrentEpisode().getKey());
				}
				if (episodeList == null) {
					return;
				}
			}

			episodeList.setVisibility(View.VISIBLE);
			panelShowing = true;
			hideControls();
			messageHandler.removeMessages(1);
			messageHandler.sendEmptyMessageDelayed(8, 5000);

		}
	};
	/**
	 * Tapping the list's own background closes it and brings the bars back with a fresh 5 s hide.
	 */
	OnClickListener episodeListClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (episodeList != null
					&& episodeList.getVisibility() == View.VISIBLE) {
				episodeList.setVisibility(View.GONE);
				panelShowing = false;
				messageHandler.removeMessages(1);
				messageHandler.removeMessages(8);
				showControls();
				messageHandler.sendEmptyMessageDelayed(1, 5000);
			}
		}
	};
	/**
	 * Key of the item last highlighted by initEpisodeList; it keeps its previous value when no key
	 * in a rebuilt list matches.
	 */
	private String selectedEpisode = null;

	/**
	 * Returns the listener for one list item. It rebuilds the list highlighting the new key, sets
	 * episodeSwitching so onPlayComplete skips its end-of-play reset, and asks the controller to
	 * play that key from the current position. onVideoPrepared clears episodeSwitching.
	 */
	private View.OnClickListener createEpisodeClickListener(final int index) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (videoController != null && videoController.getVideoInfo() != null
						&& videoController.getVideoInfo().getEpisodes() != null) {
					// The item's view id equals its index in episodes, because initEpisodeList
					// calls setId(i). Picking the episode already selected does nothing.
					// selectedEpisode is null until a key in the list has matched the current one.
					if (selectedEpisode != null && selectedEpisode.equalsIgnoreCase(episodes.get(view.getId()).getKey())) {
						return;
					}
					initEpisodeList(videoController.getVideoInfo().getEpisodes(),episodes.get(view.getId()).getKey());
					episodeSwitching = true;
					videoController.play((int) videoController.getCurrentPosition(), null, episodes.get(view.getId()).getKey(), null);
				}
				// Hides the list that initEpisodeList just rebuilt and cancels its pending
				// auto-close.
				if (episodeList != null) {
					episodeList.setVisibility(View.GONE);
					messageHandler.removeMessages(8);
				}

			}
		};
	}



	/**
	 * Same close-and-restore sequence as episodeListClick, applied to the float panel.
	 */
	OnClickListener floatPanelClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			if (floatPanel != null
					&& floatPanel.getView().getVisibility() == View.VISIBLE) {
				floatPanel.getView().setVisibility(View.GONE);
				panelShowing = false;
				messageHandler.removeMessages(1);
				messageHandler.removeMessages(8);
				showControls();
				messageHandler.sendEmptyMessageDelayed(1, 5000);
			}

		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view. Timer
	 * callbacks therefore post here instead of touching views directly.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message == null)
				return;
			switch (message.what) {
			// Hides the bars only outside fullscreen and only when the seek bar is not being
			// dragged; in fullscreen the message does nothing.
			case 1:
				if (seekBarPanel != null && !seekBarPanel.isTracking()) {
					if(isFullscreen){

					}else{
						hideControls();
					}

				}
				break;
			case 3:
				// The minute and second fields are written by the timer thread and formatted here.
				// Example: 3 and 7 give "03:07".
				try {
					currentTimeText.setText(String.format("%02d:%02d", currentMinutes, currentSeconds));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 4:
				// arg1 is 103 from onSizeChanged and setFullscreen, which keeps and reattaches the
				// existing top bar.
				updateLayout(message.arg1);
				break;
			case 8:
				hidePanels();
				break;
			case 9:
				// Sent at most once per playback, because the timer sets nearEndNotified before
				// sending it.
				videoController.onNearEnd();
				break;
			}
		}
	};

	/**
	 * Opens danmu input only when autoPlayAllowed; the bar hide timer restarts either way.
	 */
	InterceptLinearLayout.OnClickListener writeDanmuClick = new InterceptLinearLayout.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			if (videoController != null && autoPlayAllowed) {
				videoController.showDanmuInput();
			}
			resendMessage(1,5000L);
		}
	};
	public boolean danmuOn = false;
	/**
	 * Turning danmu off always calls closeDanmu. Turning it on calls openDanmu only when
	 * autoPlayAllowed; otherwise only danmuOn is remembered, and setDanmuReady uses it later.
	 */
	InterceptLinearLayout.OnClickListener danmuClick = new InterceptLinearLayout.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (danmuOn) {
				VideoUtils.setViewBackground( danmuButton, VideoUtils.loadDrawable("fullplayer_danmu_off.png", DIRECTORY.CONTROLLERBASE,
                        context, VideoUtils.density / 2));
				danmuOn = false;
				if (videoController != null) {
					videoController.closeDanmu();
				}
			} else {
				VideoUtils.setViewBackground( danmuButton, VideoUtils.loadDrawable("fullplayer_danmu_on.png", DIRECTORY.CONTROLLERBASE,
                        context, VideoUtils.density / 2));
				danmuOn = true;
				if (videoController != null && autoPlayAllowed) {
					videoController.openDanmu();
				}
			}
			resendMessage(1, 5000);
		}
	};

	private void initScreenShotView() {
		// screenShot
		screenShotContainer = new LinearLayout(context);
		screenShotContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		screenShotButton = new ImageView(context);
		screenShotButton.setImageDrawable(VideoUtils.loadDrawable("screen_shot.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density/2));
		LayoutParams screenShotButtonLayoutParams = new LayoutParams(
				(int) (79 * VideoUtils.density), (int) (60 * VideoUtils.density));
		screenShotContainer.addView(screenShotButton, screenShotButtonLayoutParams);
		addView(screenShotContainer);
		if(VideoUtils.getOrientation(context)==Configuration.ORIENTATION_PORTRAIT){
			screenShotContainer.setVisibility(View.GONE);
			screenShotButton.setOnClickListener(null);
		}

	}

	private void initBottomBar() {
		// bottomBar
		bottomBar = new InterceptLinearLayout(context);
		bottomBar.setGravity(Gravity.BOTTOM);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		VideoUtils.setViewBackground(bottomBar, VideoUtils.loadDrawable("ic_player_controller_bar_bg.png", DIRECTORY.CONTROLLERBASE,
                context, VideoUtils.density / 2));
		bottomBar.setOnClickListener(rootClick);

		// play button
		playButton = new ImageView(context);
		playButton = new ImageView(context);
		// The icon follows the stored playState, so a rebuild during playback keeps the pause
		// icon.
		if (playState == IVideoController.VideoState.PLAY_START) {
			playButton.setImageDrawable(createButtonDrawable("control_icon_pause_n.png",
                    "control_icon_pause_n.png", DIRECTORY.CONTROLLERBASE));
		} else {
			playButton.setImageDrawable(createButtonDrawable("control_icon_play_n.png",
					"control_icon_play_n.png", DIRECTORY.CONTROLLERBASE));
		}
		int paddingLeft = 0;
		int paddingRight = 0;
		// Portrait pads 12 dp on both sides. Landscape pads 22.5 dp left and 6 dp right, e.g.
		// density 3 gives (int)67.5 = 67 px left and 18 px right.
		if (VideoUtils.getOrientation(context) == 1) {
			paddingLeft = (int) (12 * VideoUtils.density);
			paddingRight = (int) (12 * VideoUtils.density);
		} else {
			paddingLeft = (int) (22.5 * VideoUtils.density);
			paddingRight = (int) (6 * VideoUtils.density);
		}

		playButton.setPadding(paddingLeft, 0, paddingRight, 0);
		LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		playButton.setScaleType(ImageView.ScaleType.CENTER);
		// State machine: PLAY_END replays from 0 and goes to PLAY_IDLE, returning before the hide
		// timer. PLAY_IDLE and PLAY_PAUSE resume and switch to the pause icon. Any other state
		// pauses and switches to the play icon.
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (playState == VideoState.PLAY_END) {
					videoController.play(0, null, null, null);
					setPlayState(VideoState.PLAY_IDLE);
					return;
				} else if (playState == VideoState.PLAY_IDLE) {
					videoController.setPlaying(true);
					setPlayState(VideoState.PLAY_START);
					playButton.setImageDrawable(createButtonDrawable("control_icon_pause_n.png", "control_icon_pause_n.png", DIRECTORY.CONTROLLERBASE));
				} else {
					if (playState == VideoState.PLAY_PAUSE) {
						videoController.setPlaying(true);
						setPlayState(VideoState.PLAY_START);
						playButton.setImageDrawable(createButtonDrawable("control_icon_pause_n.png", "control_icon_pause_n.png", DIRECTORY.CONTROLLERBASE));
					} else {
						videoController.setPlaying(false);
						setPlayState(VideoState.PLAY_PAUSE);
						playButton.setImageDrawable(createButtonDrawable("control_icon_play_n.png", "control_icon_play_n.png", DIRECTORY.CONTROLLERBASE));
					}
				}
				resendMessage(1, 5000);
			}
		});
		// In fullscreen the play button is created but not attached. A centered full-size mini
		// play overlay is added instead; it resumes playback, hides itself and clears
		// isFullscreen, so later rebuilds put the play button back in the bar.
		if (!isFullscreen) {
			bottomBar.addView(playButton, layoutParams12);
		} else {
			//play icon layout
			miniPlayContainer = new InterceptLinearLayout(context);
			ImageView miniplayButton = new ImageView(context);
			miniplayButton.setImageDrawable(createButtonDrawable("control_icon_play_n.png", "control_icon_play_n.png", DIRECTORY.CONTROLLERBASE));
			miniplayButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (videoController != null) {
						videoController.setPlaying(true);
						miniPlayContainer.setVisibility(View.INVISIBLE);
						isFullscreen = false;
					}
				}
			});
			LinearLayout.LayoutParams miniPlayContainerLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			miniPlayContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			miniPlayContainer.setPadding(0, 0, 0, (int) (10 * VideoUtils.density));
			miniPlayContainer.addView(miniplayButton);
			addView(miniPlayContainer, miniPlayContainerLayout);
		}

		// current time label
		currentTimeText = new TextView(context);
		LinearLayout.LayoutParams currentTimeTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		currentTimeText.setGravity(Gravity.CENTER);
		currentTimeText.setText("00:00");
		currentTimeText.setTextColor(Color.rgb(255, 255, 255));
		if (isFullscreen) {
            int currentTimeTextLeftPadding = (int) (12 * VideoUtils.density);
            currentTimeText.setPadding(currentTimeTextLeftPadding, 0, 0, 0);
        }
		currentTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resendMessage(1, 5000);
			}
		});
		bottomBar.addView(currentTimeText, currentTimeTextLayoutParams);
		// Time labels use 12 dp text in landscape and 9 dp otherwise; the total and duration
		// labels below follow the same rule.
		if (VideoUtils.getOrientation(context) == 2) {
            currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
			currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
		}

		// total time label
		totalTimeText = new TextView(context);
		LinearLayout.LayoutParams totalTimeTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		totalTimeText.setGravity(Gravity.CENTER);
		// Duration source, first match wins: the cached durationMs, the controller's duration, the
		// video info's seconds times 1000, else a zero placeholder. Example: 95 seconds from video
		// info gives setTotalTime(95000), shown as "01:35" or "/01:35", and caches 95000 for later
		// rebuilds.
		if(durationMs!=0){
			setTotalTime(durationMs);
		}else{
		long duration = videoController != null ? videoController.getDuration() : 0;
		if (duration != 0) {
			setTotalTime((int) duration);
		} else {
			if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getDurationSeconds() != 0) {
				setTotalTime(videoController.getVideoInfo().getDurationSeconds() * 1000);
			} else {
				if (VideoUtils.getOrientation(context) == 2) {
					totalTimeText.setText("00:00");
				} else {
				totalTimeText.setText("/00:00");}
			}
		}}
		if (VideoUtils.getOrientation(context) == 2) {
			totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
			
		}
		// In landscape outside fullscreen this label hides and durationText shows instead; in
		// every other case durationText is hidden. So at most one duration label is visible.
		if (VideoUtils.getOrientation(context) == 2&&!isFullscreen) {
			totalTimeText.setVisibility(View.GONE);
		}
		totalTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resendMessage(1, 5000);
			}
		});
		totalTimeText.setTextColor(Color.rgb(255, 255, 255));
		bottomBar.addView(totalTimeText, totalTimeTextLayoutParams);

		// seek bar
		LinearLayout sekkbarContainer = new LinearLayout(context);
		sekkbarContainer.setGravity(Gravity.CENTER);
		sekkbarContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A new seek bar panel is created on every rebuild, so the old one is released first.
        if (seekBarPanel != null) {
            seekBarPanel.release();
            seekBarPanel = null;
        }
		seekBarPanel = new VideoSeekBarController(context,config, videoController);
		seekBarPanel.bindData(config);
		// While idle the seek bar can be neither dragged nor clicked; onVideoPrepared enables it
		// again.
		if(playState == VideoState.PLAY_IDLE){
            seekBarPanel.getSeekBar().setEnabled(false);
            seekBarPanel.getSeekBar().setClickable(false);
        }
		if (VideoUtils.getOrientation(context) == 1) {
			paddingLeft = (int) (15 * VideoUtils.density);
			paddingRight = (int) (15 * VideoUtils.density);
		} else {
			paddingLeft = (int) (20 * VideoUtils.density);
			paddingRight = (int) (20 * VideoUtils.density);
		}
		seekBarPanel.getView().setPadding(paddingLeft, 0, paddingRight, 0);
		LinearLayout.LayoutParams seekbarLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		sekkbarContainer.addView(seekBarPanel.getView(), seekbarLayoutParams);

		// Base width 200 px with weight 1, so the container also receives the bar's leftover
		// width.
		LinearLayout.LayoutParams sekkbarContainerLayoutParams = new LinearLayout.LayoutParams(200, LayoutParams.FILL_PARENT, 1.0f);
		bottomBar.addView(sekkbarContainer, sekkbarContainerLayoutParams);

		// duration time label
		durationText = new TextView(context);
		LinearLayout.LayoutParams durationTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		durationText.setGravity(Gravity.CENTER);
		// Same priority as the total time, but without the video-info fallback, and the result is
		// not cached.
		if(durationMs!=0){
			setDurationText(durationMs);
		}else {
			long duration = videoController != null ? videoController.getDuration() : 0;
			if (duration != 0) {
				setDurationText((int) duration);
			} else {
				if(VideoUtils.getOrientation(context)==2){
					durationText.setText("00:00");
				}else{
				durationText.setText("/00:00");
				}
			}
		}
		if (VideoUtils.getOrientation(context) == 2) {
			durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
		}
		durationText.setTextColor(Color.rgb(255, 255, 255));
		durationText.setPadding((int) (10 * VideoUtils.density), 0,
                (int) (10 * VideoUtils.density), 0);
		bottomBar.addView(durationText, durationTextLayoutParams);
		if (VideoUtils.getOrientation(context) == 1) {
            durationText.setVisibility(View.GONE);
        } else {
        	if (isFullscreen) {
				durationText.setVisibility(View.GONE);
			}
		}

		durationText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resendMessage(1, 5000);
			}
		});

		// fullscreen button
		fullscreenButton = new ImageView(context);
		fullscreenButton.setImageDrawable(createScaledDrawable("control_icon_full_screen_n.png","control_icon_full_screen_n.png",DIRECTORY.CONTROLLERBASE,0.5f,0.5f));
		int fullscreenButtonPadding = (int) (12 * VideoUtils.density);
		fullscreenButton.setPadding(0, 0, fullscreenButtonPadding, 0);
		LinearLayout.LayoutParams fullscreenButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		fullscreenButton.setScaleType(ImageView.ScaleType.CENTER);
		bottomBar.addView(fullscreenButton, fullscreenButtonLayoutParams);
		fullscreenButton.setOnClickListener(fullscreenClick);
		// The fullscreen button is hidden in landscape.
		if (VideoUtils.getOrientation(context) == 2) {
			fullscreenButton.setVisibility(View.GONE);
		}

		// 发弹幕按钮
		writeDanmuButton = new TextView(context);
		LinearLayout.LayoutParams danmuButtonLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		danmuButtonLayoutParams.leftMargin = (int) (12 * VideoUtils.density);
		danmuButtonLayoutParams.rightMargin = (int) (10 * VideoUtils.density);
		danmuButtonLayoutParams.gravity = Gravity.CENTER;
		writeDanmuButton.setGravity(Gravity.CENTER);
		writeDanmuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The write-danmu button is attached only when config is present, danmu is supported, the
		// screen is not portrait and danmuReady is true. Otherwise it is built but never added,
		// only marked GONE. The toggle below follows the same rule.
		if(config!=null){
			if(config.danmuSupported){
				if(VideoUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT
						&&danmuReady){
					VideoUtils.setViewBackground(writeDanmuButton, VideoUtils.loadDrawable("write_danmu.png",
							DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
					bottomBar.addView(writeDanmuButton, danmuButtonLayoutParams);
					writeDanmuButton.setOnClickListener(writeDanmuClick);
					writeDanmuButton.setVisibility(View.VISIBLE);
				}else{
					writeDanmuButton.setVisibility(View.GONE);
				}
			}else{
				writeDanmuButton.setVisibility(View.GONE);
			}
		}else{
			writeDanmuButton.setVisibility(View.GONE);
		}

		// 弹幕开关
		danmuButton = new TextView(context);
		LinearLayout.LayoutParams writeDanmuButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		writeDanmuButtonLayoutParams.leftMargin = (int) (10 * VideoUtils.density);
		writeDanmuButtonLayoutParams.rightMargin = (int) (10 * VideoUtils.density);
		writeDanmuButtonLayoutParams.gravity = Gravity.CENTER;
		danmuButton.setGravity(Gravity.CENTER);
		danmuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		if(config!=null){
			if(config.danmuSupported){
				if(VideoUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT
						&&danmuReady){
					// On rebuild the toggle's image reflects the remembered danmuOn.
					if(!danmuOn){
						VideoUtils.setViewBackground(danmuButton, VideoUtils.loadDrawable("fullplayer_danmu_off.png",
								DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
					}else {
						VideoUtils.setViewBackground( danmuButton, VideoUtils.loadDrawable("fullplayer_danmu_on.png",
								DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
					}
					bottomBar.addView(danmuButton, writeDanmuButtonLayoutParams);
					danmuButton.setOnClickListener(danmuClick);
					danmuButton.setVisibility(View.VISIBLE);
				}else{
					danmuButton.setVisibility(View.GONE);
				}
			}else{
				danmuButton.setVisibility(View.GONE);
			}
		}else{
			danmuButton.setVisibility(View.GONE);
		}

		// 按钮文字颜色
		ColorStateList definitionButtonColor;
		// A ColorStateList uses the first state set that matches. Pressed or focused enabled text
		// gets the first color, other enabled text white, focused-only the first color, and
		// anything else white.
		int[][] states = new int[][]{
				View.PRESSED_ENABLED_STATE_SET,View.ENABLED_FOCUSED_STATE_SET,View.ENABLED_STATE_SET,
				View.FOCUSED_STATE_SET,View.EMPTY_STATE_SET
		};
		int[] colors=new int[]{
				Color.parseColor("#FF7F00"),Color.parseColor("#FF7F00"),Color.parseColor("#FFFFFF")
				,Color.parseColor("#FF7F00"),Color.parseColor("#FFFFFF")};
		definitionButtonColor = new ColorStateList(states,colors);

		// definition button
		definitionButton = new TextView(context);
		definitionButton.setPadding((int) (10 * VideoUtils.density), 0,
				(int) (19 * VideoUtils.density), 0);
		LinearLayout.LayoutParams definitionButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Shows at most the first two characters of the current episode name, e.g. "1080P" becomes
		// "10".
		if(videoController!=null
				&&videoController.getVideoInfo()!=null
				&&videoController.getVideoInfo().getCurrentEpisode()!=null
				&&videoController.getVideoInfo().getCurrentEpisode().getName()!=null){
			String name = videoController.getVideoInfo().getCurrentEpisode().getName();
			definitionButton.setText(name.length() > 2 ? name.substring(0, 2) : name);
		}
		definitionButton.setTextColor(definitionButtonColor);
		definitionButton.setGravity(Gravity.CENTER);
		bottomBar.addView(definitionButton, definitionButtonLayoutParams);
		
		// Hidden in portrait, and also whenever config disables definitions.
		if (VideoUtils.getOrientation(context) == 1) {
			definitionButton.setVisibility(View.GONE);
		}
		if (config != null && !config.definitionEnabled) {
			definitionButton.setVisibility(View.GONE);
		}
		definitionButton.setOnClickListener(episodeButtonClick);
		if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
			definitionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
			definitionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		LayoutParams bottomBarLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,getBarHeight());
		bottomBarLayoutParams.gravity = Gravity.BOTTOM;
		// Runs before the bar is attached, so for video type 1 the labels and seek bar are already
		// invisible when it first appears.
		hideProgressIfNeeded();
		addView(bottomBar, bottomBarLayoutParams);
	}

	// 顶部工具栏：返回键、标题、更多、电量与时间
	private void initTopBar() {
		// config must be non-null here. Each child is padded down by the status bar height, and
		// getBarHeight adds that height, so content sits below the status bar. The new bar is
		// attached only when config.titleBarEnabled.
		topBar = new InterceptLinearLayout(context);
		topBar.setGravity(Gravity.TOP);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		VideoUtils.setViewBackground(topBar, VideoUtils.loadDrawable("ic_player_controller_title_bg.png",
				DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
		topBar.setOnClickListener(rootClick);

		// back button
		backButton = new ImageView(context);

		int paddingLeft = (int) (16 * VideoUtils.density);
		int statusBarHeight = config.getStatusBarHeight(context);
		backButton.setPadding(paddingLeft, statusBarHeight, 0, 0);
		backButton.setImageDrawable(VideoUtils.loadDrawable("ic_back_bg_player.png",DIRECTORY.CONTROLLERBASE, context, VideoUtils.density/2));
		LinearLayout.LayoutParams backButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		topBar.addView(backButton, backButtonLayoutParams);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(backClick);

		// title label
		titleText = new TextView(context);
		if (videoController != null
				&& videoController.getVideoInfo() != null && videoController.getVideoInfo().getTitle() != null) {
			titleText.setText(videoController.getVideoInfo().getTitle());
		} else {
			titleText.setText("");
		}
		titleText.setTextColor(Color.WHITE);
		titleText.setSingleLine(true);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams titleTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.5f);
		titleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				resendMessage(1, 5000);
			}
		});
		titleText.setPadding(0, statusBarHeight, 0, 0);
		// The title gets the status bar height both as top padding and as top margin.
		titleTextLayoutParams.topMargin = statusBarHeight;
		topBar.addView(titleText,titleTextLayoutParams);

		// more button
		int moreLeftPadding = 0;
		int moreRightPadding = 0;
		// Both orientations use 12 dp on each side.
		if (VideoUtils.getOrientation(context) == 1) {
            moreLeftPadding = (int) (12 * VideoUtils.density);
            moreRightPadding = (int) (12 * VideoUtils.density);
        } else {
			moreLeftPadding = (int) (12 * VideoUtils.density);
			moreRightPadding = (int) (12 * VideoUtils.density);
		}

		moreButton = new ImageView(context);
		moreButton.setScaleType(ImageView.ScaleType.CENTER);
		moreButton.setImageDrawable(VideoUtils.loadDrawable("icon_more_white.png",DIRECTORY.CONTROLLERBASE, context, VideoUtils.density/2));
		// A resource id stored in config extras under "image_src" replaces the default more icon
		// unless it is -1.
		int imageSrc = config.getResourceId(config.extras, "image_src");
		if (imageSrc != -1) {
		moreButton.setImageDrawable(context.getResources().getDrawable(imageSrc));
		}
		moreButton.setPadding(moreLeftPadding, statusBarHeight, moreRightPadding, 0);
		LinearLayout.LayoutParams moreButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (config != null && !this.config.moreVisible) {
			moreButton.setVisibility(View.GONE);
		}
		topBar.addView(moreButton, moreButtonLayoutParams);
		moreButton.setOnClickListener(moreClick);

		// battery panel
		clockBox = new LinearLayout(context);
		clockBox.setGravity(Gravity.CENTER);
		clockBox.setOrientation(LinearLayout.VERTICAL);
		// The battery presenter and a DigitalClock are stacked vertically in clockBox and share
		// its height by weight 0.5 each.
		batteryPanel = new BatteryStatusPresenter(context, config, videoController);
		batteryPanel.bindData(config);
		LinearLayout.LayoutParams batteryPanelLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.5f);
		clockBox.setGravity(Gravity.CENTER);
		clockBox.addView(batteryPanel.getView(), batteryPanelLayoutParams);

		// digital clock
		LinearLayout.LayoutParams digitalClockLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ,0.5f);
		DigitalClock digitalClock = new DigitalClock(context);
		digitalClock.setGravity(Gravity.CENTER);
		digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		digitalClock.setTextColor(Color.rgb(255, 255, 255));
		clockBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resendMessage(1, 5000);
			}
		});
		clockBox.addView(digitalClock, digitalClockLayoutParams);
		LinearLayout.LayoutParams clockBoxLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		clockBoxLayout.leftMargin = (int) (12 * VideoUtils.density);
		clockBoxLayout.rightMargin = (int) (16 * VideoUtils.density);
		clockBoxLayout.gravity = Gravity.CENTER;
		clockBox.setPadding(0, statusBarHeight, 0, 0);
		topBar.addView(clockBox, clockBoxLayout);

		LayoutParams topBarLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, getBarHeight());
		topBarLayoutParams.gravity = Gravity.TOP;
		if (config.titleBarEnabled) {
			addView(topBar, topBarLayoutParams);
		}
	// A new view is VISIBLE by default, so this call skips the slide-in and only applies
	// orientation styling and the more-button rule.
	toggleTopBar(true);
	}

	// 音量调节浮层
	private void initVolumeOverlay() {
		// A full-size centered layer holding a 90x80 dp box with icon and percent text. It starts
		// GONE; onScroll shows it on vertical drags and handleTouch hides it at ACTION_UP. The
		// initial "8%" is replaced on the first drag.
		volumeOverlay = new LinearLayout(context);
		volumeOverlay.setGravity(Gravity.CENTER);
		LinearLayout mm = new LinearLayout(context);
		mm.setGravity(Gravity.CENTER);
		VideoUtils.setViewBackground(mm, VideoUtils.loadDrawable("ic_player_controller_bg_new.9.png",DIRECTORY.COMMON, context, VideoUtils.density/2));
		mm.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams vv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		volumeIcon = new ImageView(context);
		volumeIcon.setImageDrawable(VideoUtils.loadDrawable("control_volume_center.png",
				DIRECTORY.CONTROLLERBASE, context, VideoUtils.density/2));
		mm.addView(volumeIcon, vv);
		volumePercentText = new TextView(context);
		volumePercentText.setText("8%");
		volumePercentText.setTextColor(Color.rgb(255, 255, 255));
		volumePercentText.setTextSize(14);
		vv.topMargin = (int) (4 * VideoUtils.density);
		mm.addView(volumePercentText, vv);
		LinearLayout.LayoutParams mi = new LinearLayout.LayoutParams((int) (90 * VideoUtils.density),
				(int) (80 * VideoUtils.density));
		mi.gravity = Gravity.CENTER;
		volumeOverlay.addView(mm, mi);
		LinearLayout.LayoutParams mi2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
		mi2.gravity = Gravity.CENTER;
		volumeOverlay.setVisibility(View.GONE);
		addView(volumeOverlay, mi2);
	}

	// 进度拖动浮层
	private void initSeekOverlay() {
		// Same layout as the volume overlay. updateSeekPreview sets the direction icon and target
		// time, and handleTouch hides the overlay when the finger lifts.
		seekOverlay = new LinearLayout(context);
		seekOverlay.setGravity(Gravity.CENTER);
		LinearLayout mm = new LinearLayout(context);
		mm.setGravity(Gravity.CENTER);
		VideoUtils.setViewBackground(mm, VideoUtils.loadDrawable("ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, context, VideoUtils.density/2));
		mm.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams vv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		seekDirectionIcon = new ImageView(context);
		mm.addView(seekDirectionIcon, vv);
		seekTimeText = new TextView(context);
		seekTimeText.setText("00:00");
		seekTimeText.setTextColor(Color.rgb(255, 255, 255));
		seekTimeText.setTextSize(14);
		vv.topMargin = (int) (4 * VideoUtils.density);
		mm.addView(seekTimeText, vv);
		LinearLayout.LayoutParams mi = new LinearLayout.LayoutParams(
                (int) (90 * VideoUtils.density),
                (int) (80 * VideoUtils.density));
		mi.gravity = Gravity.CENTER;
		seekOverlay.addView(mm, mi);
		LinearLayout.LayoutParams mi2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
		mi2.gravity = Gravity.CENTER;
		seekOverlay.setVisibility(View.GONE);
		addView(seekOverlay, mi2);
	}

	/**
	 * For video type 1 it hides the time labels and seek bar with INVISIBLE, which keeps their
	 * space in the bar. onScroll also refuses horizontal seeking for that type.
	 */
	public void hideProgressIfNeeded(){
		if(videoController!=null){
			if (videoController.getVideoInfo() != null&&videoController.getVideoInfo().getVideoType()==1&&currentTimeText!=null&&totalTimeText!=null&&seekBarPanel!=null) {
				currentTimeText.setVisibility(View.INVISIBLE);
				totalTimeText.setVisibility(View.INVISIBLE);
				seekBarPanel.getSeekBar().setVisibility(View.INVISIBLE);
				durationText.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Requires seekBarPanel to exist. floatPanel is first created in
	 * onVideoPrepared and may still be null. The bars are shown again with a fresh 5 s hide timer.
	 */
	public void hidePanels(){
		seekBarPanel.setActive(false);
		if (episodeList != null
				&& episodeList.getVisibility() == View.VISIBLE) {
			episodeList.setVisibility(View.GONE);
		}

		if (floatPanel != null && floatPanel.getView().getVisibility() == View.VISIBLE) {
			floatPanel.getView().setVisibility(View.GONE);
		}
		panelShowing = false;
		// Both pending messages are cleared so the hide scheduled after showControls is the only
		// one left.
		messageHandler.removeMessages(8);
		messageHandler.removeMessages(1);
		showControls();
		messageHandler.sendEmptyMessageDelayed(1, 5000);
		
	}
	/**
	 * A null list leaves everything unchanged. Otherwise the old list view is removed and a new
	 * one is added full size and hidden, with one item per entry in a horizontal scroller; callers
	 * show it. The item whose key equals definitionDefault exactly is highlighted and recorded in
	 * selectedEpisode.
	 */
	private void initEpisodeList(List<Episode> dataList,String definitionDefault) {
		if(dataList==null){
			return;
		}
		episodes = dataList;
		if (episodeList != null) {
			removeView(episodeList);
		}
		if (episodeList != null
				&& episodeList.getVisibility() == View.VISIBLE) {
			episodeList.setVisibility(View.GONE);
			episodeList = null;
		}
		episodeList = new LinearLayout(context);
		episodeList.setOnClickListener(episodeListClick);
		episodeList.setGravity(Gravity.CENTER);
		episodeList.setOrientation(LinearLayout.HORIZONTAL);
		VideoUtils.setViewBackground(episodeList, VideoUtils.loadDrawable("ic_player_controller_bg_new.9.png",
				DIRECTORY.COMMON, context, VideoUtils.density/2));

		HorizontalScrollView hs = new HorizontalScrollView(context);
		LinearLayout mm = new LinearLayout(context);
		for (int i = 0; i < dataList.size(); i++) {
			TextView definitionText = new TextView(context);
			definitionText.setText(dataList.get(i).getName());
			definitionText.setPadding((int) (20 * VideoUtils.density), 0, (int) (20 * VideoUtils.density), 0);
			definitionText.setSingleLine(true);
			definitionText.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams definitionTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			definitionTextLayoutParams.gravity = Gravity.CENTER;
			definitionTextLayoutParams.leftMargin = (int) (15 * VideoUtils.density);
			// The id equals the list index, which the click listener uses to look up the episode.
			definitionText.setId(i);
			  definitionText.setOnClickListener(createEpisodeClickListener(i));
			// Highlight: rounded 2 dp stroke, colored text at 18 sp. Other items are white at 16
			// sp.
			if(dataList.get(i).getKey().equals(definitionDefault)){
				GradientDrawable shape = new GradientDrawable();
				shape.setCornerRadius((int) (50 * VideoUtils.density));
				shape.setStroke((int) (2 * VideoUtils.density), Color.rgb(255, 112, 0));
				VideoUtils.setViewBackground(definitionText, shape);
				definitionText.setTextColor(Color.rgb(255, 112, 0));
				definitionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				selectedEpisode = definitionDefault;
			}else {
				definitionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				definitionText.setTextColor(Color.WHITE);
			}
			mm.addView(definitionText, definitionTextLayoutParams);
		}
		LinearLayout.LayoutParams mi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (30 * VideoUtils.density));
		mi.leftMargin = (int) (15 * VideoUtils.density);
		hs.addView(mm, mi);
		episodeList.addView(hs);
		LayoutParams mi2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(episodeList, mi2);
		episodeList.setVisibility(View.GONE);
	}

	private void showFloatPanel() {
		// floatPanel is first created in onVideoPrepared. Opening it cancels the bar hide and
		// schedules message 8 to close it after 5 s.
		floatPanel.getView().setVisibility(View.VISIBLE);
		floatPanel.getView().setOnClickListener(floatPanelClick);
		panelShowing = true;
		messageHandler.removeMessages(1);
		messageHandler.sendEmptyMessageDelayed(8, 5000);
	}

	private int getBarHeight() {
		// 30 dp in portrait, 42 dp otherwise, plus the status bar height. Example: density 2 with
		// a 48 px status bar gives 84 + 48 = 132 px in landscape.
		int ret = 0;
		if (VideoUtils.getOrientation(context) == 1) {
			ret = (int) (30 * VideoUtils.density);
		} else {
			ret = (int) (42 * VideoUtils.density);
		}

		ret += config.getStatusBarHeight(context);
		return ret;
	}

	// 显示或隐藏顶部工具栏
	private void toggleTopBar(boolean isAppear) {
		// Needs titleText, moreButton, clockBox and backButton from initTopBar. Portrait hides
		// more and clock, and right-pads the title by the back button's measured width (0 before
		// the first measure) so it centers. Landscape left-aligns the title with 8 dp padding.
		if(VideoUtils.getOrientation(context)==Configuration.ORIENTATION_PORTRAIT) {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			moreButton.setVisibility(View.GONE);
			clockBox.setVisibility(View.GONE);
			titleText.setPadding(0, 0, backButton.getMeasuredWidth(), 0);
			titleText.setGravity(Gravity.CENTER);
		}else{
			titleText.setPadding(VideoUtils.dip2px(context,8), 0, 0, 0);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			moreButton.setVisibility(View.VISIBLE);
			clockBox.setVisibility(View.VISIBLE);
			titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}

		// When config extras hold a "show_more" value it overrides the orientation rule above; a
		// null result leaves it alone.
		Boolean showMore = config.getBoolean(config.extras, "show_more");
		if(showMore != null){
			moreButton.setVisibility(showMore ? View.VISIBLE : View.GONE);
		}

		if (isAppear) {
			if(topBar.getVisibility() == View.VISIBLE){
				return;
			}

			// Showing returns early if the bar is already visible; otherwise it slides down from
			// 110 px above over 100 ms.
			barAnimation = new TranslateAnimation(0, 0, 0, 0, 0, -110, 0, 0);
			barAnimation.reset();
			barAnimation.setDuration(100);
			topBar.setVisibility(View.VISIBLE);
			topBar.setAnimation(barAnimation);
			barAnimation.startNow();
		} else {
			// Hiding sets GONE as soon as the 110 px upward slide starts.
			hideAnimation = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, -110);
			hideAnimation.reset();
			hideAnimation.setDuration(100);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					topBar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			topBar.setAnimation(hideAnimation);
			hideAnimation.startNow();
		}
	}

	// 隐藏底部工具栏
	private void hideControls(){
		// The bottom bar goes GONE immediately and the top bar hides through toggleTopBar(false).
		// In fullscreen the mini play button is made visible here as well as in showControls. The
		// screenshot box hides only in landscape.
		controlsVisible = false;
		hideAnimation = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, 110);
		hideAnimation.reset();
		hideAnimation.setDuration(100);
		bottomBar.setVisibility(View.GONE);
		if (isFullscreen && miniPlayContainer != null) {
			miniPlayContainer.setVisibility(View.VISIBLE);
		}
		bottomBar.setAnimation(hideAnimation);
		hideAnimation.startNow();
		toggleTopBar(false);
		if (screenShotEnabled && screenShotContainer != null&&VideoUtils.getOrientation(context)==Configuration.ORIENTATION_LANDSCAPE) {
			screenShotContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Removing first leaves one pending message per code, so the delay counts from the latest
	 * call. Example: calls at 0 s and 3 s with 5000 ms fire once, at 8 s.
	 */
	private void resendMessage(int what, long delay) {
		if (messageHandler != null) {
			messageHandler.removeMessages(what);
			messageHandler.sendEmptyMessageDelayed(what, delay);
		}
	}

	/**
	 * Unlike the play button's own click, this uses a separate pressed image for the pause icon.
	 * The state changes only when the play button exists.
	 */
	@Override
	public void onPlayResumed() {
		if (playButton != null) {
			playButton.setImageDrawable(createButtonDrawable(
					"control_icon_pause_n.png",
					"control_icon_pause_s.png",
					DIRECTORY.CONTROLLERBASE));
			setPlayState(VideoState.PLAY_START);
		}
	}

	/**
	 * Mirrors onPlayResumed with the play icon and PLAY_PAUSE.
	 */
	@Override
	public void onPlayPaused() {
		if (playButton != null) {
			playButton.setImageDrawable(createButtonDrawable(
					"control_icon_play_n.png",
					"control_icon_play_s.png",
					DIRECTORY.CONTROLLERBASE));
			setPlayState(VideoState.PLAY_PAUSE);
		}
	}

	@Override
	public boolean isDanmuOn() {
		return danmuOn;
	}

	/**
	 * The first float scales images in portrait and the second in landscape, each times density;
	 * e.g. 0.5 at density 3 gives 1.5. btnKey supplies the pressed and focused images. States are
	 * added in priority order because StateListDrawable uses the first match.
	 */
	public StateListDrawable createScaledDrawable(String normalImagePath, String btnKey,
                                  DIRECTORY path, float unClick, float click) {
		StateListDrawable bd = new StateListDrawable();
		Drawable normal = null;
		Drawable focused = null;
		Drawable pressed = null;
		float scale = 0;
		if (VideoUtils.getOrientation(context) == 1) {
			scale = unClick * VideoUtils.density;
		} else {
			scale = click * VideoUtils.density;
		}
		normal = VideoUtils.loadDrawable(normalImagePath, path, context,scale);
		focused = VideoUtils.loadDrawable(btnKey, path, context, scale);
		pressed = VideoUtils.loadDrawable(btnKey, path, context, scale);
		bd.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		bd.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
		bd.addState(View.ENABLED_STATE_SET, normal);
		bd.addState(View.FOCUSED_STATE_SET, focused);
		bd.addState(View.EMPTY_STATE_SET, normal);
		return bd;
	}

	/**
	 * Same as createScaledDrawable with fixed factors: 0.4 times density in portrait and 0.45
	 * times density otherwise, e.g. 1.2 or 1.35 at density 3.
	 */
	public StateListDrawable createButtonDrawable(String normalImagePath, String btnKey,
                                  DIRECTORY path) {
		StateListDrawable bd = new StateListDrawable();
		Drawable normal = null;
		Drawable focused = null;
		Drawable pressed = null;
		float scale = 0;
		if (VideoUtils.getOrientation(context) == 1) {
			scale = 2 * VideoUtils.density / 5;
		} else {
			scale = 9 * VideoUtils.density / 20;
		}
		normal = VideoUtils.loadDrawable(normalImagePath, path, context,scale);
		focused = VideoUtils.loadDrawable(btnKey, path, context, scale);
		pressed = VideoUtils.loadDrawable(btnKey, path, context, scale);
		bd.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		bd.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
		bd.addState(View.ENABLED_STATE_SET, normal);
		bd.addState(View.FOCUSED_STATE_SET, focused);
		bd.addState(View.EMPTY_STATE_SET, normal);
		return bd;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning true claims the whole gesture, so MOVE and UP events keep arriving; the result of
	 * handleTouch is not used.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return true;
	}

	/**
	 * Set by updateSeekPreview during a horizontal drag; handleTouch seeks to it at ACTION_UP only
	 * when gestureMode is the seek mode.
	 */
	private long seekTargetMs;

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private float deltaX, deltaY;
		private int targetVolume;
		/**
		 * targetVolume is the stream level chosen by the current drag and volumePercent its share
		 * of maxVolume.
		 */
		private float volumePercent; // 0-100

		/**
		 * With no panel open a tap toggles the bars, arming the 5 s hide when showing and
		 * cancelling it when hiding; with a panel open the tap just closes it.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			if (!panelShowing) {
				if (controlsVisible) {
					controlsVisible = false;
					hideControls();
					messageHandler.removeMessages(1);
				} else {
					controlsVisible = true;
					showControls();
					messageHandler.sendEmptyMessageDelayed(1, 5000);
				}
			} else {
				hidePanels();
				messageHandler.removeMessages(8);
			}
			return true;
		}

		/**
		 * Ignored while either panel is open. Volume mode needs more than 10 px of total vertical
		 * travel with this step mostly vertical; seek mode needs the same horizontally and a video
		 * type other than 1. Neither can start once the other mode holds the gesture.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e1 == null || e2 == null) {
				return true;
			}

			if (episodeList != null
					&& episodeList.getVisibility() == View.VISIBLE) {
				return true;
			}
			if(floatPanel!=null
					&& floatPanel.getView().getVisibility() == View.VISIBLE){
				return true;
			}
			if (videoController != null) {
				videoController.onUserAction();
			}
			deltaX = e2.getX() - e1.getX();
			// Reversed against deltaX so that moving the finger up gives a positive value and
			// raises the volume.
			deltaY = e1.getY() - e2.getY();
			if (Math.abs(deltaY) > 10
					&& Math.abs(distanceY) > Math.abs(distanceX)
					&& gestureMode != GestureGroup.GESTURE_MOVE_SEEKER //不能进度的时候才有音量
					) {
				gestureMode = GestureGroup.GESTURE_MODIFY_VOLUME;// 上下滑动，修改音量
				// Example: maxVolume 15, viewHeight 1000, startVolume 5 and a 300 px upward drag
				// give (int)(300 × 1.08 × 15 / 1000) = 4, so the target is 9, clamped to 0..15,
				// shown as "60%".
				targetVolume = (int) (deltaY * 1.08f * maxVolume / viewHeight)+ startVolume;
				if (targetVolume < 0) {
					targetVolume = 0;
				}
				if (targetVolume > maxVolume) {
					targetVolume = maxVolume;
				}
				volumePercent = ((float) targetVolume) / maxVolume * 100;

				// Flags 0 sets the volume without the system volume UI.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						targetVolume, 0);
				if (volumeOverlay.getVisibility() != View.VISIBLE) {
					volumeOverlay.setVisibility(View.VISIBLE);
				}
				if (seekOverlay.getVisibility() != View.GONE) {
					seekOverlay.setVisibility(View.GONE);
				}
				volumePercentText.setText(Integer.toString((int) volumePercent)+ "%");
				if (targetVolume == 0) {
					volumeIcon.setImageDrawable(VideoUtils.loadDrawable("control_volume_center_mute.png",DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
				} else {
					volumeIcon.setImageDrawable(VideoUtils.loadDrawable("control_volume_center.png",DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
				}
			} else if (Math.abs(deltaX) > 10
					&& Math.abs(distanceX) > Math.abs(distanceY)
					&& gestureMode != GestureGroup.GESTURE_MODIFY_VOLUME
					&& videoController != null
					&& videoController.getVideoInfo() != null
					&& videoController.getVideoInfo().getVideoType() != 1
					) {
				gestureMode =  GestureGroup.GESTURE_MOVE_SEEKER; // 左右滑动，修改进度

				// startTracking makes the progress timer skip its updates. The bars are shown and
				// their hide cancelled for the whole drag; ACTION_UP reschedules it.
				if (seekBarPanel != null && !seekBarPanel.isTracking()) {
					seekBarPanel.startTracking();
					controlsVisible = true;
					showControls();
					messageHandler.removeMessages(1);
				}
				if (seekOverlay.getVisibility() != View.VISIBLE) {
					seekOverlay.setVisibility(View.VISIBLE);
				}
				if (volumeOverlay.getVisibility() != View.GONE) {
					volumeOverlay.setVisibility(View.GONE);
				}
				// The drag is passed as a fraction of view width, negative when dragging left.
				updateSeekPreview(deltaX / viewWidth);
			}
			return true;
		}
	}

	/**
	 * && binds tighter than ||, so it bails out when the duration is 0 and either the drag goes
	 * backward while idle or playback has ended. Otherwise the target is the current position plus
	 * the drag fraction scaled by a quarter of the duration (times 1.01) for videos longer than 2
	 * min, or by 4 min for shorter ones.
	 */
	private void updateSeekPreview(float percent) {
		if(videoController== null) {
			return;
		}
        long max = videoController.getDuration();
		if(max == 0&&(
				percent<0  && playState == IVideoController.VideoState.PLAY_IDLE
						||playState == IVideoController.VideoState.PLAY_END
				)){
			if(seekOverlay.getVisibility() != View.GONE)
				seekOverlay.setVisibility(View.GONE);
			if(volumeOverlay.getVisibility() != View.GONE)
				volumeOverlay.setVisibility(View.GONE);
			return;
		}
		long nowPos  = videoController.getCurrentPosition();
		if(nowPos<0){
			nowPos =0;
		}
		if(max>120*1000) {
            // Example: max 600000, nowPos 100000, percent 0.5 gives 0.5 × 150000 × 1.01 = 75750,
            // so the target is 175750 ms, shown "02:55".
            seekTargetMs = (long)(percent*(max/4)*1.01f) + nowPos;
        }else{
            // Example: max 90000, nowPos 30000, percent 0.1 gives 24000 + 30000 = 54000 ms, under
            // the 87000 cap, shown "00:54".
            seekTargetMs = (long)(percent*4*60*1000) + nowPos;
        }
		// The direction icon is chosen before clamping, so it follows the raw drag direction.
		if(seekTargetMs>nowPos) {
            seekDirectionIcon.setImageDrawable(VideoUtils.loadDrawable("img_drag_forward.png",
                    DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
        }else{
            seekDirectionIcon.setImageDrawable(VideoUtils.loadDrawable("img_drag_back.png",
                    DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
        }
		// The target is kept at least 3 s before the end and not below 0.
		if(seekTargetMs>max -3*1000){
			seekTargetMs = max -3*1000;
		}else if(seekTargetMs <0){
			seekTargetMs = 0;
		}
		seekTimeText.setText(String
				.format("%02d:%02d", (seekTargetMs / 1000 / 60),
						(seekTargetMs / 1000 % 60)));
        if(max>0)  {
            // Progress is scaled per mille of the duration, the same scale the timer uses: 175750
            // × 1000 / 600000 gives 292.
            int progress = (int)(seekTargetMs*1000/max);
            seekBarPanel.getSeekBar().setProgress(progress);
        }

	}

	/**
	 * Shows the duration, replaces any running timer, then ticks every 1000 ms starting now. Each
	 * tick is skipped while the seek bar is being dragged. The tick runs on the Timer's thread, so
	 * the time text goes through message 3 and the callback is also invoked from that thread.
	 */
	@Override
	public void startProgressUpdate() {
		if (videoController == null) {
			return;
		}
		long duration = videoController.getDuration();
		setTotalTime((int) duration);

		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (videoController == null) {
					return;
				}
				if (seekBarPanel != null && !seekBarPanel.isTracking()) {
					double pos = videoController.getCurrentPosition();
					float duration = videoController.getDuration();
					// Within the last 3 s of a nonzero duration, message 9 is sent once;
					// onVideoPrepared clears the flag. Example: duration 60000 and position 57500
					// qualify because 57000 < 57500.
					if((duration-3000 < pos
							&& pos != 0
							&& duration!=0
							)&&videoController!=null&&!nearEndNotified){
						nearEndNotified = true;
						messageHandler.sendEmptyMessage(9);
					}
					try {
                        if (duration == 0) {
                            seekBarPanel.getSeekBar().setProgress(0);
                        } else {
                            // Example: position 30000 of 120000 gives progress 250.
                            int progress = (int) (pos * 1000 / duration);
                            seekBarPanel.getSeekBar().setProgress(progress);
                        }
					} catch (Exception e) {
					}

					// 计算当前的分钟和秒数
					int totalSeconds = (int) (pos / 1000);
					// Example: position 125400 ms gives 125 s, so minutes 2 and seconds 5.
					int minutes = totalSeconds / 60;
					int seconds = totalSeconds % 60;
					setCurrentTime(minutes, seconds);

					messageHandler.sendEmptyMessage(3);

					notifyProgress();
				}
			}
		}, 0, 1000);

	}

	/**
	 * Called on the timer thread each tick; it does nothing when no callback is set.
	 */
	protected void notifyProgress() {
		if(callback!=null){
			callback.onProgressUpdate();
		}
	}

	/**
	 * Written by the timer thread and read by the handler for message 3.
	 */
	protected int currentMinutes;
	protected int currentSeconds;

	private void setCurrentTime(int minutes, int seconds) {
		this.currentSeconds = seconds;
		this.currentMinutes = minutes;
	}

	/**
	 * Always stops the timer and disables the seek bar. The end-of-play reset (PLAY_END, zeroed
	 * labels and progress, play icon, bars shown with a 5 s hide) is skipped while an episode
	 * switch is in progress. A later play click in PLAY_END replays from 0.
	 */
	@Override
	public void onPlayComplete() {
		if (seekBarPanel != null) {
			seekBarPanel.getSeekBar().setEnabled(false);
		}
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if(!episodeSwitching){
			setPlayState(IVideoController.VideoState.PLAY_END);
			if (totalTimeText != null) {
				if (VideoUtils.getOrientation(context) == 1) {
					totalTimeText.setText("/00:00");
				} else {
					totalTimeText.setText("00:00");
				}
			}
			if (currentTimeText != null) {
				currentTimeText.setText("00:00");
			}
			if (seekBarPanel != null) {
				seekBarPanel.getSeekBar().setProgress(0);
			}
			if (playButton != null) {
				playButton.setImageDrawable(createButtonDrawable(
						"control_icon_play_n.png",
						"control_icon_play_s.png",
						DIRECTORY.CONTROLLERBASE));
			}
			messageHandler.removeMessages(1);

			showControls();
			messageHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	/**
	 * If the bottom bar is visible only showControls runs; otherwise updateLayout(103) rebuilds
	 * the bars at once. playButton, bottomBar, titleText and definitionButton must exist from the
	 * constructor. It then enables seeking, enters PLAY_START, clears the near-end and switching
	 * flags, and refreshes the title, the two-character definition label and the episode list.
	 */
	@Override
	public void onVideoPrepared(Context context) {
		if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
			showControls();
		} else {
			updateLayout(103);
		}
		if (seekBarPanel != null) {
			seekBarPanel.getSeekBar().setClickable(true);
		}
		hideProgressIfNeeded();
		setPlayState(IVideoController.VideoState.PLAY_START);
		nearEndNotified = false;
		episodeSwitching = false;
		playButton.setImageDrawable(createButtonDrawable("control_icon_pause_n.png",
				"control_icon_pause_s.png",DIRECTORY.CONTROLLERBASE));

		if (bottomBar.getVisibility() == View.VISIBLE) {
			messageHandler.removeMessages(1);
			messageHandler.sendEmptyMessageDelayed(1, 5000);
		}
		if (seekBarPanel != null) {
			seekBarPanel.getSeekBar().setEnabled(true);
		}

		if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getTitle() != null) {
			titleText.setText(videoController.getVideoInfo().getTitle());
		}

		if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getCurrentEpisode() != null
				&& !TextUtils.isEmpty(videoController.getVideoInfo().getCurrentEpisode().getName())) {
			String definitions = videoController.getVideoInfo().getCurrentEpisode().getName();
			if(definitions.length()>2){
				definitionButton.setText(definitions.substring(0,2));
			}else{
				definitionButton.setText(definitions);
			}
		}

		if(videoController!=null
				&&videoController.getVideoInfo()!=null
				&& videoController.getVideoInfo().getEpisodes()!=null
				&& videoController.getVideoInfo().getCurrentEpisode()!=null
				&& videoController.getVideoInfo().getCurrentEpisode().getName()!=null){
			initEpisodeList(videoController.getVideoInfo().getEpisodes(),videoController.getVideoInfo().getCurrentEpisode().getKey());
		}

		// The previous float panel's view is detached before a new one replaces it, so only one
		// stays in the layout.
		if (floatPanel != null) {
			removeView(floatPanel.getView());
		}
		if(floatPanel!=null
				&& floatPanel.getView().getVisibility() == View.VISIBLE){
			floatPanel.getView().setVisibility(View.GONE);
			floatPanel = null;
		}
		// A new float panel is created, added hidden, on every prepare. showFloatPanel
		// relies on it existing.
		floatPanel = new VolumeAwarePlayerView(this.context, config, videoController);
		floatPanel.bindData(config);
		VideoUtils.setViewBackground(floatPanel.getView(), VideoUtils.loadDrawable("ic_player_controller_bg_new.9.png",DIRECTORY.COMMON, this.context, VideoUtils.density/2));

		FrameLayout.LayoutParams axlayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		axlayoutParams.gravity = Gravity.CENTER;
		floatPanel.getView().setOnClickListener(floatPanelClick);
		addView(floatPanel.getView(), axlayoutParams);
		floatPanel.getView().setVisibility(View.GONE);

	}

	/**
	 * The stored callback's onProgressUpdate runs on every timer tick via notifyProgress.
	 */
	@Override
	public void setCallback(IMediaController.Callback2 callback) {
		this.callback = callback;
	}

	IMediaController.Callback2 callback;

	private int layoutPass;

	/**
	 * The first call only records the size. Later calls post message 4 with arg1 103, so the bars
	 * are rebuilt from the handler rather than inside this size callback.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		viewWidth=width;
		viewHeight=height;
		if (layoutPass != 0) {
			Message message = new Message();
			message.what = 4;
			message.arg1 = 103;
			messageHandler.sendMessage(message);
		} else {
			layoutPass = 1;
		}
		super.onSizeChanged(width, height, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Entering fullscreen also allows danmu input and opening danmu.
	 */
	OnClickListener fullscreenClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (videoController != null) {
				videoController.enterFullScreen();
				autoPlayAllowed = true;
			}
		}
	};
	/**
	 * Whether danmu buttons may be attached in initBottomBar; only setDanmuReady changes it.
	 */
	private boolean danmuReady = false;

	/**
	 * false with danmu supported and a toggle present hides the toggle (INVISIBLE keeps its slot)
	 * and clears the flag. Otherwise, when supported and the toggle exists, the toggle shows only
	 * if autoPlayAllowed, danmu is reopened if danmuOn, and the flag is set. Unsupported danmu or
	 * a missing toggle leaves everything unchanged.
	 */
	public void setDanmuReady(boolean danmuReady) {
		if (danmuReady == false && config.danmuSupported && danmuButton != null) {
			danmuButton.setVisibility(View.INVISIBLE);
			this.danmuReady = false;
			return;
		}
		if (config.danmuSupported && danmuButton != null) {
			if(autoPlayAllowed){
				danmuButton.setVisibility(View.VISIBLE);
				if(danmuOn){
					if(videoController !=null){
						videoController.openDanmu();
					}
				}
			}
			this.danmuReady = true;
		}
	}

	/**
	 * In portrait only BACK_CLICK is reported. Otherwise danmu actions are blocked,
	 * BACK_CLICK_ON_FULLSCREEN is reported and fullscreen is exited.
	 */
	OnClickListener backClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
				if (videoController != null) {
					videoController.notifyEvent(UIconfig.RESPANSESTATE.BACK_CLICK);
				}
			} else {
				if (videoController != null) {
					autoPlayAllowed = false;
					videoController.notifyEvent(UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN);
					videoController.exitFullScreen();
				}
			}
		}
	};

	/**
	 * Caches the value in durationMs for later rebuilds. Minutes are not wrapped at 60: 3725000 ms
	 * is 3725 s, shown "62:05". A "/" prefix is added in portrait or in fullscreen.
	 */
	private void setTotalTime(int duration){
		durationMs = duration;
		if (VideoUtils.getOrientation(context) == 1) {
			totalTimeText.setText("/"
					+ String.format("%02d:%02d", (duration / 1000) / 60,
                    (duration / 1000) % 60));
		} else {
			if (!isFullscreen) {
				totalTimeText.setText(String.format("%02d:%02d",
                        (duration / 1000) / 60, (duration / 1000) % 60));
			} else {
				totalTimeText.setText("/" + String.format("%02d:%02d",
                        (duration / 1000) / 60, (duration / 1000) % 60));
			}
		}
	}

	/**
	 * Unlike setTotalTime it caches nothing; the "/" prefix appears only in portrait, where this
	 * label is hidden.
	 */
	private void setDurationText(int duration){
		if (VideoUtils.getOrientation(context) == 1) {
			durationText.setText("/"
					+ String.format("%02d:%02d", (duration / 1000) / 60,
                    (duration / 1000) % 60));
		} else {
			durationText.setText(String.format("%02d:%02d",
                    (duration / 1000) / 60, (duration / 1000) % 60));
		}
	}

	/**
	 * durationMs is the cached duration used first by initBottomBar.
	 */
	private int durationMs = 0;
	/**
	 * nearEndNotified limits message 9 to once per playback. episodeSwitching suppresses the
	 * end-of-play reset during an episode change.
	 */
	private boolean nearEndNotified = false;
	private boolean episodeSwitching = false;

	/**
	 * Returns exactly what LinearLayout.dispatchTouchEvent returns; it serves as the type of the
	 * bars and the mini play container.
	 */
	private class InterceptLinearLayout extends LinearLayout {

		public InterceptLinearLayout(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent e) {
			if (super.dispatchTouchEvent(e)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Samples the start volume on ACTION_DOWN. It starts a pinch on a second pointer only when
	 * config enables gestures, ends it on any pointer up, and zooms on moves while pinching. Every
	 * event then goes to the gesture detector. ACTION_UP hides the overlays, ends seek tracking
	 * with a new 5 s hide, seeks if the gesture was a seek drag, and resets the mode.
	 */
	public boolean handleTouch(MotionEvent event) {
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
		if (actionCode == MotionEvent.ACTION_DOWN) {
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		if (config != null && config.gestureEnabled
				&& actionCode == MotionEvent.ACTION_POINTER_DOWN) {
			isPinching = true;
			// Euclidean distance between pointers 0 and 1.
			lastPinchDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))
					* (event.getX(0) - event.getX(1))
					+ (event.getY(0) - event.getY(1))
					* (event.getY(0) - event.getY(1)));
		} else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
			isPinching = false;
		}

		if (isPinching && actionCode == MotionEvent.ACTION_MOVE) {
			pinchDistance = (float) Math
					.sqrt((event.getX(0) - event.getX(1))
							* (event.getX(0) - event.getX(1))
							+ (event.getY(0) - event.getY(1))
							* (event.getY(0) - event.getY(1)));
			// Each pixel of change moves the scale by 0.01. Example: fingers spreading from 200 to
			// 260 px raise 1.0 to 1.6; the result is clamped to 1..3.
			pinchScale = pinchScale
					+ (pinchDistance - lastPinchDistance) / 100;
			if (pinchScale < 1) {
				pinchScale = 1f;
			} else if (pinchScale > 3) {
				pinchScale = 3f;
			}

			int xCenter = 0;
			int yCenter = 0;
			// With exactly two pointers the zoom center is their midpoint; otherwise it stays at
			// 0,0. The x value is passed negated.
			if (event.getPointerCount() == 2) {
				xCenter = (int) (event.getX(0) + event.getX(1)) / 2;
				yCenter = (int) (event.getY(0) + event.getY(1)) / 2;
				int x2 = (int) event.getX(1);
				int y2 = (int) event.getY(1);
			}
			videoController.zoom(-xCenter, yCenter, pinchScale);
			lastPinchDistance = pinchDistance;
		}
        gestureDetector.onTouchEvent(event);


		if (actionCode == MotionEvent.ACTION_UP) {
			// Seek tracking ends when the seek overlay was visible, letting the timer update
			// progress again, and the bars get a new 5 s hide.
			if (seekOverlay != null && seekOverlay.getVisibility() == View.VISIBLE) {
				seekOverlay.setVisibility(View.GONE);
				seekBarPanel.stopTracking();
                messageHandler.sendEmptyMessageDelayed(1, 5000);
			}
			if(volumeOverlay!=null){
			if (volumeOverlay.getVisibility() == View.VISIBLE) {
				volumeOverlay.setVisibility(View.GONE);
			}}
			if (videoController != null) {
				if (gestureMode == GestureGroup.GESTURE_MOVE_SEEKER) {
					// Only a completed horizontal drag seeks; a volume drag just leaves the volume
					// where onScroll set it.
					videoController.seekTo((int) seekTargetMs);
				}
			}
			// Resetting to -1 lets the next drag choose its mode again.
			gestureMode = -1;
		}

        return super.onTouchEvent(event);
	}
	/**
	 * 手势模式
	 */
	private static class GestureGroup {

		/**
		 * Values stored in gestureMode; -1 there means no mode.
		 */
		public static final int GESTURE_MOVE_SEEKER = 2;

		public static final int GESTURE_MODIFY_VOLUME = 3;

	}

	/**
	 * Stores the flag and posts message 4 with arg1 103, so the bars are rebuilt with the matching
	 * play button placement and label formats.
	 */
	@Override
	public void setFullscreen(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;
		if(messageHandler != null) {
			Message message = new Message();
			message.what = 4;
			message.arg1 = 103;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Setting the same state again does nothing, so the bus receives only real transitions, each
	 * carrying old and new state.
	 */
	private void setPlayState(IVideoController.VideoState playState) {
		if (this.playState == playState) {
			return;
		}
		IVideoController.VideoState oldState = this.playState;
		this.playState = playState;
		VideoEventBus.getInstance().post(new IVideoController.VideoStatePair(oldState, playState));
	}

	/**
	 * Ignored while idle. Otherwise the bars hide and config.moreListener gets the click first;
	 * the default float panel opens only when no listener is set or the listener returns false.
	 */
	OnClickListener moreClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (playState == VideoState.PLAY_IDLE) {
				return;
			}
			hideControls();
			if (videoController != null) {
				videoController.onUserAction();
			}

			// 外部监听未处理时显示默认面板
			boolean handledByListener = false;
			if(config.moreListener!=null){
				handledByListener = config.moreListener.onClick(moreButton);
			}
			if(!handledByListener){
				showFloatPanel();
			}

		}
	};
}
