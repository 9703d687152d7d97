package bili;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public abstract class BackKeyAwareView {

    protected View view = null;
    protected Context context;
    protected FloatWindow listener = null;
    protected long[] ids = null;
    protected String label = null;

    public BackKeyAwareView(Context context) {
        this.context = context;
        // createView runs from this constructor before subclass fields are initialised, so it must
        // not depend on them.
        this.view = createView();
        // Focusable in touch mode so the view can receive key events.
        this.view.setFocusable(true);
        this.view.setFocusableInTouchMode(true);
        this.view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The action is not checked, so hide runs on both key down and key
                // up. listener must be set by then.
                if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                BackKeyAwareView.this.listener.hide(true);
                return true;
            }
        });
    }

    protected abstract View createView();
}
