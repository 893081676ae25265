package com.elvonia.util;

import android.view.View;

public class ViewUtil {

    /**
     * Dims the view and fades it back, as touch feedback.
     */
    public static void applyClickEffect(View view) {
        view.setAlpha(0.5f);
        // Starts from the 0.5 just set and reaches full opacity in 200 ms.
        view.animate().alpha(1f).setDuration(200).start();
    }
}
