package com.elvonia.mobile.widget.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Gives a wheel its rows: the item layout with the item text in its text view (the root, or the
 * view set by setItemTextResource). The item current at construction gets maxTextSize, the others
 * minTextSize.
 */
public abstract class WheelTextAdapter {

    private Context context;

    private int itemLayout;

    private int itemTextResource;

    private int currentItem;

    private int maxTextSize;

    private int minTextSize;

    private ArrayList<View> itemViews = new ArrayList<View>();

    protected WheelTextAdapter(Context context, int itemLayout, int itemTextResource, int currentItem,
                               int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The text views of the rows made so far.
     */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        if (view == null) {
            // Not attached here, since the wheel adds the row itself when it is new.
            view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        // With 0, the layout root must be the TextView. Otherwise the id must name a TextView in
        // the layout, or the cast fails.
        TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        // Reused rows return the same text view, so each is listed once.
        if (!itemViews.contains(textView)) {
            itemViews.add(textView);
        }
        textView.setText(getItemText(index));
        // Sizes are in sp, since setTextSize(float) uses that unit.
        textView.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        return view;
    }
}
