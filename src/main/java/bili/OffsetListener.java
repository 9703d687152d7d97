package bili;

/**
 * Told by PullToRefreshHeader each time the header's scroll offset changes, with the holder of
 * the offset and its new value.
 */
public interface OffsetListener {
    void onOffsetChanged(IntHolder holder, int offset);
}
