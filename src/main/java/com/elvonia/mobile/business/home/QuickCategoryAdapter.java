/*
 * Feeds a grid of wide images that grows as it scrolls. It starts from ten identical OperationInfo
 * entries built in the constructor and, while there are fewer than 30 items, shows one extra
 * loading cell at the end. When that cell is requested, getView appends another batch, calls
 * notifyDataSetChanged and returns the loading view. Ordinary cells reuse convertView through a
 * holder tag, except when the recycled view is the loading cell.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class QuickCategoryAdapter extends BaseAdapter {
    private List<OperationInfo> items;
    private List<OperationInfo> seedItems = new ArrayList<OperationInfo>();
    private List<String> imageUrls = new ArrayList<String>();
    private Context context;

    public QuickCategoryAdapter(Context context, List<OperationInfo> items) {
        OperationInfo tmpInfo;
        for (int i = 0; i < 10; i++) {
            tmpInfo = new OperationInfo();
            tmpInfo.title = "测试";
            tmpInfo.icon = "http://img3.shop.example/store_0/ad/20151203/201512031332327877.jpg";
            tmpInfo.url = "elvonia://web?url=http%3A%2F%2Fwap.shop.example%2Findex.php%3Fapp%3DappTopic.h5_act%26act%3Dindex%26h5act_id%3D60%26cid%3D1%26storeId%3D18047";
            imageUrls.add("http://img2.shop.example//201510151142315431.png");
            seedItems.add(tmpInfo);
        }
        this.context = context;
        // items and seedItems are the same list, so each load appends the list to itself and
        // doubles it: 10 rows become 20, then 40.
        this.items = seedItems;
    }

    @Override
    public int getCount() {
        // While there are fewer than 30 items, one extra row is added for the loading cell: 10
        // items give 11 rows, 20 give 21, and 40 give 40.
        int size = this.items == null ? 0 : this.items.size();
        if (this.items != null && hasMoreItems()) {
            size += 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reaching the loading cell triggers the next batch. The loading view is returned now, and
        // the refresh from notifyDataSetChanged later binds this position to a real item.
        if (position == items.size()) {
            this.items.addAll(this.seedItems);
            notifyDataSetChanged();
            view = createLoadingView(parent, "加载中");
        } else if (position > this.items.size()) {
            return null;
        } else {
            QuickCategoryHolder holder = null;
            // The loading view carries the String tag "loadingCell" instead of a holder, so a
            // fresh view is inflated rather than casting that tag.
            if (convertView == null || "loadingCell".equals(convertView.getTag())) {
                holder = new QuickCategoryHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.quick_category_item, null);
                holder.image = (SimpleDraweeView) view.findViewById(R.id.net_img_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (QuickCategoryHolder) view.getTag();
            }
			// Fresco's aspect ratio is width over height, so a 500-pixel-wide cell gets 200 pixels
			// of height.
			holder.image.setAspectRatio(2.5f);
			holder.image.setImageURI(Uri.parse(items.get(position).icon));
        }

        return view;
    }

    private boolean hasMoreItems() {
        // Growth stops once the list reaches 30 items, and doubling from 10 ends at 40.
        return this.items.size() < 30;
    }

    /**
     * An empty loadingText leaves the layout's own text in place.
     */
    protected View createLoadingView(ViewGroup viewGroup, String loadingText) {
        View loadingView;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        loadingView = layoutInflater
                .inflate(R.layout.grid_item_loading, viewGroup, false);
       
        // The tag marks this view for getView's reuse check.
        loadingView.setTag("loadingCell");
        if (!TextUtils.isEmpty(loadingText)) {
            initializeLoadingText(loadingView, loadingText);
        }
        return loadingView;
    }

    private void initializeLoadingText(View loadingView, String text) {
        TextView loadingText = (TextView) loadingView.findViewById(R.id.title);
        loadingText.setText(text);
    }

    public final class QuickCategoryHolder {
		public SimpleDraweeView image;
    }
}
