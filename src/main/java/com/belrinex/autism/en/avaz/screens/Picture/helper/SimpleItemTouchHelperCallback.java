/*
 * Drives RecyclerView drag reordering for an ItemTouchHelperAdapter, passing each accepted move to
 * onItemMove. Items whose view is tagged "empty" are never moved, drawn by this callback or marked
 * selected. View holders that implement ItemTouchHelperViewHolder get onItemSelected when a drag
 * or swipe starts and onItemClear when it ends. Long-press dragging works only when the
 * two-argument constructor enables it.
 */
package com.belrinex.autism.en.avaz.screens.Picture.helper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Stays false with the one-argument constructor, so long-press dragging is then off.
     */
    private boolean isDragEnabled;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.mAdapter = adapter;
    }

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, boolean isDragEnabled) {
        this.mAdapter = adapter;
        this.isDragEnabled = isDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning false stops the helper from starting swipes on touch, even though non-grid
        // layouts are given START and END swipe flags below.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids may drag in all four directions and get no swipe flags; other layouts drag only up
        // and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        else
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Items may only trade places with items of the same view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (source.itemView.getTag()!=null && source.itemView.getTag().equals("empty"))
            return false;

        // The adapter's boolean result is ignored; the helper is always told the move happened.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Placeholder items tagged "empty" are not dismissed.
        if (viewHolder.itemView.getTag().equals("empty"))
            return;
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if ("empty".equals(viewHolder.itemView.getTag()))
            return;
        // For example, a 200 px wide item swiped 50 px gets alpha 1.0 - 50/200 = 0.75, reaching 0
        // at a full width.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if ("empty".equals(viewHolder.itemView.getTag()))
                return;
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the alpha that the swipe fade may have lowered, since recycled views keep it.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

}
