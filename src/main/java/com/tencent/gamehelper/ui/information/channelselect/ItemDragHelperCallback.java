/*
 * Drives drag-to-reorder for the channel picker through ItemTouchHelper. Drags may go in four
 * directions on grid layouts and vertically otherwise; swiping is off, and so is long-press
 * dragging, so drags begin only when code calls startDrag, as the adapter's touch listener does. A
 * move is allowed only between holders of the same view type and, for selected channels, never
 * onto a disabled one; accepted moves are forwarded to the adapter's onItemMove. Holders that
 * implement StartStopCallback get onStop when a drag starts and onStart when it is cleared.
 */
package com.tencent.gamehelper.ui.information.channelselect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bili.StartStopCallback;
import bili.ItemTouchAdapter;

import com.tencent.gamehelper.model.ChannelEntity;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, in line with isItemViewSwipeEnabled returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder currentViewHolder) {

        // Rows of different types never swap, so a channel cannot be dragged onto a header or into
        // another section.
        if (viewHolder.getItemViewType() != currentViewHolder.getItemViewType()) {
            return false;
        }
        // Finds the target row through getFlatEntities, whose index equals the adapter position,
        // and refuses a move onto a disabled selected channel.
        if (currentViewHolder.getItemViewType() == ChannelSelectAdapter3.TYPE_SELECTED) {
            int adapterPosition = currentViewHolder.getAdapterPosition();
            ChannelEntity entity = ((ChannelSelectAdapter3) recyclerView.getAdapter()).getFlatEntities().get(adapterPosition);
            if (entity.disable) {
                return false;
            }
        }
        if (recyclerView.getAdapter() instanceof ItemTouchAdapter)
            ((ItemTouchAdapter) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(),
                            currentViewHolder.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the data moved, so it keeps tracking the
        // dragged holder at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, which here can only be a drag, calls onStop before the default
        // handling runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof StartStopCallback) {
                ((StartStopCallback) viewHolder).onStop();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag ends and the view settles, pairing with the onStop call above.
        if (viewHolder instanceof StartStopCallback) {
            ((StartStopCallback) viewHolder).onStart();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
