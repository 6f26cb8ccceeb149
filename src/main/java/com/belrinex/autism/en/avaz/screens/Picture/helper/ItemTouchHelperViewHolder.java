package com.belrinex.autism.en.avaz.screens.Picture.helper;

/**
 * A callback interface that a ViewHolder can implement to respond to ItemTouchHelper touch events.
 *
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the {@link ItemTouchHelper} first registers an item as being moved or swiped.
     * Implementations should apply whatever appearance changes (ie. highlighting, outlining, etc.)
     * they deem appropriate to acknowledge to the user that the item is active and being moved or swiped.
     */
    void onItemSelected();


    /**
     * Called when the {@link ItemTouchHelper} has completed the move or swipe, and the active item
     * state should be cleared.
     * Implementations should revert any changes made in {@link #onItemSelected()}.
     */
    void onItemClear();
}
