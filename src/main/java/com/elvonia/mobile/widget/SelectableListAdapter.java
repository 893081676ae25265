package com.elvonia.mobile.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvonia.taocz.R;

import java.util.List;

/**
 * A list of strings with one selected entry drawn in the highlight colour.
 */
public class SelectableListAdapter extends StringArrayAdapter {

    private int selectedPosition;

    /**
     * The entry equal to selectedText starts selected; none does if it is absent.
     */
    public SelectableListAdapter(Context context, List<String> items, String selectedText) {
        super(context, items);
        // indexOf gives -1 when the text is absent, which matches no row.
        selectedPosition = items.indexOf(selectedText);
    }

    public void setSelectedPosition(int position) {
        // Rows show the new selection only after the adapter is notified of a change.
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The colour is set on every bind because rows are reused.
        view.setTextColor(getContext().getResources().getColor(position == selectedPosition ? R.color.K1 : R.color.black));
        return view;
    }
}
