package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain frame; screens declare it but use none of its own behaviour yet.
 */
public class PullReloadView extends FrameLayout {

    public PullReloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
