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

    // Swallows touch moves until the card is up at the top: UpDownFrameLayout posts true there
    // (BattleSingleCardView passes it to setBlockTouchMove) and false when it drops to the middle.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!blockTouchMove && ev.getAction() == MotionEvent.ACTION_MOVE){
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
