package com.belrinex.autism.en.avaz.dashboard.sentences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A popover: a rounded box holding a content view, with an arrow pointing at a rectangle of the
 * screen. It is added over the whole of a root view group; a tap outside the box dismisses it.
 */
public class PopoverView extends RelativeLayout {

    /**
     * Arrow directions, as a mask: UP places the box below the rectangle with the arrow pointing
     * up at it, DOWN places it above with the arrow pointing down.
     */
    public static final int PopoverArrowDirectionUp = 1;
    public static final int PopoverArrowDirectionDown = 2;

    private static final int ARROW_SIZE_DP = 12;
    private static final int PADDING_DP = 8;
    private static final int MARGIN_DP = 4;
    private static final int CORNER_DP = 8;
    private static final int ANIMATION_MS = 200;

    private View contentView;
    private Point contentSize = new Point(0, 0);
    private FrameLayout popoverLayout;
    private Paint fillPaint;
    private Paint strokePaint;
    private Path arrowPath;
    private boolean dismissing;

    public PopoverView(Context context, View contentView) {
        super(context);
        this.contentView = contentView;

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(CORNER_DP));
        background.setStroke(dp(1), Color.LTGRAY);

        popoverLayout = new FrameLayout(context);
        popoverLayout.setBackground(background);
        int padding = dp(PADDING_DP);
        popoverLayout.setPadding(padding, padding, padding, padding);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(1));
    }

    public void setContentSizeForViewInPopover(Point size) {
        contentSize = new Point(size);
    }

    /**
     * The view's bounds in screen coordinates.
     */
    public static Rect getFrameForView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * @param group           the view group to cover; it must be laid out
     * @param originRect      what the arrow points at, in screen coordinates (see getFrameForView)
     * @param arrowDirections allowed arrow directions; with both, the side with more room wins
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect originRect, int arrowDirections, boolean animated) {
        int[] groupLocation = new int[2];
        group.getLocationOnScreen(groupLocation);
        Rect rect = new Rect(originRect);
        rect.offset(-groupLocation[0], -groupLocation[1]);

        int arrowSize = dp(ARROW_SIZE_DP);
        int padding = dp(PADDING_DP);
        int margin = dp(MARGIN_DP);
        int popoverWidth = contentSize.x + 2 * padding;
        int popoverHeight = contentSize.y + 2 * padding;
        int groupWidth = group.getWidth();
        int groupHeight = group.getHeight();

        boolean up = (arrowDirections & PopoverArrowDirectionUp) != 0;
        boolean down = (arrowDirections & PopoverArrowDirectionDown) != 0;
        boolean below;
        if (up && down)
            below = groupHeight - rect.bottom >= rect.top;
        else
            below = !down;

        int left = clamp(rect.centerX() - popoverWidth / 2, margin, groupWidth - popoverWidth - margin);
        int top = below ? rect.bottom + arrowSize : rect.top - arrowSize - popoverHeight;
        top = clamp(top, margin, groupHeight - popoverHeight - margin);

        // The arrow stays clear of the rounded corners.
        int inset = arrowSize + dp(CORNER_DP);
        int arrowX = clamp(rect.centerX(), left + inset, left + popoverWidth - inset);
        int baseY = below ? top + dp(1) : top + popoverHeight - dp(1);
        int tipY = below ? top - arrowSize : top + popoverHeight + arrowSize;
        arrowPath = new Path();
        arrowPath.moveTo(arrowX - arrowSize, baseY);
        arrowPath.lineTo(arrowX, tipY);
        arrowPath.lineTo(arrowX + arrowSize, baseY);

        popoverLayout.addView(contentView, new FrameLayout.LayoutParams(contentSize.x, contentSize.y));
        RelativeLayout.LayoutParams popoverParams = new RelativeLayout.LayoutParams(popoverWidth, popoverHeight);
        popoverParams.leftMargin = left;
        popoverParams.topMargin = top;
        addView(popoverLayout, popoverParams);

        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(ANIMATION_MS);
        }
    }

    public void dissmissPopover(boolean animated) {
        if (dismissing)
            return;
        dismissing = true;

        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
            return;

        if (animated) {
            animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(PopoverView.this);
                }
            });
        } else {
            parent.removeView(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (arrowPath != null) {
            canvas.drawPath(arrowPath, fillPaint);
            canvas.drawPath(arrowPath, strokePaint);
        }
    }

    /**
     * Takes every touch that the content does not, so nothing under the popover is tapped; a tap
     * outside the box dismisses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect box = new Rect();
            popoverLayout.getHitRect(box);
            if (!box.contains((int) event.getX(), (int) event.getY()))
                dissmissPopover(true);
        }
        return true;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static int clamp(int value, int min, int max) {
        if (max < min)
            return min;
        return Math.max(min, Math.min(value, max));
    }
}
