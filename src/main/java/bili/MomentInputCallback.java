/*
 * Receives a MomentInputComponent through bindInput and is told of start, send, cancel and hide
 * events.
 */
package bili;

import com.tencent.gamehelper.ui.moment.MomentInputComponent;

public interface MomentInputCallback {
    public void bindInput(MomentInputComponent component);

    public void onCancel();

    public void onSend();

    public void onStart();

    public void onHide();
}
