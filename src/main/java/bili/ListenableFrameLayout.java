/*
 * Frame layout that takes the full size its parent offers. It hands measure and layout events to
 * an optional LayoutCallback instead of running FrameLayout's own passes.
 */
package bili;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A frame layout proxy. Keep the view size always match parents'.
 */
public final class ListenableFrameLayout extends FrameLayout {

    @Nullable
    public LayoutCallback listener;
    public ListenableFrameLayout(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ListenableFrameLayout(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final void setListener(@Nullable LayoutCallback listener) {
        this.listener = listener;
    }

    @Override
    public void measureChildWithMargins(@Nullable View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Reading the field into a local once keeps the null check and the call on the same
        // object.
        LayoutCallback listener = this.listener;
        if (listener != null) {
            // Children are positioned only if the callback does it, because super.onLayout is not
            // called.
            listener.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses each spec's size whatever its mode, so an AT_MOST 600 spec gives 600 just as
        // EXACTLY 600 does. No child is measured here.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        LayoutCallback callback = listener;
        if (callback != null) {
            callback.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
