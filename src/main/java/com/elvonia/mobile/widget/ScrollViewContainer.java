package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Two pages, each as tall as this container: the first child and, below it, the second. Pulling
 * up at the end of the first page shows the second; pulling down at the top of the second goes
 * back.
 */
public class ScrollViewContainer extends LinearLayout {

    private boolean bottomVisible = true;

    private int page;

    private float lastY;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Without the bottom page the first page is shown and pulling up does nothing.
     */
    public void setBottomVisible(boolean visible) {
        bottomVisible = visible;
        if (!visible) {
            showPage(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured at exactly the container's height. With a 1200px container, the
        // second page spans 1200 to 2400.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applies the scroll after layout so the shown page stays in place when the height
        // changes.
        scrollTo(0, page * getHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // lastY is the reference point for dy. It is reset on down and after each page switch.
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
            float dy = ev.getY() - lastY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Switches only on an upward drag beyond the touch slop, and only when the first page
            // can scroll no further down.
            if (page == 0 && bottomVisible && dy < -slop && !getChildAt(0).canScrollVertically(1)) {
                showPage(1);
                // Measuring from here means the same drag must reverse past the slop to switch
                // back.
                lastY = ev.getY();
            } else if (page == 1 && dy > slop && !getChildAt(1).canScrollVertically(-1)) {
                showPage(0);
                lastY = ev.getY();
            }
        }
        // Events are always passed on, so children keep scrolling during a switch.
        return super.dispatchTouchEvent(ev);
    }

    private void showPage(int page) {
        this.page = page;
        scrollTo(0, page * getHeight());
    }
}
