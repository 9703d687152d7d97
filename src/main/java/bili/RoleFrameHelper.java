package bili;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The role frame of the toolbox page: the frame view and the layout holding the role card inside
 * it. A tap on either goes to the listener given to setClickListener; before that, taps do
 * nothing.
 */
public class RoleFrameHelper {
    private final LinearLayout content;
    private final View frame;

    public RoleFrameHelper(Context context, LinearLayout content, View frame) {
        this.content = content;
        this.frame = frame;
    }

    public void setClickListener(View.OnClickListener listener) {
        if (frame != null) {
            frame.setOnClickListener(listener);
        }
        if (content != null) {
            content.setOnClickListener(listener);
        }
    }
}
