/*
 * Frame layout that reports a touch gesture's progress to a LifecycleCallbacks tracker after
 * normal dispatch. A handled down event calls onStart, a handled up calls onFinish and a handled
 * cancel calls onStop; moves and unhandled events are not reported.
 */
package com.tencent.dslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.LifecycleCallbacks;
import bili.NoOpCallbacks;

public class TouchAwareFrameLayout extends FrameLayout {
    private LifecycleCallbacks touchTracker = new NoOpCallbacks();

    public TouchAwareFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TouchAwareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children receive the event before the tracker is told.
        boolean handled = super.dispatchTouchEvent(event);
        if (handled) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                this.touchTracker.onStart();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                this.touchTracker.onFinish();
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                this.touchTracker.onStop();
            }
        }
        return handled;
    }
}
