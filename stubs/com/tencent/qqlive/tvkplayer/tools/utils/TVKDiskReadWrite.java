// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKDiskReadWrite {
    public TVKDiskReadWrite(android.content.Context a0, java.lang.String a1) {
    }
    public java.util.ArrayList readAllFile() {
        return null;
    }
    public void rmFile(java.lang.String a0) {
    }
    public void writeFile(java.lang.String a0, java.lang.Object a1) {
    }
    public void writeFile(java.lang.String a0, java.util.ArrayList<java.util.Properties> a1) {
    }
}
