// Stand-in for the video player SDK (TVK player), which cannot be had here: the player wrapper's state.
// It holds the main state, the suspend state and a set of extra states; a change of the main or
// suspend state is told to the listener given at construction. A new state is idle (1) and not
// suspended (100).
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.util.HashSet;
import java.util.Set;

public class TVKPlayerState {
    private final OnStateChangeListener mListener;
    private int mState = 1;
    private int mSuspendState = 100;
    private final Set<Integer> mExtraStates = new HashSet<>();
    private TVKPlayerLogContext mLogContext;

    public TVKPlayerState(OnStateChangeListener listener) {
        mListener = listener;
    }

    public void logContext(TVKPlayerLogContext logContext) {
        mLogContext = logContext;
    }

    public int state() {
        return mState;
    }

    public void changeState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (mListener != null) {
            mListener.onStateChange(this);
        }
    }

    public void changeSuspendState(int state) {
        if (state == mSuspendState) {
            return;
        }
        mSuspendState = state;
        if (mListener != null) {
            mListener.onStateChange(this);
        }
    }

    public boolean is(int state) {
        return mState == state;
    }

    public boolean is(int a, int b) {
        return mState == a || mState == b;
    }

    /** True while the state has not reached {@code state} (states grow as a play goes on). */
    public boolean less(int state) {
        return mState < state;
    }

    public boolean suspendIs(int state) {
        return mSuspendState == state;
    }

    public boolean suspendIs(int a, int b) {
        return mSuspendState == a || mSuspendState == b;
    }

    public boolean suspendIs(int a, int b, int c) {
        return mSuspendState == a || mSuspendState == b || mSuspendState == c;
    }

    public void recordExtraState(int state) {
        mExtraStates.add(state);
    }

    public void removeExtraState(int state) {
        mExtraStates.remove(state);
    }

    public boolean hasExtra(int state) {
        return mExtraStates.contains(state);
    }

    /** A snapshot that tells no one of changes. */
    public TVKPlayerState copy() {
        TVKPlayerState copy = new TVKPlayerState(null);
        copy.mState = mState;
        copy.mSuspendState = mSuspendState;
        copy.mExtraStates.addAll(mExtraStates);
        copy.mLogContext = mLogContext;
        return copy;
    }

    @Override
    public String toString() {
        return "state=" + mState + ", suspend=" + mSuspendState + ", extra=" + mExtraStates;
    }

    public interface OnStateChangeListener {
        void onStateChange(TVKPlayerState state);
    }
}
