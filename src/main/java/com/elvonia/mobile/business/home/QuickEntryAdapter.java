/*
 * Supplies icon cells for a list or grid of OperationInfo entries, loading each icon URL through
 * the application's shared image loader from ImageCacheProvider. setItems only stores the list,
 * and getCount treats a null list as empty. getView reuses convertView and its tagged holder, so
 * each cell is inflated and looked up once.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonia.net.ImageCacheProvider;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.taocz.R;

import java.util.List;

public class QuickEntryAdapter extends BaseAdapter {

    private Context context;
    private List<OperationInfo> items;

    public QuickEntryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<OperationInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes straight into the list given to setItems.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow entries across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickEntryHolder holder;
        // A new cell is inflated with parent for its layout params but not attached, and its
        // holder is stored as the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.quick_entry_item,
                    parent, false);
            holder = new QuickEntryHolder();
            holder.icon = (LKNetworkImageView) convertView.findViewById(R.id.net_img_icon);
            convertView.setTag(holder);
        } else {
            holder = (QuickEntryHolder) convertView.getTag();
        }
        OperationInfo info = (OperationInfo) getItem(position);
        // Sets the icon URL again on every call, since a reused cell still holds the previous
        // entry's holder.
        holder.icon.setImageUrl(info.icon, ImageCacheProvider.getImageLoader(
                LKApplication.getInstance()));
        return convertView;
    }

    private class QuickEntryHolder {
        public LKNetworkImageView icon;
        public TextView label;
    }
}
