/*
 * Builds a translucent, title-less full-screen dialog whose content view is a FrameLayout filling
 * the window with a semi-transparent black ARGB background; subclasses add their views to
 * contentContainer.
 */
package com.elvonia.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen dialog over a dimmed backdrop; subclasses inflate their content into
 * contentContainer.
 */
public class SimpleDialog extends Dialog {

    protected ViewGroup contentContainer;

    public SimpleDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        contentContainer = new FrameLayout(activity);
        contentContainer.setBackgroundColor(0x80000000);
        setContentView(contentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
