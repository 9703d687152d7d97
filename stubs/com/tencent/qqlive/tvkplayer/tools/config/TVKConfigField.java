// Stand-in for the video player SDK (TVK player), which cannot be had here: one player setting: its
// value, the level of the configuration that last set it, and which configurations may set it.
package com.tencent.qqlive.tvkplayer.tools.config;

public class TVKConfigField<T> {
    /** Every kind of configuration may set a field. */
    public static final int PRIVILEGE_ALL = 0xFFFF;
    private Object mValue;
    private int mConfigLevel;
    private final int mConfigPrivilege;

    public TVKConfigField(T defaultValue) {
        this(defaultValue, PRIVILEGE_ALL);
    }

    public TVKConfigField(T defaultValue, int configPrivilege) {
        mValue = defaultValue;
        mConfigPrivilege = configPrivilege;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public void setValue(long value) {
        mValue = value;
    }

    public void setValue(boolean value) {
        mValue = value;
    }

    public void setValue(double value) {
        mValue = value;
    }

    public int getConfigLevel() {
        return mConfigLevel;
    }

    public void setConfigLevel(int level) {
        mConfigLevel = level;
    }

    public int getConfigPrivilege() {
        return mConfigPrivilege;
    }
}
