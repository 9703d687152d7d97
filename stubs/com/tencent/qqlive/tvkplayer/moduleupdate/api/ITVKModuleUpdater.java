// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

public interface ITVKModuleUpdater {
    java.lang.String getModulePath(java.lang.String id, java.lang.String filename) throws java.io.FileNotFoundException, java.lang.IllegalStateException;
    java.lang.String getModuleVersion(java.lang.String id) throws java.io.FileNotFoundException, java.lang.IllegalStateException;
    void init();
    void registerUpdateService(java.lang.String id, java.lang.String config) throws java.lang.IllegalArgumentException;
}
