// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

public interface ITVKModuleUpdateHelper {
    java.lang.String getLastestVersion(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.lang.Exception;
    void downloadModule(java.lang.String a0, java.lang.String a1, int a2) throws java.lang.Exception;
}
