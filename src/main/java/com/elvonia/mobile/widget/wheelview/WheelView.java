/*
 * Shows a vertical window of rows around the current item of a WheelTextAdapter and moves that
 * item by dragging. A new adapter, row count or current item each lead to updateRows, which
 * rebinds the existing row views in place, adds missing ones and trims extras. Touch handling
 * turns each full row height of vertical travel into one step of the current item through
 * setCurrentItem, the one place changing listeners are told; scrolling listeners hear each
 * gesture's start and end.
 */
package com.elvonia.mobile.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvonia.mobile.widget.wheelview.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing visibleItems rows with the current item in the middle. Dragging by one
 * row height moves the current item by one.
 */
public class WheelView extends LinearLayout {

    private WheelTextAdapter adapter;

    private int visibleItems = 5;

    /**
     * Index into the adapter, kept within 0 .. getItemsCount() - 1 by setCurrentItem and reset to
     * 0 by a new adapter.
     */
    private int currentItem;

    /**
     * Y at the last whole-row step; travel short of one row height carries over to later moves.
     */
    private float lastY;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        updateRows();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        // Old rows are dropped so views from the previous adapter are not handed to the new one as
        // cached views; the reset to 0 below tells no changing listener.
        removeAllViews();
        currentItem = 0;
        updateRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Requests with no adapter, an out-of-range index or the current index return without
        // rebinding rows or notifying.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        updateRows();
        for (OnWheelChangedListener listener : changingListeners) {
            // Listeners run after the rows are rebound, in the order they were added.
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                if (rowHeight > 0 && Math.abs(event.getY() - lastY) >= rowHeight) {
                    // Dragging up brings the next item to the middle.
                    int steps = (int) ((lastY - event.getY()) / rowHeight);
                    // Division truncates toward zero: with rows 40 high, lastY 100 and the finger
                    // at 15, steps is 85 / 40 = 2 and lastY becomes 20, leaving 5 pixels for
                    // later; the finger at 190 gives -2 and lastY 180.
                    lastY -= steps * rowHeight;
                    // adapter is set here, as rows exist only after updateRows ran with one; steps
                    // past either end clamp to the first or last item.
                    setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Without an adapter the ACTION_DOWN is not consumed, so no moves follow.
        return adapter != null;
    }

    /**
     * Fills the rows, reusing the row views; rows before the first or after the last item stay
     * blank.
     */
    private void updateRows() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            removeAllViews();
            return;
        }
        for (int row = 0; row < visibleItems; row++) {
            // With 5 rows and current item 1 the rows hold indexes -1, 0, 1, 2, 3, putting the
            // current item in row 2; with 4 rows it also lands in row 2, just below the middle.
            int index = currentItem - visibleItems / 2 + row;
            boolean blank = index < 0 || index >= adapter.getItemsCount();
            View cached = row < getChildCount() ? getChildAt(row) : null;
            // A blank row still binds item 0 so every row has a view; INVISIBLE keeps its space so
            // the current item stays put.
            View view = adapter.getItem(blank ? 0 : index, cached, this);
            view.setVisibility(blank ? INVISIBLE : VISIBLE);
            if (cached == null) {
                addView(view);
            }
        }
        // Drops rows left over after visibleItems shrank.
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
