/*
 * Builds two NumberPickers side by side and keeps the day list given to setAvailableDays. Choosing
 * a day rebuilds the time wheel from that day's timeList through the value-change listener. Both
 * wheels go back to index 0 whenever their values are replaced. Callers read the chosen indices
 * and look them up in the same list.
 */
package com.elvonia.mobile.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elvonia.mobile.data.ShippingDateTime;

import java.util.List;

/**
 * Two wheels: the delivery day and that day's time slots.
 */
public class ReceivingTimePicker extends LinearLayout {

    private NumberPicker dayPicker;

    private NumberPicker timePicker;

    private List<ShippingDateTime> days;

    public ReceivingTimePicker(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
        dayPicker = new NumberPicker(activity);
        timePicker = new NumberPicker(activity);
        // Blocking descendant focus keeps the wheels' inner text field from taking focus and
        // opening the keyboard.
        dayPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(dayPicker);
        addView(timePicker);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showTimes(newVal);
            }
        });
    }

    public void setAvailableDays(List<ShippingDateTime> days) {
        this.days = days;
        String[] names = new String[days.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = days.get(i).dateName;
        }
        setValues(dayPicker, names);
        showTimes(0);
    }

    /**
     * The index of the chosen day in the list given to setAvailableDays.
     */
    public int getSelectedDay() {
        return dayPicker.getValue();
    }

    /**
     * The index of the chosen slot in that day's time list.
     */
    public int getSelectedTime() {
        return timePicker.getValue();
    }

    private void showTimes(int day) {
        // An empty day list gives an empty time wheel; otherwise day must be a valid index into
        // days.
        String[] names = new String[days.isEmpty() ? 0 : days.get(day).timeList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = days.get(day).timeList.get(i).timeName;
        }
        setValues(timePicker, names);
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // Displayed values are cleared before the range changes, so the old array is never used
        // with a new, larger range; for example going from two slots to five. With no values the
        // range is 0 to 0 and nothing is displayed in place of the number.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(values.length - 1, 0));
        picker.setDisplayedValues(values.length > 0 ? values : null);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }
}
