/*
 * Shows the OperationInfo list supplied through setItems, one rounded, stretched image per row.
 * getView recycles convertView through a tag holder and sizes the image only when a view is first
 * inflated. Every bind sets the image URL through the shared ImageLoader and applies a corner
 * radius of 10.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.widget.LKRoundCornerImageView;
import com.elvonia.net.ImageCacheProvider;
import com.elvonia.taocz.R;
import com.elvonia.util.DisplayUtils;

import java.util.List;

public class OperationImageAdapter extends BaseAdapter {
    private Context context;
    private List<OperationInfo> items;

    public OperationImageAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<OperationInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list, so setItems must run before any lookup; getCount handles that
        // case by returning 0.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperationImageHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.quick_category_item, parent, false);
            holder = new OperationImageHolder();
            holder.image = (LKRoundCornerImageView) convertView.findViewById(R.id.net_img_icon);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// Height is 35% of the screen width minus 20dp. For example, a 1080-pixel width where
			// 20dp converts to 60 pixels gives (1080 - 60) x 0.35 = 357 pixels.
			params.height = (int)((AppHelper.getLocationStore().getWidth() - DisplayUtils.dip2px(context,20.0f)) * 0.35);
			holder.image.setLayoutParams(params);
			// FIT_XY stretches the bitmap to fill both dimensions, ignoring its aspect ratio.
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (OperationImageHolder) convertView.getTag();
        }

        OperationInfo item = (OperationInfo) this.getItem(position);
        holder.image.setImageUrl(item.icon, ImageCacheProvider.getImageLoader(LKApplication.getInstance()));
		holder.image.setRectAdius(10.0f);
        return convertView;
    }

    private class OperationImageHolder {
        public LKRoundCornerImageView image;
        public TextView titleView;
        public TextView subtitleView;
    }
}
