// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKThreadUtil {
    public static com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil.THREAD_POOL_EXECUTOR THREAD_POOL_EXECUTOR;
    public static java.util.concurrent.ScheduledExecutorService getScheduledExecutorServiceInstance() {
        return null;
    }
    public static void postRunnableOnMainThread(java.lang.Object a0) {
    }
    public static class THREAD_POOL_EXECUTOR {
        public void execute(java.lang.Object a0) {
        }
    }
}
