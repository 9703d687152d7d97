package bili;

import android.view.View;

/**
 * Feeds a DragDropGridView: the tiles, their items and the number of columns. The grid tags each
 * tile view with its item.
 */
public interface DragDropAdapter {
    View getView(int position);

    /** The tile that adds an item; it is never dragged and nothing is dropped past it. */
    boolean isAddItem(View itemView);

    int getItemCount();

    Object getItem(int position);

    int getColumnCount();
}
