// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.report;

public class JniReport {
    public static final java.lang.String retryUrl = "retryurl";
    public void clearReport() {
    }
    public long getEndPlayTime() {
        return 0;
    }
    public long[] getEndPlayTimeParts() {
        return null;
    }
    public long getFirstBufferTime() {
        return 0;
    }
    public long[] getFirstBufferTimeParts() {
        return null;
    }
    public long getLastBufferTime() {
        return 0;
    }
    public long[] getLastBufferTimeParts() {
        return null;
    }
    public long getMaxBufferTime() {
        return 0;
    }
    public long[] getMaxBufferTimeParts() {
        return null;
    }
    public long getStartBufferTime() {
        return 0;
    }
    public long[] getStartBufferTimeParts() {
        return null;
    }
    public long getStartDragTime() {
        return 0;
    }
    public long[] getStartDragTimeParts() {
        return null;
    }
    public long getStartPlayTime() {
        return 0;
    }
    public long[] getStartPlayTimeParts() {
        return null;
    }
    public static boolean isLibraryLoaded() {
        return false;
    }
    public void putInt(short a0, int a1) {
    }
    public void putLong(short a0, long a1) {
    }
    public java.lang.Object putString(short a0, java.lang.String a1) {
        return null;
    }
    public void resetTimes() {
    }
    public int send(java.lang.Object a0, java.lang.Object a1) {
        return 0;
    }
    public java.lang.Object setAndroidId(java.lang.Object a0) {
        return null;
    }
    public void setCmd(short a0) {
    }
    public java.lang.Object setCpuFrequency(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setCpuName(java.lang.Object a0) {
        return null;
    }
    public void setDeviceInfo(java.lang.String a0) {
    }
    public void setDeviceName(java.lang.String a0) {
    }
    public java.lang.Object setDeviceType(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setGuid(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setImei(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setMacAddress(java.lang.Object a0) {
        return null;
    }
    public void setNetworkType(int a0) {
    }
    public void setOsVersion(java.lang.String a0) {
    }
    public java.lang.Object setPackageName(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setQq(java.lang.Object a0) {
        return null;
    }
    public void setReportMode(int a0) {
    }
    public java.lang.Object setSdkVersion(java.lang.Object a0) {
        return null;
    }
    public static void setTickStamp(short a0) {
    }
    public static void setTime(short a0, long a1, long a2) {
    }
}
