// Stand-in for the bilibili player SDK, which cannot be had here: how an item is to be played.
package com.bilibili.biliplayersdk;

public class BiliPlayerOptions {
    final BiliPlayerQuality quality;
    final boolean autoStart;
    final long startPosition;
    final float playRate;
    final boolean autoLoop;
    final boolean mute;

    private BiliPlayerOptions(Builder b) {
        quality = b.mQuality;
        autoStart = b.mAutoStart;
        startPosition = b.mStartPosition;
        playRate = b.mPlayRate;
        autoLoop = b.mAutoLoop;
        mute = b.mMute;
    }

    public static class Builder {
        private BiliPlayerQuality mQuality = BiliPlayerQuality.QUALITY_720P;
        private boolean mAutoStart = true;
        private long mStartPosition;
        private float mPlayRate = 1f;
        private boolean mAutoLoop;
        private boolean mMute;

        public Builder setQuality(BiliPlayerQuality quality) {
            mQuality = quality;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            mAutoStart = autoStart;
            return this;
        }

        public Builder setStartPosition(long startPosition) {
            mStartPosition = startPosition;
            return this;
        }

        public Builder setPlayRate(float playRate) {
            mPlayRate = playRate;
            return this;
        }

        public Builder setAutoLoop(boolean autoLoop) {
            mAutoLoop = autoLoop;
            return this;
        }

        public Builder setMute(boolean mute) {
            mMute = mute;
            return this;
        }

        public BiliPlayerOptions build() {
            return new BiliPlayerOptions(this);
        }
    }
}
