/*
 * A FrameLayout that reports each visibility change of itself or an ancestor to an optional
 * VisibilityListener. The report comes after FrameLayout's own handling, and when no listener is
 * set only that handling runs.
 */
package bili;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class VisibilityAwareLayout extends FrameLayout {
    public VisibilityListener listener;

    public VisibilityAwareLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        f65.i(context, "context");
    }

    public VisibilityAwareLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        f65.i(context, "context");
    }

    public final void setListener(VisibilityListener listener){
        f65.i(listener, "listener");
        this.listener = listener;
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        f65.i(view, "changedView");
        super.onVisibilityChanged(view, visibility);
        // Reading the field into a local once ensures the null check and the call use the same
        // listener.
        VisibilityListener listener = this.listener;
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
