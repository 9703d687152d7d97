// Stand-in for the video player SDK (TVK player), which cannot be had here: a read/write lock whose
// write lock carries a condition that a caller can wait on, with a time limit, until signalled.
package com.tencent.qqlive.tvkplayer.tools.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TVKReadWriteLock {
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private final Condition mWriteCond = mLock.writeLock().newCondition();

    public Lock readLock() {
        return mLock.readLock();
    }

    public void write() {
        mLock.writeLock().lock();
    }

    public void unWriteLock() {
        mLock.writeLock().unlock();
    }

    /** Waits, holding the write lock, until signalled or timeoutMs passes; true when signalled. */
    public boolean writeLockCondWait(long timeoutMs) {
        try {
            return mWriteCond.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void writeLockCondSignalAll() {
        mWriteCond.signalAll();
    }
}
