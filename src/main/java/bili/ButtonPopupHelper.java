/*
 * Shows a small popup of one, two or three text buttons next to an anchor view. Every variant
 * inflates the same layout, hides the child views it does not use, and sets the caller's texts and
 * click listeners. It then measures the content so it can offset the window from the anchor. The
 * window is not shown if the context is a destroyed BaseActivity, but it is still returned to the
 * caller. showPopup picks the variant from the number of titles.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;

import java.util.List;

public class ButtonPopupHelper implements View.OnClickListener {

    public ButtonPopupHelper() {
    }

    public static PopupWindow showPopup(Context context, View parent, List<String> titles,
                                        List<View.OnClickListener> listeners) {
        // listeners is read at the same indexes as titles, so it needs at least as many entries as
        // the titles used.
        int size = titles.size();
        if (size == 1) {
            // Passing 0, 0 makes showSingleButtonPopup use its default placement above the
            // anchor's middle.
            return showSingleButtonPopup(context, parent, 0, 0, titles.get(0),
                    listeners.get(0));
        } else if (size == 2) {
            return showTwoButtonPopup(context, parent, titles.get(0), titles.get(1),
                    listeners.get(0), listeners.get(1));
        } else {
            // Every size other than 1 or 2, including more than three, lands here and uses only
            // the first three entries. For an anchor 200 px wide and 80 px high, the offsets are x
            // = 100 and y = -80, so the popup's bottom centre sits on the top centre of the
            // anchor.
            return showThreeButtonPopup(context, parent, titles.get(0), titles.get(1),
                    titles.get(2), parent.getWidth() / 2, -parent.getHeight(),
                    listeners.get(0),
                    listeners.get(1),
                    listeners.get(2));
        }
    }

    /**
     * Two-button variant: E0 carries the first text and listener, G0 the second, and the popup is
     * centred horizontally over the anchor.
     */
    public static PopupWindow showTwoButtonPopup(Context context, View parent, String text,
                                                 String text2,
                                                 View.OnClickListener clickListener1,
                                                 View.OnClickListener clickListener2) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutIds4.l, null);
        // The window is focusable. The transparent background is set so outside touches can dismiss
        // the window on platform versions that require a background for that.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Leaves E0 and G0 visible; F0, Y, H0, I0, Z and a0 are hidden.
        view.findViewById(IdRes3.F0).setVisibility(View.GONE);
        view.findViewById(IdRes3.Y).setVisibility(View.GONE);
        view.findViewById(IdRes3.H0).setVisibility(View.GONE);
        view.findViewById(IdRes3.I0).setVisibility(View.GONE);
        view.findViewById(IdRes3.Z).setVisibility(View.GONE);
        view.findViewById(IdRes3.a0).setVisibility(View.GONE);
        view.findViewById(IdRes3.G0).setBackgroundResource(
                ConfigConstants.a);
        // The 7 dp padding is converted with the context from GameToolsManager, not with the
        // context that was passed in.
        int dp2px = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 7.0f);
        view.findViewById(IdRes3.G0).setPadding(dp2px, dp2px, dp2px, dp2px);

        TextView mBtReport = view.findViewById(IdRes3.E0);
        mBtReport.setOnClickListener(clickListener1);
        mBtReport.setText(text);

        TextView mBtBlock = view.findViewById(IdRes3.G0);
        mBtBlock.setOnClickListener(clickListener2);
        mBtBlock.setText(text2);

        View contentView = popupWindow.getContentView();
        // Measuring with UNSPECIFIED gives the content its natural size before the window is
        // shown, and the offsets below need that size.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With a destroyed activity, the window is returned without ever being shown.
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isDestroyed_()) {
                return popupWindow;
            }
        }
        // showAsDropDown measures from the anchor's bottom-left. With an anchor of 200×80, content
        // of 120×60 and 15 dp converting to 45 px, the offsets are x = 100 - 60 = 40 and y = -40 -
        // 60 - 45 - 3 = -148. The popup's bottom therefore ends 48 px above the anchor's vertical
        // middle.
        popupWindow.showAsDropDown(parent,
                parent.getWidth() / 2 - contentView.getMeasuredWidth() / 2,
                0 - parent.getHeight() / 2 - contentView.getMeasuredHeight() -
                        DensityUtil.dp2px(context, 15.0f) - 3);

        return popupWindow;
    }

    /**
     * Left empty; the static methods attach the caller's listeners to the buttons and never
     * register this object.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Single-button variant, which keeps only G0. x and y are offsets from the anchor's
     * bottom-left at which the popup's bottom centre is placed.
     */
    public static PopupWindow showSingleButtonPopup(Context context, View parent, int x, int y,
                                                    String text,
                                                    View.OnClickListener clickListener) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutIds4.l, null);
        PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        TextView mBtIgnore = view.findViewById(IdRes3.E0);
        TextView mBtReport = view.findViewById(IdRes3.F0);
        mBtReport.setVisibility(View.GONE);
        mBtIgnore.setVisibility(View.GONE);
        view.findViewById(IdRes3.H0).setVisibility(View.GONE);
        view.findViewById(IdRes3.I0).setVisibility(View.GONE);
        view.findViewById(IdRes3.X).setVisibility(View.GONE);
        view.findViewById(IdRes3.Y).setVisibility(View.GONE);
        view.findViewById(IdRes3.Z).setVisibility(View.GONE);
        view.findViewById(IdRes3.a0).setVisibility(View.GONE);
        view.findViewById(IdRes3.g2).setVisibility(View.GONE);

        TextView mBtBlock = view.findViewById(IdRes3.G0);
        mBtBlock.setOnClickListener(clickListener);
        mBtBlock.setText(text);
        // Uses background b, whereas the two- and three-button variants give G0 background a.
        mBtBlock.setBackgroundResource(
                ConfigConstants.b);
        // The current vertical padding is read first, so only the left and right padding change to
        // 10 dp.
        int paddintTopDp = mBtBlock.getPaddingTop();
        int paddingBottomDp = mBtBlock.getPaddingBottom();
        mBtBlock.setPadding(DensityUtil.dp2px(context, 10.0f), paddintTopDp,
                DensityUtil.dp2px(context, 10.0f), paddingBottomDp);

        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isDestroyed_()) {
                return popupWindow;
            }
        }
        // Both values must be non-zero. x = 50 with y = 0 falls through to the default placement,
        // just as showPopup's 0, 0 does.
        if (x != 0 && y != 0) {
            popupWindow.showAsDropDown(parent,
                    x - contentView.getMeasuredWidth() / 2,
                    y - contentView.getMeasuredHeight());
        } else {
            popupWindow.showAsDropDown(parent,
                    parent.getWidth() / 2 - contentView.getMeasuredWidth() / 2,
                    0 - parent.getHeight() / 2 - contentView.getMeasuredHeight() -
                            DensityUtil.dp2px(context, 15.0f) - 3);
        }
        return popupWindow;
    }

    /**
     * Three-button variant: E0, F0 and G0 take the titles and listeners in order. x and y place
     * the popup's bottom centre relative to the anchor's bottom-left.
     */
    public static PopupWindow showThreeButtonPopup(Context context, View parent, String title1,
                                                   String title2,
                                                   String title3,
                                                   int x, int y, View.OnClickListener listener1,
                                                   View.OnClickListener listener2,
                                                   View.OnClickListener listener3) {
        View view = LayoutInflater.from(context).inflate(LayoutIds4.l, null);
        PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        view.findViewById(IdRes3.H0).setVisibility(View.GONE);
        view.findViewById(IdRes3.I0).setVisibility(View.GONE);
        view.findViewById(IdRes3.Z).setVisibility(View.GONE);
        view.findViewById(IdRes3.a0).setVisibility(View.GONE);
        view.findViewById(IdRes3.G0).setBackgroundResource(
                ConfigConstants.a);
        int dp2px = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 7.0f);
        view.findViewById(IdRes3.G0).setPadding(dp2px, dp2px, dp2px, dp2px);

        TextView mBtReport = view.findViewById(IdRes3.E0);
        mBtReport.setOnClickListener(listener1);
        mBtReport.setText(title1);

        TextView mBtBlock = view.findViewById(IdRes3.F0);
        mBtBlock.setOnClickListener(listener2);
        mBtBlock.setText(title2);

        TextView mBtnLogout = view.findViewById(IdRes3.G0);
        mBtnLogout.setOnClickListener(listener3);
        mBtnLogout.setText(title3);

        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isDestroyed_()) {
                return popupWindow;
            }
        }
        // For x = 100, y = -80 and content of 120×60, the offsets are 40 and -140.
        popupWindow.showAsDropDown(parent,
                x - contentView.getMeasuredWidth() / 2,
                y - contentView.getMeasuredHeight());

        return popupWindow;
    }
}
