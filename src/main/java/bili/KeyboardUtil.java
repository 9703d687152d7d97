package bili;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view, and tells from a window's visible frame
 * whether it is open. The last keyboard height seen (from a layout change of at least 150dp) is
 * kept for the panels that take the keyboard's place.
 */
public class KeyboardUtil {

    private static int keyboardHeight;

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void show(View view) {
        showKeyboard(view);
    }

    public static void requestInputFocus(View view) {
        showKeyboard(view);
    }

    /**
     * Closes the keyboard of the view's window; the view keeps its focus.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hide(View view) {
        hideKeyboard(view);
    }

    /**
     * Closes the keyboard and takes the focus from the view.
     */
    public static void clearFocus(View view) {
        if (view == null) {
            return;
        }
        hideKeyboard(view);
        View focused = view.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        view.clearFocus();
    }

    public static void clearInputFocus(View view) {
        clearFocus(view);
    }

    /**
     * True when the keyboard covers more than a quarter of the view's window.
     */
    public static boolean isKeyboardShown(View view) {
        if (view == null) {
            return false;
        }
        View root = view.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }

    public static boolean isKeyboardVisible(View view) {
        return isKeyboardShown(view);
    }

    public static boolean isSoftInputShown(View view) {
        return isKeyboardShown(view);
    }

    public static boolean isShown(View view) {
        return isKeyboardShown(view);
    }

    /**
     * Whether a change of the window's height by distance pixels is the keyboard opening or
     * closing; if so, distance is kept as the keyboard height.
     */
    public static boolean isKeyboardHeightChange(int distance) {
        if (distance < 150 * Resources.getSystem().getDisplayMetrics().density) {
            return false;
        }
        keyboardHeight = distance;
        return true;
    }

    /**
     * 0 until a keyboard has been seen.
     */
    public static int getKeyboardHeight() {
        return keyboardHeight;
    }
}
