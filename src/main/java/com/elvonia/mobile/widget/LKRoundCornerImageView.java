/*
 * Clips drawing to a rounded rectangle the size of the view before the inherited image drawing
 * runs, so the image is cut at the corners; the radius starts at zero, which leaves drawing
 * unclipped until setRectAdius gives a positive value.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An LKNetworkImageView clipped to a rectangle with rounded corners.
 */
public class LKRoundCornerImageView extends LKNetworkImageView {

    private float radius;

    /**
     * Reused on every draw and reset first, so the outline always follows the current width and
     * height.
     */
    private final Path clipPath = new Path();

    public LKRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The corner radius in pixels.
     */
    public void setRectAdius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
