// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

public interface ITVKModuleUpdateHelper {
    java.lang.String getLastestVersion(java.lang.String moduleName, java.lang.String curModuleVer, java.lang.String cpuArch) throws java.lang.Exception;
    void downloadModule(java.lang.String moduleDir, java.lang.String moduleName, int timeoutMs) throws java.lang.Exception;
}
