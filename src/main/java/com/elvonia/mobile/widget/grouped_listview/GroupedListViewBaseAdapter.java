package com.elvonia.mobile.widget.grouped_listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of groups, each a header, its children and a footer. The BaseAdapter part gives the
 * children of all groups in one run (getCount, getView by that flat position); GroupedListView
 * puts each group's header and footer around them.
 */
public abstract class GroupedListViewBaseAdapter extends BaseAdapter {

    public abstract int getGroupCount();

    /**
     * Children of a group take the flat positions after those of earlier groups. The counts over
     * all groups must add up to getCount. A group with none still shows a header and footer.
     */
    public abstract int getChildCount(int groupIndex);

    public abstract int getGroupId(int groupIndex);

    public abstract Object getHeaderItem(int groupIndex);

    public abstract Object getFooterItem(int groupIndex);

    public abstract View getHeaderView(int groupIndex, View convertView, ViewGroup parent);

    public abstract View getFooterView(int groupIndex, View convertView, ViewGroup parent);
}
