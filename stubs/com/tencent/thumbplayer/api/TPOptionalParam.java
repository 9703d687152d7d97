// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPOptionalParam {
    public com.tencent.thumbplayer.api.TPOptionalParam buildBoolean(int a0, boolean a1) {
        return null;
    }
    public com.tencent.thumbplayer.api.TPOptionalParam buildLong(int a0, int a1) {
        return null;
    }
    public com.tencent.thumbplayer.api.TPOptionalParam buildLong(int a0, long a1) {
        return null;
    }
    public static com.tencent.thumbplayer.api.TPOptionalParam buildQueueString(int a0, java.lang.Object a1) {
        return null;
    }
    public int getKey() {
        return 0;
    }
    public com.tencent.thumbplayer.api.TPOptionalParam.ParamLong getParamLong() {
        return null;
    }
    public int getParamType() {
        return 0;
    }
    public static class ParamLong {
        public int value;
    }
}
