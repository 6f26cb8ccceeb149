/*
 * Adds equal horizontal spacing around each card of a RecyclerView by setting the left and right
 * offsets in getItemOffsets.
 */
package com.belrinex.autism.en.avaz.dashboard.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpaceHeight;

    public CustomItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides get the spacing for every item: with the fragment's 30, neighbouring cards
        // sit 60 pixels apart, and the first and last cards have 30 at the edge.
        outRect.left = outRect.right = verticalSpaceHeight;

        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.right = verticalSpaceHeight;
        }

        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = verticalSpaceHeight;
        }
    }
}
