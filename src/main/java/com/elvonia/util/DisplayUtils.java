package com.elvonia.util;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.log.Logger;

/**
 * Screen sizes in pixels, dp conversion, the debug switch and phone number checks.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive sizes. 7 dp at density 1.5 is 10.5,
        // giving 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Debug mode is the "Main.isDebug" switch, which also enables the Logger.
     */
    public static boolean isDebug() {
        return Logger.isEnabled();
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string. "13800000001" passes, while 10 or 12 digits fail.
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }
}
