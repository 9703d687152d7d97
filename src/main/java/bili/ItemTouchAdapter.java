package bili;

/**
 * An adapter whose rows the user can drag into a new order: told the row's old and new position
 * while it is dragged.
 */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
