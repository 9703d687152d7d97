package bili;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a screen when the soft keyboard opens or closes, from the changes of its window's visible
 * frame; one listener per activity.
 */
public class KeyboardObserver {

    public interface Listener {
        void onKeyBoardEvent(boolean visible, int keyboardHeight);
    }

    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    public static void register(Activity activity, final Listener listener) {
        if (activity == null || listener == null) {
            return;
        }
        unregister(activity);
        final View root = activity.getWindow().getDecorView();
        final WeakReference<View> rootRef = new WeakReference<>(root);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View root = rootRef.get();
                if (root == null) {
                    return;
                }
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                boolean shown = KeyboardUtil.isKeyboardHeightChange(covered);
                listener.onKeyBoardEvent(shown, shown ? covered : 0);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(activity, layoutListener);
    }

    public static void unregister(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
