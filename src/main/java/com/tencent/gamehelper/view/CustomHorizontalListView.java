/*
 * A horizontal list that, during a drag, asks a caller-supplied ancestor not to intercept touches,
 * and releases it when the gesture ends. When the styled attribute
 * CustomHorizontalListView_rebound is true, a fling or a finger lift also calls rebound(), and a
 * fling then requests a new layout.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import bili.StyleableRes;

import com.meetme.android.horizontallistview.HorizontalListView;

public class CustomHorizontalListView extends HorizontalListView{
    /**
     * Null until setParentView is called. While null, dispatchTouchEvent leaves the ancestors'
     * interception alone.
     */
    private ViewParent parentView;
    private boolean reboundEnabled = false;

    public CustomHorizontalListView(Context context) {
        this(context, null);
    }

    public void setParentView(ViewParent view) {
        parentView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each MOVE re-asserts the request, and UP or CANCEL lifts it, so the ancestor can
        // intercept again on the next gesture.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(true);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With rebound off, the superclass fling result is returned unchanged. With it on, the
        // fling still runs, then rebound and a relayout follow, and the event is always reported
        // as consumed.
        if(!reboundEnabled){
            return super.onFling(e1,e2,velocityX,velocityY);
        }else{
            super.onFling(e1,e2,velocityX,velocityY);
            rebound();
            requestLayout();
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // rebound runs before the superclass handles the UP event.
        if (event.getAction() == MotionEvent.ACTION_UP && reboundEnabled) {
            rebound();
        }
        return  super.onTouchEvent(event);
    }

    public CustomHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Walks only the attributes actually present in the array and reads the one rebound index.
        // Recycling afterwards is required by TypedArray.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.CustomHorizontalListView, 0, 0);
        int len = typedArray.getIndexCount();
        for (int i = 0; i < len; i++) {
            int  index = typedArray.getIndex(i);
            if( index == StyleableRes.CustomHorizontalListView_rebound ){
                reboundEnabled = typedArray.getBoolean(index, false);
            }
        }
        typedArray.recycle();
    }
}
