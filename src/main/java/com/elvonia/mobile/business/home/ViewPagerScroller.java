/*
 * Replaces a ViewPager's internal scroller so page animations run for a fixed duration. Both
 * startScroll overloads discard any requested duration and use the field instead, which is 2000 ms
 * unless setDuration changes it. attachToPager writes this scroller into the pager's private
 * mScroller field by reflection, so it must be called for each pager that should use it.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    /**
     * scroll time
     */
    private int duration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * Takes effect on the next scroll started; for example, 1000 makes each page change last one
     * second.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * If the field cannot be found or set, the stack trace is printed and the pager keeps its own
     * scroller.
     */
    public void attachToPager(ViewPager pager) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(pager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
