/*
 * Mirrors visibility events for one view into a shared state object. An event for the matching
 * view sets visible to true when its state code is 1 and to false otherwise; events for other
 * views are ignored.
 */
package bili;

import android.view.View;

public final class ViewVisibilityListener<E> implements EventConsumer {

    public final View view;

    public final VisibilityState state;

    public ViewVisibilityListener(View view, VisibilityState state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void onChanged(Object o) {
        VisibilityEvent visibilityEvent = (VisibilityEvent) o;
        if (Preconditions.isEqual(this.view, visibilityEvent.getView())) {
            this.state.visible = visibilityEvent.getState() == 1;
        }
    }
}
