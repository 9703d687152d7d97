// Stand-in for the video ad SDK's AdTickerInfo (com.tencent.ads.data), which is not available
// here: a point in the video where an ad of a type is due.
package com.tencent.ads.data;

public class AdTickerInfo {
    private final int index;
    private final int adType;
    private final int time;

    public AdTickerInfo(int index, int adType, int time) {
        this.index = index;
        this.adType = adType;
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public int getAdType() {
        return adType;
    }

    public int getTime() {
        return time;
    }
}
