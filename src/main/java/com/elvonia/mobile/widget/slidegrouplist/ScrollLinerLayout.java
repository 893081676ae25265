/*
 * Lays a swipeable row out horizontally: the first child is measured to the row's full width, and
 * the others follow it past the right edge, at their own width and the first child's height.
 * onInterceptTouchEvent takes a horizontal drag from the children, then onTouchEvent turns finger
 * travel into scrollX within the width of the hidden children and, on release or cancel, snaps
 * fully open or closed. downX, downY, lastX and dragging are shared by the two touch methods and
 * reset on each ACTION_DOWN.
 */
package com.elvonia.mobile.widget.slidegrouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A row whose first child fills its width and whose other children (such as a delete button) lie
 * to the right, shown by swiping left. On release it settles fully open or closed.
 */
public class ScrollLinerLayout extends LinearLayout {

    private float downX;

    private float downY;

    private float lastX;

    private boolean dragging;

    public ScrollLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls so the child at this index starts at the left edge; 0 closes the row.
     */
    public void scrollToPosition(int position) {
        // Offsets come from onLayout, where each child's left is the summed width of the children
        // before it.
        scrollTo(getChildAt(position).getLeft(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            // An unspecified width lets a trailing button take its natural width; its height is
            // forced to the content's so the row keeps one height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed from x = 0 whatever l and t are; every child after the first
            // starts past the visible width and shows only by scrolling.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only a move past the touch slop that is more horizontal than vertical starts a
                // drag, so vertical scrolls still reach the list; the parent is then told to leave
                // the rest of the gesture here.
                if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The range is the total width of the hidden children: a 400-pixel row with a 120-pixel
        // button puts the last right edge at 520, so maxScroll is 120.
        int maxScroll = getChildAt(getChildCount() - 1).getRight() - getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes lastX - x positive and opens the row; the result is
                // clamped to 0 .. maxScroll.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with maxScroll 120, release at scrollX 61 opens fully
                // and at 60 closes.
                scrollTo(getScrollX() > maxScroll / 2 ? maxScroll : 0, 0);
                dragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming here even when no child took the
        // ACTION_DOWN.
        return true;
    }
}
