package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomScrollListView extends ListView{

    private boolean blockTouchMove = false;

    public CustomScrollListView(Context context) {
        super(context);
    }

    public void setBlockTouchMove(boolean block){
        blockTouchMove = block;
    }

    // 始终拦截触摸滑动事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public CustomScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
