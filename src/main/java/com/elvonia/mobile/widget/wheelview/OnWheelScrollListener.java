package com.elvonia.mobile.widget.wheelview;

/**
 * Hears a wheel's drag start and end.
 */
public interface OnWheelScrollListener {
    /**
     * Called on every touch down on the wheel.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
