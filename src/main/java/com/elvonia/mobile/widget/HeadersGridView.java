/*
 * A sticky-header grid that does not intercept touches once a gesture has moved more sideways than
 * vertically, so children that scroll horizontally can receive them.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class HeadersGridView extends StickyGridHeadersGridView {

    private float lastX;
    private float lastY;
    /**
     * Sum of absolute movement since the last down event, so back-and-forth motion adds up rather
     * than cancelling out.
     */
    private float totalDy;
    private float totalDx;

    public HeadersGridView(Context context) {
        super(context);
    }

    public HeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float x = ev.getX();
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;

                // Leave mostly horizontal gestures to the children
                boolean xMoved = totalDx > totalDy;
                // For example, moves of (10,2) then (8,3) give totalDx 18 and totalDy 5, so the
                // grid returns false. Once vertical movement is larger, the base class decides.
                if (xMoved) {
                    return false;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * An overload for the sticky-header adapter type that delegates to the base class.
     */
    public void setAdapter(StickyGridHeadersBaseAdapter adapter) {
        super.setAdapter(adapter);
    }

}
