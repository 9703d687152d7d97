/*
 * Builds the subtitle layout settings, with fixed text sizes, spacing, margins and per-language
 * character limits, plus a reference width taken from the screen's longer side, which is cached in
 * a static field after the first successful read.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

public class TVKSubtitleConfig {

    /**
     * Cached longer screen side; 0 means not read yet or the read failed, so the next call tries
     * again.
     */
    private static int mScreenWidth = 0;

    public static TVKSubtitleCommonDefine.SubtitleUIConfig getSubtitleConfig() {
        TVKSubtitleCommonDefine.SubtitleUIConfig config = new TVKSubtitleCommonDefine.SubtitleUIConfig();
        config.refWidth = getsWidth(TVKCommParams.getApplicationContext());
        config.chineseTextsize = 18;
        config.englishTextSize = 16;
        config.thaiTextSize = 18;
        config.textSpace = 5;
        config.textAlignBotton = 19;
        config.textAlignLeft = 100;
        config.textAlignRight = 100;
        // Falls back to 1920 when no width could be read, which gives a frameLayoutWidth of 1720.
        if (config.refWidth <= 0) {
            config.refWidth = 1920;
        }
        config.frameLayoutWidth = config.refWidth - 200;
        config.maxChineseCount = 30;
        config.maxEnglishCount = 60;
        config.maxThaiCount = 60;
        return config;
    }

    /**
     * Takes the larger of width and height, so the result is the same in portrait and landscape;
     * any error is logged and 0 is returned.
     */
    public static int getsWidth(Context context) {
        if (mScreenWidth != 0) {
            return mScreenWidth;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            mScreenWidth = Math.max(dm.heightPixels, dm.widthPixels);
        } catch (Throwable th) {
            TVKLogUtil.e("TVKPlayer", th);
        }
        return mScreenWidth;
    }
}
