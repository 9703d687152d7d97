// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKReadWriteLock {
    public com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock.ReadLock readLock() {
        return null;
    }
    public void unWriteLock() {
    }
    public void write() {
    }
    public void writeLockCondSignalAll() {
    }
    public boolean writeLockCondWait(long a0) {
        return false;
    }
    public static class ReadLock {
        public void lock() {
        }
        public void unlock() {
        }
    }
}
