/*
 * Connects ItemTouchHelper's gesture callbacks to a FavoritAdapter. The helper asks this class
 * which directions each row allows, then reports every step of a drag and every finished swipe.
 * This class turns those reports into adapter positions and passes them on.
 */
package com.valmenix.ringtones.and.notifications.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.ringtones.and.notifications.adapters.FavoritAdapter;
import com.valmenix.ringtones.and.notifications.listapi.ItemTouchHelperViewHolder;

/**
 * Lets favorites be reordered by long-press drag (up and down) and removed by a swipe to either
 * side. Moves and dismissals go to the adapter; rows implementing ItemTouchHelperViewHolder are
 * told when they are selected and cleared.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final FavoritAdapter adapter;

    public SimpleItemTouchHelperCallback(FavoritAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called for each row passed during a drag, not once at the drop; the helper moves the
        // dragged view on only when the adapter returns true.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position at the moment the swipe completes identifies the row to dismiss,
        // whichever side it went.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped because the helper then passes a null viewHolder; a drag or
        // swipe starting gives the selected row.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the gesture and its animation end, so the row gets onItemClear after the base
        // class has reset its translation and elevation.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
