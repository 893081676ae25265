/*
 * Supplies one network image per OperationInfo, inflating a fresh item_adimage view for every
 * position instead of reusing convertView. An image becomes tappable only when its url is
 * non-empty, and a tap routes that url through RouteIntent.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.intent.RouteIntent;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.taocz.R;

import java.util.List;

public class AdImageAdapter extends BaseAdapter {
	private List<OperationInfo> items;
	private Context context;
	public AdImageAdapter(Context context,List<OperationInfo> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LKNetworkImageView imageView = (LKNetworkImageView) LayoutInflater.from(context)
				.inflate(R.layout.item_adimage, parent,false);
		imageView.setUrl(items.get(position).icon);
		// url must be non-null here; an empty url leaves the image with no click listener.
		if(!items.get(position).url.equals("")){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new RouteIntent(items.get(position).url)
							.getIntent();
					// Any exception from starting the routed activity is caught and dropped, so a
					// failed tap does nothing.
					try {
						context.startActivity(intent);
					} catch (Exception ex) {
					}
				}
			});
		}
		
		return imageView;
	}

}
