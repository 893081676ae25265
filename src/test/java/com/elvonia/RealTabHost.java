package com.elvonia;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run Android's own code: Robolectric's stock shadow adds no tab views, and MainActivity
 * reads its tabs' views. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * With no shadowed methods, TabSpec runs its real Android code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
