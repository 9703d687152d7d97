/*
 * Shows a tip built from the tipPopup layout in one of two modes, chosen by which constructor is
 * used. The text constructor puts the tip in a fixed-size PopupWindow with its image hidden. The
 * image-resource constructor puts it in a dimmed CommonDialog with its text hidden. In both modes
 * the close icon dismisses the window, and show either places the popup at a computed offset or
 * simply shows the dialog.
 */
package bili;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

public class TipPopup2 {
    private static final int POPUP_MODE = 1;
    private static final int DIALOG_MODE = 2;

    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private CommonDialog dialog;
    private TextView textView;
    private ImageView imageView;
    private ImageView closeView;

    private int mode;

    public TipPopup2(Context context, String text) {
        this.context = context;
        mode = POPUP_MODE;
        popupWindow = new PopupWindow();
        // The popup size is fixed at 176 by 43 dp, converted to pixels for the given context's
        // density.
        popupWindow.setHeight(FloatDensityUtil.dip2px(context, 43.0F));
        popupWindow.setWidth(FloatDensityUtil.dip2px(context, 176.0F));

        contentView = LayoutInflater.from(context).inflate(LayoutIds.tipPopup, null);
        textView = (TextView) contentView.findViewById(ViewIds3.tipText);
        imageView = (ImageView) contentView.findViewById(ViewIds3.tipImage);
        imageView.setVisibility(View.GONE);
        closeView = (ImageView) contentView.findViewById(ViewIds3.tipClose);
        FrameLayout frameLayout = (FrameLayout) contentView.findViewById(ViewIds3.tipContainer);
        frameLayout.setBackgroundResource(DrawableIds3.tipBackground);
        textView.setText(text);
        popupWindow.setContentView(contentView);
        // Focusable and outside-touchable, together with the transparent background set below, let
        // a touch outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public TipPopup2(Context context, int imgRes) {
        this.context = context;
        mode = DIALOG_MODE;
        dialog = new CommonDialog(context, StyleIds.tipDialog);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        dialog.setOwnerActivity((Activity) context);
        dialog.setDimAcount(0.8f);
        contentView = LayoutInflater.from(context).inflate(LayoutIds.tipPopup, null);
        textView = (TextView) contentView.findViewById(ViewIds3.tipText);
        imageView = (ImageView) contentView.findViewById(ViewIds3.tipImage);
        textView.setVisibility(View.GONE);
        closeView = (ImageView) contentView.findViewById(ViewIds3.tipClose);
        FrameLayout frameLayout = (FrameLayout) contentView.findViewById(ViewIds3.tipContainer);
        frameLayout.setBackgroundResource(DrawableIds3.tipBackground);
        dialog.setContentView(contentView);
        // If setting the image resource fails, the error is printed and the dialog is still built,
        // without the image.
        try {
            imageView.setImageResource(imgRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns screen x and y for the tip. x aligns the measured tip with the right screen edge. y
     * puts the tip just below the click view, or just above it when the space below is less than
     * the tip's height. Example: a screen 1920 high and a click view at y 1800 that is 100 high,
     * with a tip 200 high, leave 1920-1800-100 = 20 below, which is less than 200, so y = 1800-200
     * = 1600.
     */
    private static int[] computeOffset(View clickView, View selfView) {
        int[] offsetXY = new int[2];
        int xOffset = 0;
        int yOffset = 0;

        int[] clickXY = new int[2];
        clickView.getLocationOnScreen(clickXY);

        int clickHeight = clickView.getHeight();
        int screenHeight = DeviceUtils.getScreenHeight(clickView.getContext());
        int screenWidth = DeviceUtils.getScreenWidth(clickView.getContext());
        boolean isShowUp = false;

        // Measured with unspecified specs so the view reports its natural size even before it is
        // attached.
        selfView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int showHeight = selfView.getMeasuredHeight();
        int showWidth = selfView.getMeasuredWidth();
        // 下方空间不足时向上显示
        if ((screenHeight - clickXY[1] - clickHeight) < showHeight) {
            isShowUp = true;
        }

        if (isShowUp) {
            offsetXY[0] = xOffset + (screenWidth - showWidth);
            offsetXY[1] = yOffset + clickXY[1] - showHeight;
        } else {
            offsetXY[0] = xOffset + (screenWidth - showWidth);
            offsetXY[1] = yOffset + clickXY[1] + clickHeight;
        }
        return offsetXY;
    }

    public void show(View parent, View anchorView) {
        if (mode == POPUP_MODE) {
            // Here parent serves as the click view and anchorView as the view whose size is
            // measured.
            int offsetXY[] = computeOffset(parent, anchorView);
            if (null != popupWindow) {
                if (! popupWindow.isShowing()) {
                    // The computed x is divided by 3 and 55dp is added to y before the window is
                    // placed from the screen's top-start corner; for example, a 1080-wide screen
                    // and a 480-wide tip give x 600, placed at 200.
                    popupWindow.showAtLocation(parent, Gravity.START | Gravity.TOP, offsetXY[0] / 3, offsetXY[1] + FloatDensityUtil.dip2px(context, 55.0F));
                } else {
                    // Calling show while the popup is open closes it, so repeated calls toggle it.
                    popupWindow.dismiss();
                }
            }
        } else if (mode == DIALOG_MODE) {
            Dialog currentDialog = dialog;
            if (null != currentDialog) {
                currentDialog.show();
            }
        }
    }

    public void setCloseVisible(boolean show) {
        if (null == closeView) {
            return;
        }
        closeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


}
