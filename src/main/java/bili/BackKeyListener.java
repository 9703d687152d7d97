/*
 * Callback contract for handling back presses and key-down events.
 */
package bili;

import android.view.KeyEvent;

public interface BackKeyListener {
    boolean onBackPressed();
    void onKeyDown(int keyCode, KeyEvent event);
}
