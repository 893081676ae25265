/*
 * Lets the user move this view with a finger after a long press. The long-click listener sets the
 * dragging flag. The touch listener then moves the view by each step of finger movement, keeps it
 * on screen and above the bottom of parentView (or of the screen), and records the latest bounds.
 * onLayout puts those bounds back when the parent lays the view out at its first recorded
 * position, so the dragged position survives later layout passes. Lifting or cancelling the touch
 * ends the drag.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elvonia.util.DisplayUtils;
import com.elvonia.taocz.R;

public class DragableView extends FrameLayout {
    /**
     * Set only by a long press and cleared on up, cancel or outside events. Move events are
     * ignored while it is false.
     */
    boolean dragging;
    /**
     * Bounds from the first layout pass, all zero until then.
     */
    private int originLeft = 0;
    private int originTop = 0;
    private int originRight = 0;
    private int originBottom = 0;

    /**
     * Bounds from the last drag step, which onLayout applies again.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    private View parentView;


    public DragableView(Context context) {
        this(context, null);
    }

    public DragableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.widget_drager_layout, this);
    }

    /**
     * When set, its height limits how far down the view can be dragged, in place of the screen
     * height.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dragging = true;
                return true;
            }
        });
        setOnTouchListener(touchListener);
    }

    private OnTouchListener touchListener = new OnTouchListener() {

        int downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are relative to the screen, so they stay stable while the
                    // view itself moves under the finger.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        int dx = (int) event.getRawX() - downX;
                        int dy = (int) event.getRawY() - downY;
                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;
                        // Clamps to the screen edges while keeping the width. With a screen width
                        // of 1080, a view width of 200 and l worked out as 950, r comes to 1150,
                        // so r becomes 1080 and l becomes 880.
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (r > DisplayUtils.getScreenWidth(getContext())) {
                            r = DisplayUtils.getScreenWidth(getContext());
                            l = r - v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + v.getHeight();
                        }
                        int maxBottom = 0;
                        if (parentView != null) {
                            maxBottom = parentView.getHeight();
                        } else {
                            maxBottom = DisplayUtils.getScreenHeight(getContext());
                        }
                        if (b > maxBottom) {
                            b = maxBottom;
                            t = b - v.getHeight();

                        }
                        v.layout(l, t, r, b);
                        DragableView.this.left = l;
                        DragableView.this.top = t;
                        DragableView.this.right = r;
                        DragableView.this.bottom = b;
                        // Moves the reference point to the current position, so the next step adds
                        // only the new movement.
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                    }
                    break;

                case MotionEvent.ACTION_OUTSIDE:

                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    setBackgroundColor(getResources().getColor(R.color.transparent));
                    break;

            }
            // Returning false passes the event on to the view's own handling, which is what
            // detects the long press that starts a drag.
            return false;

        }

    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restore the dragged position when the parent lays the view out at its original place
        if (left == originLeft && top == originTop && right == originRight && bottom == originBottom) {
            if ((this.left > 0 || this.top > 0 || this.right > 0 || this.bottom > 0)) {
                this.layout(this.left, this.top, this.right, this.bottom);
            }
        }
        if (originLeft == 0 && originTop == 0 && originRight == 0 && originBottom == 0) {
            originLeft = left;
            originTop = top;
            originRight = right;
            originBottom = bottom;
        }
    }
}
