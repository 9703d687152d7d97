/*
 * TextView that shows the current time and updates it once per second while attached to a window.
 * Attaching creates a handler and a runnable that reschedules itself; detaching sets a flag that
 * ends the loop at its next tick.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class DigitalClock extends TextView {

    Calendar calendar;
    String format;
    private Handler handler;
    private Runnable ticker;
    private boolean detached = false;

    public DigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        format = "kk:mm";
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();

        // A fresh handler and runnable are made on each attach, so a view that is attached again
        // starts its own loop.
        handler = new Handler();

        ticker = new Runnable() {
            public void run() {
                if (detached) {
                    return;
                }

                // The text comes from wall-clock time, while the scheduling below uses uptime.
                calendar.setTimeInMillis(System.currentTimeMillis());
                try {
                    setText(DateFormat.format(format, calendar));
                } catch (Exception ignored) {
                }
                invalidate();

                // schedule the next tick at the start of the next second
                long now = SystemClock.uptimeMillis();
                // E.g. now = 12345 gives 12345 + (1000 - 345) = 13000. When now falls exactly on a
                // second, the wait is a full 1000 ms.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };
        // Runs the first tick at once, so the text is filled without waiting a second.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending tick sees this flag and returns without reposting, which ends the loop.
        detached = true;
    }
}
