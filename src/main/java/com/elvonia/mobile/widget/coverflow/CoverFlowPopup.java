/*
 * Builds the popup's views on each show call and keeps no state between calls. show fills a day
 * list and an hour list, wraps each in a non-wrapping NumberPicker, and places the confirm button
 * above the two pickers in a focusable PopupWindow at the bottom of the anchor's window. The
 * confirm handler maps both pickers' indices back into the same arrays. Lowering the window's
 * alpha and restoring it on dismiss go through one shared LayoutParams object.
 */
package com.elvonia.mobile.widget.coverflow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom popup to choose a service time: a day among dayCount days starting firstDay days from
 * today, and an hour. Confirming writes "yyyy-MM-dd HH:00" into the given text view. The window
 * behind is dimmed while it shows.
 */
public class CoverFlowPopup {

    public void show(final Window window, Activity activity, ScrollView anchor, final TextView timeText,
                     int firstDay, int dayCount) {
        final String[] days = new String[dayCount];
        Calendar calendar = Calendar.getInstance();
        // Example: firstDay 1 and dayCount 3 give tomorrow and the two days after, each as
        // yyyy-MM-dd; Calendar carries across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, firstDay);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int i = 0; i < dayCount; i++) {
            days[i] = format.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        final String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Gives the 24 entries 00:00 through 23:00.
            hours[i] = String.format(Locale.CHINA, "%02d:00", i);
        }
        final NumberPicker dayPicker = createPicker(activity, days);
        final NumberPicker hourPicker = createPicker(activity, hours);

        LinearLayout pickers = new LinearLayout(activity);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(dayPicker);
        pickers.addView(hourPicker);
        TextView confirmButton = new TextView(activity);
        confirmButton.setText("确定");
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, 30, 0, 30);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(confirmButton);
        content.addView(pickers);

        // Focusable, so the popup takes key events such as back while it shows.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with the day list above, day index 0 and hour index 9 write tomorrow's
                // date followed by " 09:00".
                timeText.setText(days[dayPicker.getValue()] + " " + hours[hourPicker.getValue()]);
                popup.dismiss();
            }
        });
        // The same params object is changed here and in the dismiss listener, so alpha returns to
        // 1 whenever the popup closes, by confirm or otherwise.
        final WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.5f;
        window.setAttributes(params);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                window.setAttributes(params);
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private static NumberPicker createPicker(Activity activity, String[] values) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // Values must be non-empty; the range runs from 0 to the last index, so each picker value
        // indexes straight into its array.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        return picker;
    }
}
