/*
 * Shows a short text tip in a fixed 100 by 35 dp PopupWindow, which toggle opens under an anchor
 * view or closes. The constructor inflates the layout once and sets the text, and toggle reuses
 * that same window. The popup takes focus and closes on outside touches, and it has a transparent
 * background.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TooltipPopup {
    private PopupWindow popup;
    private TextView textView;
    private Context Context;
    private View contentView;

    public TooltipPopup(Context context, String tip) {
        Context = context;
        popup = new PopupWindow();
        popup.setHeight(FloatDensityUtil.dpToPx(context, 35.0F));
        popup.setWidth(FloatDensityUtil.dpToPx(context, 100.0F));
        contentView = LayoutInflater.from(context).inflate(LayoutRes.tipPopup, null);
        textView = contentView.findViewById(IdRes.tipText);
        textView.setText(tip);
        popup.setContentView(contentView);

        popup.setFocusable(true);
        popup.setTouchable(true);
        //设置点击外部隐藏
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void toggle(View view) {
        if (popup != null) {
            if (!popup.isShowing()) {
                // The -75 dp x offset shifts the 100 dp popup left, so its left edge sits 75 dp
                // left of the anchor's left edge.
                popup.showAsDropDown(view, -FloatDensityUtil.dpToPx(Context, 75.0F), 0);
            } else {
                popup.dismiss();
            }
        }
    }
}
