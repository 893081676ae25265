/*
 * Wraps Switch with an int state and a listener class. The constructor installs the checked-change
 * listener, which forwards each change, from a tap or from setState, to the listener set by
 * setOnStateChangedListener. Calling setOnCheckedChangeListener on this view again would replace
 * that forwarding.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch. getState() gives STATE_ON or STATE_OFF; the listener hears every change.
 */
public class SwitchView extends Switch {

    public static final int STATE_OFF = 1;

    public static final int STATE_ON = 2;

    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made before a listener is set are not reported later.
                if (listener == null) {
                    return;
                }
                if (isChecked) {
                    listener.onOpened(SwitchView.this);
                    listener.onStateOn(SwitchView.this);
                } else {
                    listener.onClosed(SwitchView.this);
                    listener.onStateOff(SwitchView.this);
                }
            }
        });
    }

    /**
     * setChecked only fires the checked-change listener when the value actually changes, so
     * setting the current state reports nothing.
     */
    public void setState(boolean on) {
        setChecked(on);
    }

    /**
     * Example: a checked switch returns STATE_ON, that is 2; an unchecked one returns 1.
     */
    public int getState() {
        return isChecked() ? STATE_ON : STATE_OFF;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Both pairs are called on each change; a screen overrides the pair it uses.
     */
    public static abstract class OnStateChangedListener {
        public void onOpened(View view) {
        }

        public void onClosed(View view) {
        }

        public void onStateOn(View view) {
        }

        public void onStateOff(View view) {
        }
    }
}
