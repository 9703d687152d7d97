package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of a news page's sub-channels: a TabPageIndicator whose tabs the skin styles
 * (GHViewPageIndicator) through setDefStyleAttr.
 */
public class ViewPageIndicator extends TabPageIndicator {
    public ViewPageIndicator(Context context) {
        super(context);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
