// Stand-in for the bilibili player SDK, which cannot be had here: the video to play, by its BV id.
package com.bilibili.biliplayersdk;

public class BiliPlayerItem {
    private final String mBvId;

    private BiliPlayerItem(String bvId) {
        mBvId = bvId;
    }

    String getBvId() {
        return mBvId;
    }

    public static class Builder {
        private String mBvId;

        public Builder setBvId(String bvId) {
            mBvId = bvId;
            return this;
        }

        public BiliPlayerItem build() {
            return new BiliPlayerItem(mBvId);
        }
    }
}
