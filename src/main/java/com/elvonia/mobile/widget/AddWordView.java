/*
 * Places its children left to right and starts a new row when the next child would pass the width.
 * onMeasure gives each child fixed padding, measures it at its natural size, and counts rows to
 * get the total height. onLayout repeats the row walk with the measured sizes to position each
 * child. The bottom of a row is the row number times the current child's height plus GAP_V.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AddWordView extends ViewGroup {

    /**
     * These values are raw pixels and are not scaled by screen density.
     */
    private static final int PADDING_V = 5;
    private static final int PADDING_H = 10;
    private static final int GAP_H = 10;
    private static final int GAP_V = 10;

    public AddWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddWordView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        int actualWidth = r - l;
        int lineCount = 1;
        int sw = 0 + PADDING_H;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            // With a width of 300 and children 100px wide, sw starts at 10. The first child gets
            // sw 120 and sits at x 10..110, the second gets sw 230 and sits at 130..230, and the
            // third would reach 340, so it moves to a new row with sw 110 at x 10..110.
            sw += cw + PADDING_H;
            if (sw > actualWidth) {
                // 长度达到一行的最大值则换行
                lineCount++;
                sw = 0 + cw + PADDING_H;
            }

            // With ch 40 on row 2, heightSum is 2 * 50 = 100, so the child spans y 60..100.
            int heightSum = lineCount * (ch + GAP_V);

            if (i == 0) {
                child.layout(sw - cw - PADDING_H, heightSum - ch, sw - PADDING_H, heightSum);
            } else {
                child.layout(sw - cw, heightSum - ch, sw, heightSum);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The reported width is the spec size minus both side paddings, so 320 becomes 300.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - 2 * PADDING_H;

        int childCount = getChildCount();

        // 宽
        int widthRow = 0;
        // 高
        int heightRow = 1;
        int heightTotal = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V);
            // The mode constant serves as a whole spec with size 0, which lets each child take its
            // natural size.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            widthRow = widthRow + cw + PADDING_H;
            if (widthRow + PADDING_H > widthSize) {
                heightRow++;
                widthRow = 0 + cw;
            }

            heightTotal = heightRow * (ch + GAP_V);

        }
        setMeasuredDimension(widthSize, heightTotal);
    }

}
