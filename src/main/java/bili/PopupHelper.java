/*
 * Wraps a PopupWindow around a layout inflated once in the constructor; each setter looks up a
 * child by id in that layout and silently does nothing when it is missing or, for the text-related
 * setters, not a TextView. Callers configure the content, then show it either below the parent's
 * bottom edge at a screen offset or centered above an anchor, and dismiss it later.
 */
package bili;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.ui.skin.Direction;

public class PopupHelper {
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Content inflated with no parent, so the popup sizes it by WRAP_CONTENT in both directions.
     */
    private View contentView;

    public PopupHelper(Context context, int layoutId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow();
        // The true argument makes the window focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the window
        // dismiss it; the transparent color keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = contentView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setDrawable(int id, Drawable drawable, int padding, Direction dir) {
        View view = contentView.findViewById(id);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; with empty bounds the drawable would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The chosen side replaces all four compound drawables, so a drawable earlier set on
            // another side is cleared.
            switch (dir) {
                case LEFT: {
                    textView.setCompoundDrawables(drawable, null, null, null);
                    break;
                }
                case TOP: {
                    textView.setCompoundDrawables(null, drawable, null, null);
                    break;
                }
                case RIGHT: {
                    textView.setCompoundDrawables(null, null, drawable, null);
                    break;
                }
                case BOTTOM: {
                    textView.setCompoundDrawables(null, null, null, drawable);
                    break;
                }
            }
            textView.setCompoundDrawablePadding(padding);
        }
    }

    public void setPaddingFor(int id, int padding, Direction dir) {
        View view = contentView.findViewById(id);
        if (view != null && view instanceof TextView) {
            // Only the chosen side changes; the other three paddings are read back and kept.
            switch (dir) {
                case LEFT: {
                    view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                    break;
                }
                case TOP: {
                    view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
                    break;
                }
                case RIGHT: {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
                    break;
                }
                case BOTTOM: {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
                    break;
                }
            }
        }
    }

    public void setText2(int id, String text) {
        View view = contentView.findViewById(id);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = contentView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibilityOf(int id, int visibility) {
        View view = contentView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Parameters come y first, then x. With TOP|RIGHT gravity, x is measured from the right edge,
     * and y is the parent's screen bottom plus yOffset: a parent at screen y 300 with height 100
     * and yOffset 10 puts the popup's top at 410.
     */
    public void showAtLocation(View parent, int yOffset, int xOffset) {
        int[] parentScreenLoc = new int[2];
        parent.getLocationOnScreen(parentScreenLoc);
        int x = xOffset;
        int y = parentScreenLoc[1] + parent.getHeight() + yOffset;
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, x, y);
    }

    public void showAsDropDown(View parent) {
        if (popupWindow == null) {
            return;
        }
        View view = popupWindow.getContentView();
        // Measuring with UNSPECIFIED gives the content's natural size before the window is shown,
        // which the offsets below need.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // showAsDropDown places the popup below the parent, so these offsets center it and lift it
        // above: a 200x80 parent with a 120x60 popup gives x 40 and y -140, putting the popup's
        // bottom on the parent's top edge.
        popupWindow.showAsDropDown(parent, (parent.getWidth() - view.getMeasuredWidth()) / 2, -parent.getHeight() - view.getMeasuredHeight());
    }
}
