package bili;

import android.view.KeyEvent;

/**
 * The chat screen that ChatActivity hosts: the activity hands it its key and back presses and
 * tells it when it is rebuilt or restarted.
 */
public interface ChatPanel {
    /**
     * @return true when the panel consumed the key event.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * @return true when the panel handled back itself (the activity then stays).
     */
    boolean onBackPressed();

    /**
     * @param recreated true when the activity is rebuilt from saved state.
     */
    void setRecreated(boolean recreated);

    /**
     * The hosting activity came back to the foreground.
     */
    void onActivityRestart();
}
