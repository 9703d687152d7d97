/*
 * Adds only a context constructor, so all of its behaviour comes from CFTimeAndCommentView.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;

public class NZIPTimeAndCommentView extends CFTimeAndCommentView {
    public NZIPTimeAndCommentView(Context context) {
        super(context);
    }
}
