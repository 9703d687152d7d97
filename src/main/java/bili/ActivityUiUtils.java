/*
 * Static helpers for an activity's window and views. They set system UI visibility flags on the
 * decor view, tell whether an activity can still be used, measure a view's bounds on screen and
 * change a view's margins.
 */
package bili;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

public class ActivityUiUtils {

    private static AtomicInteger sequence = new AtomicInteger(1);

    public static void enterImmersiveMode(Activity activity) {
        // Sticky immersive mode with fullscreen and hidden navigation keeps both bars hidden, and
        // a swipe only shows them for a moment. The value replaces any flags already set on the
        // decor view rather than adding to them.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static void enterFullscreenMode(Activity activity) {
        // Only the status bar is hidden. As in enterImmersiveMode, the assignment clears earlier
        // flags, such as a hidden navigation bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static boolean isActivityGone(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        // isDestroyed is guarded because it does not exist before API level 17, where calling it
        // throws. In that case only the null and isFinishing checks decide.
        try {
            if (activity.isDestroyed()) {
                return true;
            }
        } catch (Throwable t) {
            // ignore
        }

        return false;
    }

   public static Rect getScreenRect(View view) {
        int[] drawingLocation = new int[2];
        if (view == null) {
            return null;
        }
        try {
            // Fills in the screen coordinates of the view's top-left corner. For a view at (10,
            // 20) that is 100 wide and 50 high, the result is left 10, top 20, right 110 and
            // bottom 70.
            view.getLocationOnScreen(drawingLocation);
        } catch (NullPointerException e) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = drawingLocation[0];
        rect.top = drawingLocation[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    public static void setMargins2 (View v, int l, int t, int r, int b) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Views whose params carry no margins are left unchanged. Setting the params again makes
        // the view request a new layout, so the margins take effect.
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
            p.setMargins(l, t, r, b);
            v.setLayoutParams(layoutParams);
        }
    }
}
