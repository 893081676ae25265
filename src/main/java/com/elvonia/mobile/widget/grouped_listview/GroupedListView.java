/*
 * Shows the groups of a GroupedListViewBaseAdapter in a ListView by wrapping it in GroupAdapter,
 * which flattens them into one run of rows: per group a header row, its children, then a footer
 * row. Every row query goes through locate, which walks the groups from the first to map a list
 * position to its group, its row within that group and the child's flat position in the wrapped
 * adapter. Data-set observers go straight to the wrapped adapter, so its change notifications
 * reach the list.
 */
package com.elvonia.mobile.widget.grouped_listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A ListView of grouped rows: per group its header, its children and its footer.
 */
public class GroupedListView extends ListView {

    public GroupedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Java picks this overload only when the argument's static type is GroupedListViewBaseAdapter;
     * passed as a plain ListAdapter, the grouped adapter would reach ListView unwrapped.
     */
    public void setAdapter(GroupedListViewBaseAdapter adapter) {
        super.setAdapter(new GroupAdapter(adapter));
    }

    /**
     * Lays the groups out in rows. Row kinds are view types 0 (header), 1 (footer) and 2 (child),
     * so a recycled view always comes back to the kind that made it.
     */
    private static class GroupAdapter extends BaseAdapter {

        private final GroupedListViewBaseAdapter groups;

        GroupAdapter(GroupedListViewBaseAdapter groups) {
            this.groups = groups;
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < groups.getGroupCount(); i++) {
                // Each group adds two rows for its header and footer: groups of 2 and 1 children
                // give 4 + 3 = 7 rows.
                count += groups.getChildCount(i) + 2;
            }
            return count;
        }

        /**
         * Returns {group, row in group, flat child position}; row 0 is the header and row
         * childCount + 1 the footer.
         */
        private int[] locate(int position) {
            int child = 0;
            for (int i = 0; i < groups.getGroupCount(); i++) {
                int rows = groups.getChildCount(i) + 2;
                if (position < rows) {
                    // With groups of 2 and 1 children, position 5 skips group 0's 4 rows, leaving
                    // 1 in group 1 with child = 2, so this returns {1, 1, 2}, and flat child 2 is
                    // group 1's first child. For a header the third value is child - 1 and goes
                    // unused.
                    return new int[]{i, position, child + position - 1};
                }
                position -= rows;
                child += rows - 2;
            }
            // Reached for any position at or past getCount.
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            int[] at = locate(position);
            return at[1] == 0 ? 0 : at[1] == groups.getChildCount(at[0]) + 1 ? 1 : 2;
        }

        @Override
        public Object getItem(int position) {
            int[] at = locate(position);
            switch (getItemViewType(position)) {
                case 0:
                    return groups.getHeaderItem(at[0]);
                case 1:
                    return groups.getFooterItem(at[0]);
                default:
                    return groups.getItem(at[2]);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so an id does not follow its item when groups change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] at = locate(position);
            switch (getItemViewType(position)) {
                case 0:
                    return groups.getHeaderView(at[0], convertView, parent);
                case 1:
                    return groups.getFooterView(at[0], convertView, parent);
                default:
                    return groups.getView(at[2], convertView, parent);
            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The ListView registers its observer here, so notifyDataSetChanged on the wrapped
            // adapter makes it recount rows through getCount.
            groups.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            groups.unregisterDataSetObserver(observer);
        }
    }
}
