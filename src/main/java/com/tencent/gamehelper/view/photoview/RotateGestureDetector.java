/*
 * Turns two-finger touch events into rotation steps. On each move it takes the slope of the line
 * between the first two pointers, turns that slope into an angle, and reports the change since the
 * previous event along with the midpoint as the focus. lastAngle carries the state from one event
 * to the next, and the listener gets begin and end calls as pointers go down or up.
 */
package com.tencent.gamehelper.view.photoview;

import android.view.MotionEvent;

/**
 * 判断双指旋转时，转过的角度
 */
public class RotateGestureDetector {
    private float lastAngle;
    private float currentAngle;
    private float firstX, firstY, secondX, secondY;

    private RotateListener listener;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    // 两指连线的斜率
    private float calculateAngle(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        // Equal x coordinates give a float infinity rather than an error, and atan turns that into
        // 90 degrees.
        return (secondY - firstY) / (secondX - firstX);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = calculateAngle(event);
                }
                if (listener != null)
                    listener.onRotationBegin();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentAngle = calculateAngle(event);
                    // atan keeps angles between -90 and 90, so a line turning past vertical jumps;
                    // for example, 85 to -85 gives -170.
                    double delta_angle = Math.toDegrees(Math.atan(currentAngle)) - Math.toDegrees(Math.atan(lastAngle));
                    // Steps larger than 120 degrees are dropped, but lastAngle still advances
                    // below.
                    if (Math.abs(delta_angle) <= 120) {
                        if (listener != null)
                            listener.onRotate((float) delta_angle, (firstX + secondX) / 2, (firstY + secondY) / 2);
                    }
                    lastAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    lastAngle = calculateAngle(event);
                }
                if (listener != null)
                    listener.onRotationEnd();

        }
    }

    public interface RotateListener {
        void onRotate(float degree, float focusX, float focusY);

        void onRotationBegin();

        void onRotationEnd();
    }
}
