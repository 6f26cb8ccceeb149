package com.belrinex.autism.en.avaz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.GridLayout;

import java.util.ArrayList;

public class ExpandableGridView extends GridLayout {

    ViewConfiguration conf;
    private int itemsPerScreen = 0;
    private ArrayList<Integer> orderList = new ArrayList<>();

    public ExpandableGridView(Context context) {
        super(context);
        // Without this, getChildDrawingOrder is never called.
        setChildrenDrawingOrderEnabled(true);
        conf = ViewConfiguration.get(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        conf = ViewConfiguration.get(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
        conf = ViewConfiguration.get(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With itemsPerScreen left at 0, any child takes the growing branch.
        if (getChildCount() <= itemsPerScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Let the grid grow to fit all children
            int heightSpec = MeasureSpec.makeMeasureSpec(0x00FFFFFF, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightSpec);
            // Stores the measured height so the parent lays the grid out at full content height.
            getLayoutParams().height = getMeasuredHeight();
        }

    }

    public void setItemsPerScreen(int itemsPerScreen) {
        this.itemsPerScreen = itemsPerScreen;
    }

    /**
     * orderList must hold each index from 0 to childCount-1 once. Call fillOrder(childCount)
     * first, or the sizes differ and default order applies.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // If orderList contains the same amount of items as childCount
        // it will return the ordered sequence.
        if (orderList.size() == childCount) {
            return orderList.get(i);
        } else {
            return i;
        }
    }

    // Move the index to the end of the drawing order so it is drawn last
    public void setAnimationindex(int index) {
        if (orderList.contains(index)) {
            // Boxed so the value is removed, not the element at that position.
            orderList.remove(new Integer(index));
        }
        orderList.add(index);
    }

    // Restore the default order
    public void fillOrder(int size) {
        orderList.clear();
        for (int i = 0; i < size; i++) {
            orderList.add(i);
        }
    }
}
