/*
 * Inflates widget_simple_text_item into itself, reads the title and editable attributes once at
 * construction, and then offers setters for the three views. The setters work whether or not the
 * input is visible.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvonia.taocz.R;

/**
 * A row with a title, a subtitle and an input. The layout may give the title; the input shows
 * only when the layout sets editable.
 */
public class SimpleTextItem extends FrameLayout {

    private TextView titleView;

    private TextView subTitleView;

    private EditText inputView;

    public SimpleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_simple_text_item, this);
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.subtitle);
        inputView = (EditText) findViewById(R.id.input);

        // The styled attributes are recycled after reading. A missing title gives null, which
        // leaves the title empty; a missing editable defaults to false, so the input is hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleTextItem);
        titleView.setText(a.getString(R.styleable.SimpleTextItem_title));
        inputView.setVisibility(a.getBoolean(R.styleable.SimpleTextItem_editable, false) ? VISIBLE : GONE);
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setInput(String text) {
        inputView.setText(text);
    }

    public void setInputEnable(boolean enable) {
        inputView.setEnabled(enable);
    }
}
