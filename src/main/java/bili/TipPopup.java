/*
 * Shows a short text tip in a PopupWindow hung from an anchor view and dismisses it two seconds
 * later on the UI handler. The constructor inflates the tip layout once. showWithOffset measures
 * the tip, narrows it when it is wider than the room around the anchor, and centres it under the
 * anchor; showAtPosition centres it on a given x instead. After showWithOffset's timer fires,
 * popupWindow is null, so later show calls on the same instance return without showing anything.
 */
package bili;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TipPopup {

    private Context context;
    private PopupWindow popupWindow;

    public TipPopup(Context context, String text) {
        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds4.tipPopup, null);
        ((TextView) view.findViewById(IdRes3.tipText)).setText(text);
        // The last argument makes the window focusable. ColorDrawable(0) gives it a fully
        // transparent background.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View view) {
        showWithOffset(view, 0);
    }

    public void showWithOffset(View view, int y) {
        if (popupWindow == null) {
            return;
        }
        View contentView = popupWindow.getContentView();
        // UNSPECIFIED specs let the tip report its natural width before it is placed.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int navHeight = DeviceInfoHelper.getNavigationBarHeight(GameToolsManager.getInstance().getContext());
        // c2Edge is twice the smaller side gap plus the anchor width. For example, with rect.left
        // 100, rect.right 460, navHeight 500 and a 360-wide anchor, the smaller gap is 40 and
        // c2Edge is 40*2+360 = 440.
        int c2Edge = rect.left > (navHeight - rect.right) ? (navHeight - rect.right) * 2 + view.getWidth() : rect.left * 2 + view.getWidth();
        // A tip wider than c2Edge is remeasured at exactly c2Edge. Its text is capped at c2Edge
        // minus the horizontal padding on both sides, so it wraps.
        if (contentView.getMeasuredWidth() > c2Edge) {
            contentView.measure(View.MeasureSpec.makeMeasureSpec(c2Edge, View.MeasureSpec.EXACTLY), heightSpec);
            ((TextView) contentView.findViewById(IdRes3.tipText)).setMaxWidth((int) (c2Edge - GameToolsManager.getInstance().getContext().getResources().getDimension(DimenIds.tipHorizontalPadding)*2));
        }
        // The x offset (anchor width minus tip width)/2 centres the tip and goes negative when the
        // tip is the wider of the two.
        popupWindow.showAsDropDown(view, (view.getWidth() - contentView.getMeasuredWidth()) / 2, y);
        UiThreadExecutor.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    // The field is cleared even when dismiss throws, and this is what ends further
                    // shows on this instance.
                    popupWindow = null;
                }
            }
        }, 2000);
    }

    public void showAtPosition(View parent, int x, int y) {
        if (popupWindow == null) {
            return;
        }
        View contentView = popupWindow.getContentView();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);

        // Subtracting half the measured width centres the tip on x, which is measured from
        // parent's left edge.
        popupWindow.showAsDropDown(parent, x - contentView.getMeasuredWidth()/2, y);
        // This timer leaves popupWindow set, so unlike showWithOffset the instance can be shown
        // again.
        UiThreadExecutor.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        },2000);
    }
}
