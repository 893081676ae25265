package com.elvonia.mobile.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows a list of strings, one simple text row each.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    public StringArrayAdapter(Context context, List<String> items) {
        // simple_list_item_1 rows are a single TextView, which subclasses cast to.
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
