// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.subtitle.config;

public class TVKSubtitleCommonDefine {
    public static class SubtitleUIConfig {
        public int chineseTextsize;
        public int englishTextSize;
        public int frameLayoutWidth;
        public int maxChineseCount;
        public int maxEnglishCount;
        public int maxThaiCount;
        public int refWidth;
        public float textAlignBotton;
        public float textAlignLeft;
        public int textAlignRight;
        public int textSpace;
        public int thaiTextSize;
    }
}
