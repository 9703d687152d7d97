// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: the manager that links one
// player's output to another's input (a device). It keeps the links it is given, with whether each
// is active; it must be initialised first. Calls answer 0 on success and -1 for an unknown link.
package com.tencent.thumbplayer.core.connection;

import java.util.LinkedHashMap;
import java.util.Map;

public class TPNativePlayerConnectionMgr {
    private final Map<Integer, Boolean> mActive = new LinkedHashMap<>();
    private boolean mInited;
    private int mNextId = 1;

    public void init() {
        mInited = true;
    }

    public void unInit() {
        mActive.clear();
        mInited = false;
    }

    private void checkInited() {
        if (!mInited) {
            throw new IllegalStateException("connection manager not initialised");
        }
    }

    /** The new link's id. */
    public int addConnection(long inputHandle, Object inputNode, long outputHandle, Object outputNode) {
        checkInited();
        int id = mNextId++;
        mActive.put(id, false);
        return id;
    }

    public void removeConnection(int id) {
        checkInited();
        mActive.remove(id);
    }

    public int activeConnection(int id) {
        checkInited();
        if (!mActive.containsKey(id)) {
            return -1;
        }
        mActive.put(id, true);
        return 0;
    }

    public int activeAllConnections() {
        checkInited();
        for (Integer id : mActive.keySet()) {
            mActive.put(id, true);
        }
        return 0;
    }

    public void deactiveConnection(int id) {
        checkInited();
        if (mActive.containsKey(id)) {
            mActive.put(id, false);
        }
    }

    public void deactiveAllConnections() {
        checkInited();
        for (Integer id : mActive.keySet()) {
            mActive.put(id, false);
        }
    }
}
