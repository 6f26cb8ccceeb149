package com.belrinex.autism.en.avaz.screens.Picture.helper;

/**
 * An interface to be implemented by {@link android.support.v7.widget.RecyclerView.Adapter}
 * in order to receive information about {@link ItemTouchHelper} events.
 *
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
     * <br/>
     * Through {@link ViewHolder#getAdapterPosition()} you can access the drop
     * target.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     * @return True if the item was moved to the new adapter position.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed by a swipe.<br/>
     * <br/>
     * Through {@link ViewHolder#getAdapterPosition()} you can access the position
     * directly.
     *
     * @param position The position of the item dismissed.
     */
    void onItemDismiss(int position);
}
