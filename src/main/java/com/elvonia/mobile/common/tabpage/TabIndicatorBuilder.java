/*
 * Inflates a tab indicator view from a layout and puts the title into its title TextView, for use
 * as a TabSpec indicator.
 */
package com.elvonia.mobile.common.tabpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvonia.taocz.R;

public class TabIndicatorBuilder {
    private final CharSequence title;
    private Context context;

    public TabIndicatorBuilder(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }

    private int layoutId;

    public TabIndicatorBuilder(Context context,CharSequence title, int layoutId) {
        this(context,title);
        this.layoutId = layoutId;
    }

    public View createIndicatorView(TabHost tabHost) {
        // A layoutId of 0, as the two-argument constructor leaves it, selects the default
        // indicator layout, and the field keeps that default afterward.
        if (this.layoutId == 0) {
            this.layoutId = R.layout.tab_indicator_holo;
        }
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not attached here; the TabHost adds the view when the tab spec is added.
        View indicatorView = inflater.inflate(this.layoutId, tabHost.getTabWidget(), false);
        // Any layout used must contain a TextView with id android.R.id.title, or setText fails on
        // null.
        TextView titleTextView = (TextView) indicatorView.findViewById(android.R.id.title);
        titleTextView.setText(this.title);
        return indicatorView;
    }
}
