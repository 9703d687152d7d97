/*
 * Builds an overlay panel with a volume slider, a screen-brightness slider and a favorite button,
 * and keeps the sliders in step with the system. The constructor reads the music-stream volume and
 * the brightness mode before initViews builds the rows, because the first slider positions are
 * computed from those values. Both sliders use a 0 to 1000 scale: volume is mapped through
 * maxVolume and brightness through 255. Slider moves write back to AudioManager, the Activity
 * window and Settings.System. Each user action reports to the StateListener given to setListener,
 * and setSource hides the favorite button and dividers according to PlayerConfig.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bili.PlayerConfig;
import bili.PlayerDrawableRes;
import bili.PlayerEventListener;
import bili.PlayerStringRes;

import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

public class VideoShowMoreView extends LinearLayout implements PlayerEventListener {
    /**
     * Must be an Activity, because setScreenBrightness casts it to reach the window.
     */
    private Context context;
    /** 控制根view */
    private LinearLayout rootLayout;
    /**
     * Used for the music stream only: to read it at construction and on refresh, and to write it
     * when a volume drag ends.
     */
    private AudioManager audioManager;
    /** seekbar */
    private SeekBar volumeSeekBar;
    /** seekbar */
    private SeekBar brightnessSeekBar;
    /** 最大音量 */
    private int maxVolume;
    /** 初始音量 */
    private int initialVolume;
    /** 亮度模式 */
    private int brightnessMode;
    /** 减小音量按钮 */
    private ImageView volumeDownIcon;
    /** 减小亮度按钮 */
    private ImageView brightnessDownIcon;
    /** 增大声音按钮 */
    private ImageView volumeUpIcon;
    /** 增大亮度按钮 */
    private ImageView brightnessUpIcon;
    /** 关注按钮 */
    private TextView favoriteText;
    /** 分割线 */
    private TextView horizontalDivider, verticalDivider;
    /** 事件监听 */
    private PlayerEventListener.StateListener controlListener;

    /**
     * 构造函数
     */

    public VideoShowMoreView(Context context) {
        // Instance field initializers run after super() and before the statements below. So
        // autoHideClickListener and both seek bar listeners already exist when initViews attaches
        // them.
        super(context);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        try {
            // If the setting is missing, brightnessMode keeps its default 0, so the switch to
            // manual mode in setScreenBrightness is skipped.
            brightnessMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        initViews();
    }

    /**
     * 先得到当前的亮度值
     */
    private int getScreenBrightness() {
        // Falls back to 0 when the setting cannot be read, which puts the brightness slider at its
        // left end.
        int screenBrightness = 0;
        ContentResolver cResolver = this.context.getContentResolver();
        try {
            screenBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * 动态创建可拖动的seekbar
     *
     * @param currentProgress 进度值
     */
    private SeekBar createSeekBar(SeekBar.OnSeekBarChangeListener listener, int currentProgress) {
        // Every slider shares one look and the 0 to 1000 range. The caller supplies the listener
        // and a starting progress already scaled to that range.
        SeekBar seekBar = new SeekBar(context);
        seekBar.setPadding((int) (10 * VideoUtils.density), 0, (int) (10 * VideoUtils.density), 0);
        seekBar.setMinimumHeight((int) (3 * VideoUtils.density));
        seekBar.setIndeterminate(false);
        seekBar.setProgressDrawable(context.getResources().getDrawable(PlayerDrawableRes.seekbarProgress));
        // The progress drawable is rebuilt layer by layer, matched by standard layer id, so the
        // images loaded through VideoUtils replace the resource's artwork.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable[] drawables = new Drawable[layerDrawable.getNumberOfLayers()];
        for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
            switch (layerDrawable.getId(i)) {
                case android.R.id.background:
                    drawables[i] = VideoUtils.loadDrawable("setting_bright_seekbar_background_1.9.png",
                            VideoUtils.DIRECTORY.COMMON, context, 3.0f * VideoUtils.density / 2.0f);
                    break;
                case android.R.id.secondaryProgress:
                    drawables[i] = VideoUtils.loadDrawable("setting_bright_seekbar_background_1.9.png",
                            VideoUtils.DIRECTORY.COMMON, context, 3.0f * VideoUtils.density / 2.0f);
                    break;
                case android.R.id.progress:
                    Drawable original = layerDrawable.getDrawable(i);
                    Drawable mProgressDrawable = VideoUtils.loadDrawable("setting_bright_seekbar_progress.9.png",
                            VideoUtils.DIRECTORY.COMMON, context, 3.0f * VideoUtils.density / 2.0f);
                    // The progress image is wrapped in a horizontal ClipDrawable because the seek
                    // bar draws its fill by changing the drawable level. The level is copied from
                    // the old layer so the current fill carries over.
                    Drawable clip = new ClipDrawable(mProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    clip.setLevel(original.getLevel());
                    drawables[i] = clip;
                    break;
                default:
                    break;
            }
        }
        LayerDrawable layerDrawable2 = new LayerDrawable(drawables);
        seekBar.setProgressDrawable(layerDrawable2);
        seekBar.setFocusable(true);
        int scaleSize = 2;
        Drawable thumb = VideoUtils.loadDrawable("control_seekbar_btn.png", VideoUtils.DIRECTORY.CONTROLLERBASE,
                context, VideoUtils.density / scaleSize);
        seekBar.setThumb(thumb);
        // The max is set before the progress because the default max is 100. A start value such as
        // 466 would otherwise be clamped to 100.
        seekBar.setMax(1000);
        seekBar.setProgress(currentProgress);
        if (thumb != null) {
            // Half the thumb width is used as the offset, so the thumb's centre lines up with the
            // track ends. It is skipped if the thumb image failed to load.
            seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 2);
        }
        // Sets the named field on the seek bar by reflection through VideoUtils, with Boolean
        // false.
        VideoUtils.setFieldValue(seekBar, "mOnlyIndeterminate", new Boolean(false));
        seekBar.setOnSeekBarChangeListener(listener);
        return seekBar;
    }

    /**
     * 创建音量、亮度控制和关注按钮，并且加在根layout上
     */
    private void initViews() {
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.RIGHT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Tapping empty parts of the panel only calls onProgress on the listener. It does not
        // change any setting.
        rootLayout.setOnClickListener(autoHideClickListener);

        LinearLayout soundLayout = new LinearLayout(context);
        soundLayout.setGravity(Gravity.CENTER);
        soundLayout.setOrientation(LinearLayout.HORIZONTAL);

        volumeDownIcon = new ImageView(context);
        VideoUtils.setViewBackground(volumeDownIcon, VideoUtils.loadDrawable("control_icon_voice_down.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2.0f));
        volumeUpIcon = new ImageView(context);
        VideoUtils.setViewBackground(volumeUpIcon, VideoUtils.loadDrawable("control_icon_voice_up.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2.0f));

        // A zero max volume is replaced so the divisions by maxVolume here, in release and in
        // onVisibilityChanged cannot divide by zero.
        if (maxVolume == 0) {
            maxVolume = 255;
        }
        try {
            // Worked example: volume 7 of max 15 gives 7 * 1000 / 15 = 466 in integer math. If
            // memory runs out, initViews returns at once, the panel stays empty and volumeSeekBar
            // stays null.
            volumeSeekBar = createSeekBar(volumeChangeListener, initialVolume * 1000 / maxVolume);
        } catch (OutOfMemoryError e) {
            return;
        }

        LinearLayout.LayoutParams volumeDownlLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        volumeDownlLayoutParams.leftMargin = (int) (5 * VideoUtils.density);
        volumeDownlLayoutParams.rightMargin = (int) (5 * VideoUtils.density);
        soundLayout.addView(volumeDownIcon, volumeDownlLayoutParams);

        // Weight 0.5 lets the slider take the row's spare width between the two fixed-size icons.
        LinearLayout.LayoutParams volumeSeekLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0.5f);
        soundLayout.addView(volumeSeekBar, volumeSeekLayoutParams);

        LinearLayout.LayoutParams volumeUpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        volumeUpLayoutParams.leftMargin = (int) (5 * VideoUtils.density);
        volumeUpLayoutParams.rightMargin = (int) (5 * VideoUtils.density);
        soundLayout.addView(volumeUpIcon, volumeUpLayoutParams);

        // The rows stack vertically in the root: volume row, brightness row, horizontal divider,
        // then the favorite row.
        LinearLayout.LayoutParams soundLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) (54 * VideoUtils.density));
        soundLayoutParams.leftMargin = (int) (5 * VideoUtils.density);
        soundLayoutParams.rightMargin = (int) (5 * VideoUtils.density);
        rootLayout.addView(soundLayout, soundLayoutParams);

        TextView line1 = new TextView(context);
        LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) (2 * VideoUtils.density));
        VideoUtils.setViewBackground(line1, VideoUtils.loadDrawable("control_line_heng.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density));
        line1Params.leftMargin = (int) (15 * VideoUtils.density);
        line1Params.rightMargin = (int) (15 * VideoUtils.density);

        LinearLayout brightnessLayout = new LinearLayout(context);
        brightnessLayout.setGravity(Gravity.CENTER);
        brightnessLayout.setOrientation(LinearLayout.HORIZONTAL);

        brightnessDownIcon = new ImageView(context);
        VideoUtils.setViewBackground(brightnessDownIcon, VideoUtils.loadDrawable("control_icon_light_down.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2.0f));
        brightnessUpIcon = new ImageView(context);
        VideoUtils.setViewBackground(brightnessUpIcon, VideoUtils.loadDrawable("control_icon_light_up.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2.0f));

        try {
            // Brightness is assumed to run from 0 to 255. For example, 128 * 1000 / 255 = 501.
            brightnessSeekBar = createSeekBar(brightnessChangeListener, getScreenBrightness() * 1000 / 255);
        } catch (OutOfMemoryError e) {
        }
        LinearLayout.LayoutParams brightnessDownLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        brightnessDownLayoutParams.leftMargin = (int) (5 * VideoUtils.density);
        brightnessDownLayoutParams.rightMargin = (int) (5 * VideoUtils.density);
        brightnessLayout.addView(brightnessDownIcon, brightnessDownLayoutParams);

        LinearLayout.LayoutParams brightnessSeekLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0.5f);
        brightnessLayout.addView(brightnessSeekBar, brightnessSeekLayoutParams);

        LinearLayout.LayoutParams brightnessUpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        brightnessUpLayoutParams.leftMargin = (int) (5 * VideoUtils.density);
        brightnessUpLayoutParams.rightMargin = (int) (5 * VideoUtils.density);
        brightnessLayout.addView(brightnessUpIcon, brightnessUpLayoutParams);
        LinearLayout.LayoutParams brightnessLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) (54 * VideoUtils.density));
        brightnessLayoutParams.leftMargin = (int) (5 * VideoUtils.density);
        brightnessLayoutParams.rightMargin = (int) (5 * VideoUtils.density);
        rootLayout.addView(brightnessLayout, brightnessLayoutParams);

        TextView line2 = new TextView(context);
        LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) (2 * VideoUtils.density));
        VideoUtils.setViewBackground(line2, VideoUtils.loadDrawable("control_line_heng.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density));
        line2Params.leftMargin = (int) (15 * VideoUtils.density);
        line2Params.rightMargin = (int) (15 * VideoUtils.density);

        LinearLayout lastLayout = new LinearLayout(context);
        lastLayout.setVisibility(View.VISIBLE);
        lastLayout.setGravity(Gravity.CENTER);
        lastLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams favoriteParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0.4f);
        favoriteParams.gravity = Gravity.CENTER;
        favoriteText = new TextView(context);
        Drawable attationDrawable = VideoUtils.loadDrawable("control_icon_faverate.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2.0f);
        favoriteText.setCompoundDrawablesWithIntrinsicBounds(null, attationDrawable, null, null);
        favoriteText.setText(context.getString(PlayerStringRes.favorite));
        favoriteText.setTextColor(Color.WHITE);
        favoriteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        favoriteText.setGravity(Gravity.CENTER);
        // A tap reports ATTATION_CLICK and then calls onProgress with the same 5000L that the
        // other handlers pass. Nothing happens if setListener has not been called.
        favoriteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onStateChanged(UIconfig.RESPANSESTATE.ATTATION_CLICK);
                    controlListener.onProgress(5000L);
                }
            }
        });
        lastLayout.addView(favoriteText, favoriteParams);

        verticalDivider = new TextView(context);
        // This divider is 2 dp wide and fills the row's height, with 5 dp top and bottom margins,
        // beside the favorite text.
        LinearLayout.LayoutParams line4Params = new LinearLayout.LayoutParams((int) (2 * VideoUtils.density),
                LayoutParams.FILL_PARENT);
        VideoUtils.setViewBackground(verticalDivider, VideoUtils.loadDrawable("control_line_shu.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density));
        line4Params.topMargin = (int) (5 * VideoUtils.density);
        line4Params.bottomMargin = (int) (5 * VideoUtils.density);
        lastLayout.addView(verticalDivider, line4Params);
        horizontalDivider = new TextView(context);
        LinearLayout.LayoutParams line5Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) (2 * VideoUtils.density));
        VideoUtils.setViewBackground(horizontalDivider, VideoUtils.loadDrawable("control_line_heng.png",
                VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density));
        line5Params.leftMargin = (int) (15 * VideoUtils.density);
        line5Params.rightMargin = (int) (15 * VideoUtils.density);
        rootLayout.addView(horizontalDivider, line5Params);
        rootLayout.addView(lastLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        // The panel is a fixed 300 x 200 dp, centred inside this view.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams((int) (300 * VideoUtils.density),
                (int) (200 * VideoUtils.density));
        this.setGravity(Gravity.CENTER);
        rootLayout.setGravity(Gravity.CENTER);
        this.addView(rootLayout, rootParams);
    }

    /**
     * 设置屏幕亮度值
     *
     * @param screenBrightness
     */
    private void setScreenBrightness(float screenBrightness) {
        // Needs context to be an Activity, or the cast throws ClassCastException.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams mWindowManager = window.getAttributes();
        // When the mode read at construction is 1 (automatic), the system is switched to manual
        // first. brightnessMode is never updated after that, so while it stays 1 every call writes
        // the manual mode again.
        if (brightnessMode == 1) {
            putSystemSetting(Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // The window takes a 0 to 1 fraction. For example, 153 / 255 = 0.6, and this applies to
        // this Activity's window even if the system write below fails.
        mWindowManager.screenBrightness = (float) screenBrightness / 255;
        window.setAttributes(mWindowManager);
        putSystemSetting(Settings.System.SCREEN_BRIGHTNESS, (int) screenBrightness);
    }

    private void putSystemSetting(String name, int value) {
        try {
            // Writing system settings can throw SecurityException when the app lacks permission.
            // It is caught, so the window-level brightness still takes effect.
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据配置设置关注按钮和分割线的显示
     */
    @Override
    public void setSource(PlayerConfig playerConfig) {
        // A null config leaves everything visible. Disabling favorite hides the button and removes
        // its click handler, so it can no longer notify the listener.
        if (playerConfig != null && playerConfig.favoriteEnabled == false) {
            if (favoriteText != null) {
                favoriteText.setVisibility(View.GONE);
                favoriteText.setOnClickListener(null);
            }
        }
        // The vertical divider only sits beside the favorite button, so it is hidden when either
        // flag is off.
        if (playerConfig != null && (playerConfig.dividerEnabled == false || playerConfig.favoriteEnabled == false)) {
            if (verticalDivider != null) {
                verticalDivider.setVisibility(View.GONE);
            }
        }
        if (playerConfig != null && playerConfig.dividerEnabled == false
                && playerConfig.favoriteEnabled == false) {
            if (horizontalDivider != null) {
                // INVISIBLE rather than GONE, so the line keeps its space in the layout when both
                // flags are off.
                horizontalDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 可见时按当前音量刷新音量seekbar
     */
    @Override
    public void release() {
        // Refreshes only the volume slider, and only while the panel is showing. maxVolume is
        // nonzero here because initViews replaced a zero.
        if (getVisibility() == View.VISIBLE) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setProgress(currentVolume * 1000 / maxVolume);
        }
    }

    /**
     * 设置播放的监听器
     */
    @Override
    public void setListener(PlayerEventListener.StateListener listener) {
        controlListener = listener;
    }

    /**
     * 变为可见时刷新音量和亮度seekbar
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Both sliders are re-read on showing, because volume or brightness may have changed
        // elsewhere while the panel was hidden. setProgress here is not a user change, so neither
        // listener writes anything back.
        if (visibility == View.VISIBLE) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setProgress(currentVolume * 1000 / maxVolume);
            brightnessSeekBar.setProgress(getScreenBrightness() * 1000 / 255);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 点击根view时通知监听器
     */
    OnClickListener autoHideClickListener = new OnClickListener() {
        // Calls onProgress with 5000L and does nothing else.
        public void onClick(View v) {
            if (controlListener != null)
                controlListener.onProgress(5000L);
        }
    };

    /**
     * 拖动结束后设置音量
     */
    SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Volume is only written when a drag ends, so intermediate positions leave the stream
        // volume unchanged.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Rounds to the nearest step. For example, progress 466 with max 15 gives
            // (466*15+500)/1000 = 7, so volume 7 read earlier is kept.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (seekBar.getProgress() * maxVolume + 500) / 1000,
                    AudioManager.ADJUST_SAME);
            // Reloads the same volume-down image into the icon's background after each drag.
            VideoUtils.setViewBackground(volumeDownIcon, VideoUtils.loadDrawable("control_icon_voice_down.png",
                    VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2.0f));
            // Reports the finished volume drag to the listener, if one is set.
            if (controlListener != null)
                controlListener.onProgress(5000L);
        }
    };
    /**
     * 拖动时调整屏幕亮度
     */
    SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Brightness is applied live on every progress change made by the user; changes made by
        // setProgress in onVisibilityChanged are ignored.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skips programmatic changes such as the setProgress calls in onVisibilityChanged.
            if (!fromUser) {
                return;
            }
            // Progress 0 is raised to brightness 1, so the slider's left end does not set the
            // window to 0. Other values map back to 0 to 255; for example, 600 * 255 / 1000 = 153.
            if (seekBar.getProgress() < 1) {
                setScreenBrightness(1);
            } else {
                setScreenBrightness(seekBar.getProgress() * 255 / 1000);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // While the constructor saw automatic mode, manual mode is written again before the
            // final value is applied.
            if (brightnessMode == 1) {
                if (brightnessMode == 1) {
                    putSystemSetting(
                            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            }
            // The final slider position is applied once more with the same mapping as
            // onProgressChanged, including raising progress 0 to brightness 1.
            if (seekBar.getProgress() < 1) {
                setScreenBrightness(1);
            } else {
                setScreenBrightness(seekBar.getProgress() * 255 / 1000);
            }
            // Reports the finished brightness drag to the listener, if one is set.
            if (controlListener != null)
                controlListener.onProgress(5000L);
        }
    };

}
