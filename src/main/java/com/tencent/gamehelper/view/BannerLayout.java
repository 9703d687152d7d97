/*
 * Keeps the view's latest height and, after each layout pass, posts ON_TOOLBOX_CHANGE_SIZE to
 * EventCenter with that height. A layout pass calls onSizeChanged before onLayout, so the event
 * posted after a resize already carries the new height.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import bili.EventCenter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.toolbox.ToolboxListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BannerLayout extends RelativeLayout {

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Zero means no size has been recorded yet; onLayout uses it to hold back the event.
     */
    private int lastHeight = 0;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //触发事件
        if(lastHeight!=0) {
            // Sends nothing until a non-zero height has been recorded. The payload maps
            // ToolboxListView.TYPE_ITEM to the list [0, lastHeight].
            Map back = new HashMap();
            back.put(ToolboxListView.TYPE_ITEM, Arrays.asList(0, lastHeight));
            // Posted on every layout pass, even when the height has not changed.
            EventCenter.getInstance().postEventWithData(EventId.ON_TOOLBOX_CHANGE_SIZE, back);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //记录高度，布局时通知
        lastHeight = h;
    }
}
