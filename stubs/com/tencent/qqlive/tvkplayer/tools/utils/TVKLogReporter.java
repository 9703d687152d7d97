// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKLogReporter {
    public void audioJumpTimesReport(int a0) {
    }
    public void firstBufferReport(int a0) {
    }
    public void firstBufferReport(long a0) {
    }
    public void logReport(java.lang.String a0, java.lang.String a1) {
    }
    public void logReportByGuid(java.lang.Object a0) {
    }
    public void reset() {
    }
    public void secondBufferTimeReport(int a0) {
    }
    public void secondBufferTimeReport(long a0) {
    }
    public void secondBufferTimesReport(int a0) {
    }
    public void setCurrentPlayerType(int a0) {
    }
    public void setTestId(java.lang.Object a0) {
    }
    public void setVideoEncodeType(int a0) {
    }
    public void setVideoFmt(java.lang.Object a0) {
    }
    public void videoJumpTimesReport(int a0) {
    }
    public void videoOrAudioCodecErrorReport() {
    }
}
