/*
 * Keeps a set of active items and fires onActivated when the set goes from empty to non-empty, and
 * onDeactivated when its last item leaves.
 */
package bili;

import java.util.HashSet;

public abstract class ActiveSetTracker<T> {
    public final HashSet<T> items = new HashSet<>();

    public final void setActive(T item, boolean active) {
        // The size is read before the change, so re-adding a present item or removing an absent
        // one fires nothing.
        int size = items.size();
        if (active) {
            items.add(item);
            if (size == 0) {
                onActivated();
            }
        } else if (items.remove(item) && size == 1) {
            onDeactivated();
        }
    }

    public abstract void onActivated();

    public abstract void onDeactivated();
}
