/*
 * Launches an activity with a shared-element scene transition from one view.
 */
package com.elvonia.mobile.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * Description: 转场动画帮助类.
 */
public class TransitionHelper {

    public static void startSharedElementActivity(final Activity context, final View sharedView,
                                                  final String sharedName, final Intent starter) {
        // sharedName must match the transition name of the corresponding view in the started
        // activity for the shared element to animate.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                sharedView, sharedName);
        ActivityCompat.startActivity(context, starter, options.toBundle());
    }
}
