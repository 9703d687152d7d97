/*
 * Skinned image view that adds no behaviour of its own: each constructor and override simply
 * delegates to SkinImageView.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.skin.SkinImageView;

public class TopicMomentCreatView extends SkinImageView {

    private int defaultVisibility = View.GONE;
    public TopicMomentCreatView(Context context) {
        super(context);

    }

    public TopicMomentCreatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicMomentCreatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Visibility set from layout or code passes straight through, so the view acts like an
     * ordinary image view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
