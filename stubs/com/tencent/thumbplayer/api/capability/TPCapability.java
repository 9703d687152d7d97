// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: what the decoder can do. The
// stand-in decoder decodes nothing: it offers no Dolby audio and no HDR, and takes pictures up to
// 1080p in size.
package com.tencent.thumbplayer.api.capability;

public class TPCapability {
    /** Luma samples of a 1920x1080 picture. */
    static final int MAX_LUMA_SAMPLES_1080P = 1920 * 1080;

    public static ThumbPlayerVCodecTypeMaxCapability getThumbPlayerVCodecTypeMaxCapability(int codecType, int decoderType) {
        return new ThumbPlayerVCodecTypeMaxCapability(MAX_LUMA_SAMPLES_1080P);
    }

    public static boolean isDDPlusSupported() {
        return false;
    }

    public static boolean isDolbyDSSupported() {
        return false;
    }

    public static boolean isHDRsupport(int hdrType, int width, int height) {
        return false;
    }

    public static class ThumbPlayerVCodecTypeMaxCapability {
        private final int mMaxLumaSamples;

        ThumbPlayerVCodecTypeMaxCapability(int maxLumaSamples) {
            mMaxLumaSamples = maxLumaSamples;
        }

        public int getMaxLumaSamples() {
            return mMaxLumaSamples;
        }
    }
}
