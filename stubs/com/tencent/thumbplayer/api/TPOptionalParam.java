// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: one optional setting for the
// decoder, a key with a long, boolean or string-list value, kept as built.
package com.tencent.thumbplayer.api;

public class TPOptionalParam {
    /** Kinds of value: a long, a boolean, a list of strings. */
    public static final int TYPE_LONG = 1;
    public static final int TYPE_BOOLEAN = 2;
    public static final int TYPE_QUEUE_STRING = 3;

    private int mKey;
    private int mType;
    private final ParamLong mParamLong = new ParamLong();
    private boolean mBoolean;
    private String[] mStrings;

    public TPOptionalParam buildBoolean(int key, boolean value) {
        mKey = key;
        mType = TYPE_BOOLEAN;
        mBoolean = value;
        return this;
    }

    public TPOptionalParam buildLong(int key, long value) {
        mKey = key;
        mType = TYPE_LONG;
        mParamLong.value = value;
        return this;
    }

    public TPOptionalParam buildQueueString(int key, String[] values) {
        mKey = key;
        mType = TYPE_QUEUE_STRING;
        mStrings = values;
        return this;
    }

    public int getKey() {
        return mKey;
    }

    public ParamLong getParamLong() {
        return mParamLong;
    }

    public int getParamType() {
        return mType;
    }

    public static class ParamLong {
        public long value;
    }
}
