// Stand-in for the video player SDK (TVK player), which cannot be had here: a post-processing effect
// asked of the player, by type; its name is the operator the post-processing net runs for it.
package com.tencent.qqlive.tvkplayer.api;

public class TVKPlayerEffect {
    public static final int EFFECT_TYPE_COLOR_BLINDNESS = 1;
    public static final int EFFECT_TYPE_SUPER_RESOLUTION = 2;
    public static final int EFFECT_TYPE_ENHANCE = 4;
    private final int mEffectType;
    private TVKColorBlindnessParam mEffectParam;

    public TVKPlayerEffect(int effectType) {
        mEffectType = effectType;
    }

    public Integer getEffectType() {
        return mEffectType;
    }

    public String getEffectName() {
        switch (mEffectType) {
            case EFFECT_TYPE_COLOR_BLINDNESS:
                return "ColorBlindnessCorrection";
            case EFFECT_TYPE_SUPER_RESOLUTION:
                return "TencentSuperResolution";
            case EFFECT_TYPE_ENHANCE:
                return "VideoEnhance";
            default:
                return "invalidate";
        }
    }

    /** The effect's parameters; none unless given. */
    public TVKColorBlindnessParam getEffectParam() {
        return mEffectParam;
    }

    /** The colour-blindness mode to correct for and the file that describes the correction. */
    public static class TVKColorBlindnessParam {
        private String mBlindnessMode;
        private String mBlindnessResPath;

        public String getBlindnessMode() {
            return mBlindnessMode;
        }

        public String getBlindnessResPath() {
            return mBlindnessResPath;
        }
    }
}
