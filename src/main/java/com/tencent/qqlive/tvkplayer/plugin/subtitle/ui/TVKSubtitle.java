/*
 * Draws subtitle text over a video view as two stacked stroke-outlined text views inside a frame
 * layout, and sizes and places them from the video's size and the view's size. A caller builds it
 * with a context and a view, calls init to build the views on the main thread, gives track info
 * through updateInfo or selectTrack, pushes cues through updateSubtitle, and reports size changes,
 * which recompute text size and bottom margin. A layout-change listener on the current video view
 * keeps a full-screen flag, and that flag picks between the fullscreen and portrait ratio sets in
 * the player config. Most view work is posted to the main thread, and stop detaches the listener
 * and removes the layout.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.config.TVKSubtitleCommonDefine;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.config.TVKSubtitleConfig;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.thumbplayer.api.TPSubtitleData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TVKSubtitle {
    private static final String TAG = "MediaPlayerMgr[TVKSubtitle.java]";

    private Context mContext;

    private ViewGroup mVideoView;

    private FrameLayout mSubtitleLayout;

    private TVKStrokeTextView mFirstSubText;

    private TVKStrokeTextView mSecondSubText;

    private FrameLayout topLayout;

    /**
     * Decoded video size, written by videoSizeChange; until both are positive, updateCalculatePos
     * does no layout.
     */
    private int mVideoWidth, mVideoHeight;

    /**
     * Set by updateInfo; caculateHardwareSubtitle reads its caption percents directly, so it must
     * be set before layout runs with positive sizes.
     */
    private TVKNetVideoInfo.SubTitle mSubtitleInfo;

    /**
     * Language code passed to getSubLang to pick the text size and the per-line character limit;
     * an empty value maps to the Chinese settings.
     */
    private String mCurSubLang = "";

    /**
     * Limits, sizes and margins for layout; the constructor overwrites its refWidth with the
     * screen width when that width is positive.
     */
    private TVKSubtitleCommonDefine.SubtitleUIConfig mUIConfig = null;

    /**
     * Written by the layout listener and by the post-layout check in initView; read by
     * caculateHardwareSubtitle to pick fullscreen or portrait ratios.
     */
    private boolean mIsScreenFull = false;

    /**
     * Only layout changes of the current video view update the full-screen flag.
     */
    private View.OnLayoutChangeListener mLogoParentLayoutChangeLis = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int
                oldLeft, int oldTop, int oldRight, int oldBottom) {

            if (view == mVideoView) {
                // The size comes from the new bounds; the old bounds are ignored.
                int parentWidth = right - left;
                int parentHeight = bottom - top;
                mIsScreenFull = caluIsScreenFull(parentWidth, parentHeight);
            }
        }
    };

    public TVKSubtitle(Context context, ViewGroup videoView) {
        mContext = context;
        mVideoView = videoView;
        // When the reported screen width is not positive, the refWidth already in the config is
        // kept.
        int refWidth = TVKUtils.getsWidth(context);
        mUIConfig = TVKSubtitleConfig.getSubtitleConfig();
        if (refWidth > 0) {
            mUIConfig.refWidth = refWidth;
        }
        if (mVideoView != null) {
            mVideoView.addOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
    }

    /**
     * Returns nothing; it works out pixel text sizes and a pixel bottom margin, then hands them to
     * updateUI. Aspect ratios are compared by cross-multiplying: viewWidth*videoHeight >
     * viewHeight*videoWidth means the view is wider than the video, so the video fills the height
     * and the scale is viewHeight/videoHeight. Otherwise the width fits and the scale is
     * viewWidth/videoWidth. For example, a 1920x1080 video in a 1080x1080 view gives 1166400 <
     * 2073600, so the scale is 1080/1920 = 0.5625 and the drawn video is 607.5 px high.
     */
    private void caculateHardwareSubtitle(int videoWidth, int videoHeight, int viewWidth,
            int viewHeight) {
        int videoViewArea = viewWidth * videoHeight;
        int videoArea = viewHeight * videoWidth;
        float dvp = viewWidth / (float) videoWidth;
        if (videoViewArea > videoArea) {
            dvp = viewHeight / (float) videoHeight;
        }
        float topTextSize = 0;
        float bottomTextSize = 0;
        float bottomAlign = 0;
        boolean isScreenFull = mIsScreenFull;
        // ch is the caption band height as a percent of video height, multiplied by a config
        // factor and then clamped to the min/max pair that matches the full-screen flag; it is
        // used only when both caption percents are non-zero.
        float ch = mSubtitleInfo.getCaptionBottomHPercent() - mSubtitleInfo
                .getCaptionTopHPercent();
        ch *= TVKMediaPlayerConfig.PlayerConfig.subtitle_hwsub_size_double.getValue().floatValue();
        if (isScreenFull) {
            if (ch < TVKMediaPlayerConfig.PlayerConfig
                    .min_subtitle_hwsub_size_ratio_for_fullscreen.getValue().floatValue()) {
                ch = TVKMediaPlayerConfig.PlayerConfig
                        .min_subtitle_hwsub_size_ratio_for_fullscreen.getValue().floatValue();
            } else if (ch > TVKMediaPlayerConfig.PlayerConfig
                    .max_subtitle_hwsub_size_ratio_for_fullscreen.getValue().floatValue()) {
                ch = TVKMediaPlayerConfig.PlayerConfig
                        .max_subtitle_hwsub_size_ratio_for_fullscreen.getValue().floatValue();
            }
        } else {
            if (ch < TVKMediaPlayerConfig.PlayerConfig
                    .min_subtitle_hwsub_size_ratio_for_portrait.getValue().floatValue()) {
                ch = TVKMediaPlayerConfig.PlayerConfig
                        .min_subtitle_hwsub_size_ratio_for_portrait.getValue().floatValue();
            } else if (ch > TVKMediaPlayerConfig.PlayerConfig
                    .max_subtitle_hwsub_size_ratio_for_portrait.getValue().floatValue()) {
                ch = TVKMediaPlayerConfig.PlayerConfig
                        .max_subtitle_hwsub_size_ratio_for_portrait.getValue().floatValue();
            }
        }
        // When either caption percent is 0, text size falls back to a percent of the view height,
        // and the bottom offset falls back to a percent of the drawn video height.
        if (mSubtitleInfo.getCaptionTopHPercent() == 0
                || mSubtitleInfo.getCaptionBottomHPercent() == 0) {
            boolean isFull = mIsScreenFull;
            if (isFull) {
                topTextSize =
                        viewHeight * (TVKMediaPlayerConfig.PlayerConfig
                                .subtitle_size_ratio_for_fullscreen.getValue().floatValue()) / 100.0F;
                bottomTextSize =
                        viewHeight * (TVKMediaPlayerConfig.PlayerConfig
                                .subtitle_size_ratio_for_fullscreen.getValue().floatValue()) / 100.0F;
                float offset = TVKMediaPlayerConfig.PlayerConfig
                        .subtitle_bottom_offset_ratio_for_fullscreen.getValue().floatValue();
                bottomAlign = videoHeight * dvp * (offset) / 100.0F;
            } else {
                topTextSize =
                        viewHeight * (TVKMediaPlayerConfig.PlayerConfig
                                .subtitle_size_ratio_for_portrait.getValue().floatValue()) / 100.0F;
                bottomTextSize =
                        viewHeight * (TVKMediaPlayerConfig.PlayerConfig
                                .subtitle_size_ratio_for_portrait.getValue().floatValue()) / 100.0F;
                bottomAlign = videoHeight * dvp * TVKMediaPlayerConfig.PlayerConfig
                        .subtitle_bottom_offset_ratio_for_portrait.getValue().floatValue() / 100.0F;
            }
        } else {
            // For example, with ch = 5, videoHeight 1080 and scale 0.5625, the text size is
            // 1080*0.5625*5/100 = 30.375 px. With a caption top at 85%, the margin is
            // (100-85+offset)% of the drawn height, measured up from the video's bottom edge.
            topTextSize = videoHeight * dvp * ch / 100.0F;
            bottomTextSize = videoHeight * dvp * ch / 100.0F;
            bottomAlign = videoHeight * dvp * (100.0F - mSubtitleInfo.getCaptionTopHPercent()
                    + TVKMediaPlayerConfig.PlayerConfig
                    .subtitle_hwsub_offset_ratio.getValue().floatValue()) / 100.0F;
        }
        // When the view is taller than the video, the video sits between bars; adding half the
        // leftover height moves the margin from the video's bottom to the view's bottom. In the
        // 1080x1080 example this adds (1080-607.5)/2 = 236.25 px.
        if (videoViewArea < videoArea) {
            float textAlignBottom = bottomAlign + (viewHeight - viewWidth / (float) videoWidth *
                    videoHeight) / 2.0F;
            updateUI(bottomTextSize, topTextSize, textAlignBottom);
        } else {
            updateUI(bottomTextSize, topTextSize, bottomAlign);
        }
    }

    /**
     * Scales the configured sp sizes and dp margins by viewWidth/refWidth times
     * videoArea/videoViewArea. When the view is wider than the video, that product equals the
     * drawn video width divided by refWidth. The second line is set 1 sp smaller than the first,
     * and code 4 (ch_eng) falls to the default and uses the Chinese size.
     */
    private void caculatePosition(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        int textSize = 0;
        switch (getSubLang(mCurSubLang)) {
            case 0: //chinese
            case 1: //chinese
                textSize = mUIConfig.chineseTextsize;
                break;
            case 2: //thai
                textSize = mUIConfig.thaiTextSize;
                break;

            case 3: //english
                textSize = mUIConfig.englishTextSize;
                break;
            default:
                textSize = mUIConfig.chineseTextsize;
        }
        int videoViewArea = viewWidth * videoHeight;
        int videoArea = viewHeight * videoWidth;
        if (videoViewArea > videoArea) {
            float textAlignBottom =
                    viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea) *
                            mUIConfig.textAlignBotton;
            float textAlignLeft =
                    viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea) *
                            mUIConfig.textAlignLeft;
            mFirstSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea)
                            * textSize);
            mSecondSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea)
                            * (textSize - 1));
            FrameLayout.LayoutParams textlayoutParams =
                    (FrameLayout.LayoutParams) topLayout.getLayoutParams();
            textlayoutParams.setMargins((int) (textAlignLeft * TVKUtils.getDensity(mContext))
                    , 0
                    , (int) (textAlignLeft * TVKUtils.getDensity(mContext))
                    , (int) (textAlignBottom * TVKUtils.getDensity(mContext)));
            topLayout.setLayoutParams(textlayoutParams);
        } else {
            // The bottom margin adds half the vertical space the scaled video leaves free to the
            // scaled configured bottom offset.
            float textAlign = (viewHeight - viewWidth / (float) videoWidth * videoHeight) / 2.0F
                    + viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea) *
                    mUIConfig.textAlignBotton;
            mFirstSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea)
                            * textSize);
            mSecondSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea)
                            * (textSize - 1));
            float textAlignLeft =
                    viewWidth / (float) mUIConfig.refWidth * ((float) videoArea / videoViewArea) *
                            mUIConfig.textAlignLeft;
            FrameLayout.LayoutParams textlayoutParams =
                    (FrameLayout.LayoutParams) topLayout.getLayoutParams();
            textlayoutParams
                    .setMargins((int) (textAlignLeft * TVKUtils.getDensity(mContext)), 0,
                            (int) (textAlignLeft * TVKUtils.getDensity(mContext)),
                            (int) (textAlign * TVKUtils.getDensity(mContext)));
            topLayout.setLayoutParams(textlayoutParams);
        }
    }

    /**
     * Returns true when the text holds any brace-delimited tag such as {\b1}. The pattern is
     * compiled on each call, and any exception is logged and treated as no match.
     */
    private boolean dealPattern(String s) {
        //是否包含{}样式标签
        String pattern = "\\{[^}]*\\}";
        try {
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(s);
            boolean findPattern = m.find();
            if (findPattern) {
                return true;
            }
        } catch (Exception e) {
            TVKLogUtil.w(TAG, e.toString());
        }
        return false;
    }

    /**
     * Matches case-insensitively: "ch" gives 1, "thai" gives 2, "eng" gives 3 and "ch_eng" gives
     * 4. Null, empty or any other code gives 0, since TextUtils.isEmpty treats null as empty.
     */
    private int getSubLang(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return 0;
        }
        if ("ch".equalsIgnoreCase(lang)) {
            return 1;
        } else if ("eng".equalsIgnoreCase(lang)) {
            return 3;
        } else if ("thai".equalsIgnoreCase(lang)) {
            return 2;
        }
        else if ("ch_eng".equalsIgnoreCase(lang)) {
            return 4;
        }
        return 0;
    }

    /**
     * Builds the view tree only once, because the guard returns while mSubtitleLayout exists. The
     * tree is mSubtitleLayout, then topLayout, then a vertical LinearLayout holding the first and
     * second text views. Until updateCalculatePos sizes them, the defaults are 14 sp and 13 sp,
     * and only the first view ellipsizes.
     */
    private void initView(final Context context) {
        if (mSubtitleLayout != null) {
            return;
        }
        mSubtitleLayout = new FrameLayout(context);
        //字幕
        topLayout = new FrameLayout(context);
        LinearLayout textLayout = new LinearLayout(context);
        mFirstSubText = new TVKStrokeTextView(context);
        mFirstSubText.setLines(1);
        mFirstSubText.setEllipsize(TextUtils.TruncateAt.END);
        mFirstSubText.setGravity(Gravity.CENTER);
        mFirstSubText.setTextColor(Color.WHITE);
        mFirstSubText.setLineSpacing(5, 1);
        mFirstSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFirstSubText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mFirstSubText.setViewText("");
        mSecondSubText = new TVKStrokeTextView(context);
        mSecondSubText.setLines(1);
        mSecondSubText.setGravity(Gravity.CENTER);
        mSecondSubText.setTextColor(Color.WHITE);
        mSecondSubText.setLineSpacing(5, 1);
        mSecondSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSecondSubText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mSecondSubText.setViewText("");
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(mFirstSubText);
        textLayout.addView(mSecondSubText);
        topLayout.addView(textLayout);
        FrameLayout.LayoutParams textlayoutParams = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starting margins are 100 dp at each side and 19 dp at the bottom, with the block pinned
        // to the bottom centre of mSubtitleLayout.
        textlayoutParams.setMargins(100 * TVKUtils.getDensity(context), 0, 100 *
                TVKUtils.getDensity(context), 19 * TVKUtils.getDensity(context));
        textlayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mSubtitleLayout.addView(topLayout, textlayoutParams);
        // The video view is cast to ITVKVideoViewBase, so it must implement that interface; the
        // subtitles go into its mid layout when one exists.
        if (((ITVKVideoViewBase) mVideoView).getMidLayout() != null) {
            ((ITVKVideoViewBase) mVideoView).getMidLayout().addView(mSubtitleLayout);
        } else {
            mVideoView.addView(mSubtitleLayout);
        }
        // This sizes the text at once, but it does nothing until the video size is known and the
        // view has a positive size.
        updateCalculatePos();
        final ViewGroup vg = mVideoView;
        // Posted so the check runs after the current layout pass; if a layout is still pending,
        // the flag is left for the layout listener to set.
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {//布局后检查是否是全屏
            @Override
            public void run() {
                if (vg == null) {
                    return;
                }
                if (!vg.isLayoutRequested()) {
                    mIsScreenFull = caluIsScreenFull(vg.getWidth(), vg.getHeight());
                }
            }
        });
    }


    /**
     * Removes the layout on the main thread and nulls mSubtitleLayout, so a later initView builds
     * a new tree; topLayout and the two text view fields still refer to the old views.
     */
    private void subtileCleanup() {
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       if (mSubtitleLayout != null) {
                                                           if (mSubtitleLayout.getParent() != null) {
                                                               ((ViewGroup) mSubtitleLayout
                                                                       .getParent())
                                                                       .removeView(mSubtitleLayout);
                                                           }
                                                           mSubtitleLayout = null;
                                                       }
                                                   }
                                               }
        );
    }

    /**
     * Does nothing before initView has created the text views, without a video view, or while any
     * of the four sizes is zero or negative.
     */
    private void updateCalculatePos() {
        if (mFirstSubText == null || mSecondSubText == null) {
            return;
        }
        if (mVideoView == null) {
            return;
        }
        final int videoViewWidth = mVideoView.getWidth();
        final int videoViewHeight = mVideoView.getHeight();
        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;
        if (videoViewWidth <= 0 || videoViewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        caculateHardwareSubtitle(videoWidth, videoHeight, videoViewWidth, videoViewHeight);
    }

    /**
     * For lines starting with "Dialogue:", splitting with a limit of 5 keeps the commas inside the
     * text part. For example, "Dialogue: a,b,c,d,Hi, there" becomes "Hi, there". An empty fifth
     * part keeps the whole line.
     */
    private void updateSubTitle(String subTitleString) {
        //查看是否需要过滤{}中间的内容
        if (subTitleString.startsWith("Dialogue:")) {
            final String[] splits = subTitleString.split(",", 5);
            if (splits != null && splits.length == 5 && !TextUtils.isEmpty(splits[4])) {
                subTitleString = splits[4];
            }
        }
        // A cue that starts with the top-alignment tag, or that holds any brace tag, clears both
        // lines instead of being shown.
        if (subTitleString.startsWith("{\\an8}") || dealPattern(subTitleString)) {
            TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mFirstSubText != null) {
                        mFirstSubText.setViewText("");
                    }
                    if (mSecondSubText != null) {
                        mSecondSubText.setViewText("");
                    }
                }
            });
            return;
        }

        final String finalS = subTitleString;
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateSubtitleUI(finalS);
            }
        });
    }

    /**
     * Empty input returns early and leaves the previous text on screen. The ASS line break \N
     * becomes a real newline before splitting. With three or more lines, the first two lose their
     * HTML and fill the first view, and the rest fill the second. With two lines, each view gets
     * one. With one line, only the second view gets it and the first view is hidden.
     */
    private void updateSubtitleUI(String subTitleString) {
        if (TextUtils.isEmpty(subTitleString)) {
            return;
        }

        String secondStr = "";
        String firstStr = "";
            subTitleString = subTitleString.replace("\\N", "\n");
        String[] strs = subTitleString.split("\n");
        int maxLineLang = 0;
        switch (getSubLang(mCurSubLang)) {
            case 0: //chinese
            case 1: //chinese
                maxLineLang = mUIConfig.maxChineseCount;
                break;
            case 2: //thai
                maxLineLang = mUIConfig.maxThaiCount;
                break;

            case 3: //english
                maxLineLang = mUIConfig.maxEnglishCount;
                break;
            default:
                maxLineLang = mUIConfig.maxChineseCount;
        }

        if (strs.length > 2) {
            firstStr = stripHtml(strs[0]) + "\n" + stripHtml(strs[1]);
            // Skips the first two lines plus their two newlines; for "A\nBB\nC\nD" the offset is
            // 1+2+2 = 5, leaving "C\nD".
            secondStr = subTitleString.substring(strs[0].length() + strs[1].length() + 2);
        } else if (strs.length > 1) {
            firstStr = strs[0];
            secondStr = strs[1];
        } else {
            secondStr = strs[0];
        }
        if (mFirstSubText != null) {
            if (TextUtils.isEmpty(firstStr)) {
                mFirstSubText.setVisibility(View.INVISIBLE);
            } else {
                // Text longer than the language limit is split at index maxLineLang-1 by
                // insertString and given two lines; shorter text is set back to one line.
                if (firstStr.length() > maxLineLang) {
                    firstStr = insertString(firstStr, "\n", maxLineLang - 1);
                    mFirstSubText.setLines(2);
                } else {
                    mFirstSubText.setLines(1);
                }
                mFirstSubText.setVisibility(View.VISIBLE);
            }
            mFirstSubText.setViewText(firstStr);
        }
        if (mSecondSubText != null) {
            // The second view is never hidden; empty text just clears it.
            if (!TextUtils.isEmpty(secondStr) && secondStr.length() > maxLineLang) {
                mSecondSubText.setLines(2);
                secondStr = insertString(secondStr, "\n", maxLineLang - 1);
            } else {
                mSecondSubText.setLines(1);
            }
            mSecondSubText.setViewText(secondStr);
        }
    }


    /**
     * Sizes are set in raw pixels. The side margins are the refWidth-scaled textAlignLeft times
     * density, while bottomAlign is already in pixels and is used unscaled. It reads the view and
     * video sizes again on the main thread when the runnable runs.
     */
    private void updateUI(final float topTextSize, final float bottomTextSize, final float
            bottomAlign) {
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFirstSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
                mSecondSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
                mFirstSubText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mSecondSubText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                int videoViewArea = mVideoView.getWidth() * mVideoHeight;
                int videoArea = mVideoWidth * mVideoView.getHeight();
                float textAlignLeft = mVideoView.getWidth() / (float) mUIConfig.refWidth *
                        ((float) videoArea / videoViewArea)
                        * mUIConfig.textAlignLeft;
                FrameLayout.LayoutParams textlayoutParams =
                        (FrameLayout.LayoutParams) topLayout.getLayoutParams();
                textlayoutParams
                        .setMargins((int) (textAlignLeft * TVKUtils.getDensity(mContext)), 0,
                                (int) (textAlignLeft * TVKUtils.getDensity
                                        (mContext)), (int) (bottomAlign));
                topLayout.setLayoutParams(textlayoutParams);
            }
        });
    }

    /**
     * The check ignores orientation: it compares the long side of the view with the long side of
     * the screen, and the short side with the short side. The view counts as full screen when each
     * gap is at most 10% of the screen's side. A view larger than the screen on either side
     * returns false. For example, a 2340x1080 screen and a 2200x1080 view give gaps of 140/2340 ≈
     * 0.06 and 0, so the result is true; a 1080x608 view gives 1260/2340 ≈ 0.54, so the result is
     * false.
     */
    boolean caluIsScreenFull(int parentWidth, int parentHeight) {

        int windowHeight = TVKVcSystemInfo.getScreenHeight(mContext);
        int windowWidth = TVKVcSystemInfo.getScreenWidth(mContext);
        TVKLogUtil.i(TAG, "caluIsScreenFull, viewW:" + parentWidth + ", viewH:" + parentHeight + ", "
                + "screenH:" + windowHeight + ", screenW:" + windowWidth);
        int viewW = parentWidth > parentHeight ? parentWidth : parentHeight;
        int viewH = parentWidth > parentHeight ? parentHeight : parentWidth;
        int windowLong = windowWidth > windowHeight ? windowWidth : windowHeight;
        windowHeight = windowWidth > windowHeight ? windowHeight : windowWidth;
        windowWidth = windowLong;
        int dw = windowWidth - viewW;
        int dh = windowHeight - viewH;
        if (dw < 0 || dh < 0) {
            TVKLogUtil.i(TAG, "what happened");
            return false;
        }

        float dWp = dw / (float) windowWidth;
        float dHp = dh / (float) windowHeight;
        boolean isFull = false;

        if (dWp <= 0.1F && dHp <= 0.1F) {
            isFull = true;
        } else {
            isFull = false;
        }
        return isFull;
    }

    /**
     * The views exist only after the posted initView runs, so earlier size updates are skipped by
     * the null checks in updateCalculatePos.
     */
    public void init() {
        if (mVideoView != null) {
            mVideoView.addOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                initView(mContext);
            }
        });
    }

    /**
     * Returns originStr with the single character at charPos replaced by insertStr. For example,
     * "abcdefghijkl" at 9 gives "abcdefghi\nkl". charPos must be below the string's length, or
     * substring throws.
     */
    public String insertString(String originStr, String insertStr, int charPos) {
        return originStr.substring(0, charPos) + insertStr + originStr.substring(charPos + 1,
                originStr.length());
    }

    /**
     * Only changes the language code; the new text size and line limit take effect on the next
     * layout or cue.
     */
    public void selectTrack(String lang) {
        mCurSubLang = lang;
    }

    /**
     * Detaches the listener right away, while the view removal happens later on the main thread.
     */
    public void stop() {
        if (mVideoView != null) {
            mVideoView.removeOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
        subtileCleanup();
    }

    /**
     * Html.fromHtml drops tags and decodes entities. Legacy mode is passed on API 24 and above,
     * and older versions use the one-argument form. Only the first two lines of a cue with three
     * or more lines go through this.
     */
    public String stripHtml(String htmlStr) {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            result = Html.fromHtml(htmlStr).toString();
        }
        return result;
    }

    /**
     * Sets the language from the track info, replacing any code set by selectTrack, and stores the
     * caption percents used for sizing.
     */
    public void updateInfo(TVKNetVideoInfo.SubTitle subTitle) {
        mCurSubLang = subTitle.getmLang();
        mSubtitleInfo = subTitle;
    }

    /**
     * Passes the raw cue text on; the filtering happens here on the calling thread, and the view
     * update is posted to the main thread.
     */
    public void updateSubtitle(TPSubtitleData subtitleData) {
        updateSubTitle(subtitleData.subtitleData);
    }

    /**
     * Moves the layout listener to the new view, then reattaches the subtitle layout on the main
     * thread, into the new view's mid layout when present. Exceptions from reparenting are logged.
     * Sizes are not recomputed here; viewSizeChange or videoSizeChange does that.
     */
    public void updateView(ViewGroup videoView) {
        if (mVideoView != null) {
            mVideoView.removeOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
        mVideoView = videoView;
        if (mVideoView != null) {
            mVideoView.addOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSubtitleLayout != null) {
                        if (mSubtitleLayout.getParent() != null) {
                            ((ViewGroup) mSubtitleLayout.getParent()).removeView(mSubtitleLayout);
                        }
                    }
                    if (((ITVKVideoViewBase) mVideoView).getMidLayout() != null) {
                        ((ITVKVideoViewBase) mVideoView).getMidLayout()
                                .addView(mSubtitleLayout);
                    } else {
                        mVideoView.addView(mSubtitleLayout);
                    }
                } catch (Exception ex) {
                    TVKLogUtil.w(TAG, ex.toString());
                }
            }
        });
    }


    /**
     * The sizes are written on the calling thread and read later by the posted layout pass on the
     * main thread.
     */
    public void videoSizeChange(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       updateCalculatePos();
                                                   }
                                               }
        );
    }

    /**
     * The width and height come from the video view itself when the runnable runs, not from w and
     * h.
     */
    public void viewSizeChange(final int w, final int h) {
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       updateCalculatePos();
                                                   }
                                               }
        );
    }
}
