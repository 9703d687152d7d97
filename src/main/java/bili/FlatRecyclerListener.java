package bili;

/**
 * A LoadListener of a moment list that is also told when the user starts dragging the list and
 * when a page request starts or ends (loading true, then false).
 */
public abstract class FlatRecyclerListener implements LoadListener {
    public void onDragStart() {
    }

    public void onLoadingChanged(boolean loading) {
    }
}
