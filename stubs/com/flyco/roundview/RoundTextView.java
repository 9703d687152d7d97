// Stand-in for flyco's RoundTextView (com.flyco.roundview), which no registry serves: a TextView
// with a rounded background; a() gives the RoundViewDelegate that sets the corners.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private RoundViewDelegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundViewDelegate a() {
        if (delegate == null) {
            delegate = new RoundViewDelegate(this);
        }
        return delegate;
    }
}
