package com.elvonia.mobile.widget.wheelview;

/**
 * Hears a wheel's current item change.
 */
public interface OnWheelChangedListener {
    /**
     * Called after the rows show newValue.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
