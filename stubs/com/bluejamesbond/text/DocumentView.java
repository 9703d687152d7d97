// Stand-in for textjustify-android's DocumentView (com.bluejamesbond.text), which no registry
// serves: shows styled text with its lines justified (the platform's inter-word justification).
// The app calls it under a shortened name: B(text) sets the text.
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class DocumentView extends TextView {
    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    public void B(CharSequence text) {
        setText(text);
    }
}
