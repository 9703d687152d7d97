/*
 * List view that keeps a horizontal drag for a pager in its first visible row. On move it compares
 * the position with the one recorded on down. When there is any horizontal offset, and the first
 * child is a `FrameLayout` whose first child is a `ViewPager`, it returns true without passing the
 * move to `ListView`. All other events go through the normal list handling.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.gamehelper.utils.LogUtil;

/**
 * 处理listview上下滑动和左右滑动的冲突.
 * 横向移动且首个子View内为ViewPager时,由当前View消费事件.
 */
public class CustomListView extends ListView {
    private float downX;
    private float downY;
    private final String tag = "CustomListView";

    public CustomListView(final Context context, final AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Both stored coordinates are overwritten on every down, so each gesture is
                // measured from its own start.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float intervalX = moveX - downX;
                float intervalY = moveY - downY;
                float absX = Math.abs(intervalX);
                float absY = Math.abs(intervalY);
                // Any horizontal offset at all qualifies. Child 0 is the first visible row, not
                // necessarily the adapter's first item.
                if(absX > 0 && this.getChildCount() > 0){
                    View view = this.getChildAt(0);
                    LogUtil.debug(tag, "listview fist child > " + view.getClass());
                    if(view instanceof FrameLayout) {
                        View childView = ((FrameLayout) view).getChildAt(0);
                        LogUtil.debug(tag, "framelayout fist child > " + childView.getClass());
                        if(childView instanceof ViewPager){
                            // The move is reported as handled and the list does not scroll for it.
                            return true;
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
