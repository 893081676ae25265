/*
 * Feeds one group of selectable attribute chips to a grid, drawing checked entries on the selected
 * shape with white text and the rest on the unselected shape with gray text. Callers push data
 * through updateItems, which replaces the shown entries and redraws. The held list shares its
 * entry objects with the caller's list, so check flags set elsewhere show on the next redraw.
 */
package com.elvonia.mobile.business.old;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonia.mobile.data.ShopListData;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性
 */
public class AttrGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null; updateItems clears and refills it rather than replacing it.
	 */
	private List<ShopListData.TempDataV0> attrs = new ArrayList<ShopListData.TempDataV0>();

	public AttrGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return attrs == null ? 0 : attrs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttrItemHolder holder;
		if (convertView == null) {
			holder = new AttrItemHolder();
			convertView = View.inflate(context, R.layout.item_goods_attrs, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.attr_name);
			convertView.setTag(holder);
		} else {
			holder = (AttrItemHolder) convertView.getTag();
		}
		holder.nameView.setText(attrs.get(position).name);
		if (attrs.get(position).isChecked()) {
			holder.nameView
					.setBackgroundResource(R.drawable.goods_attr_selected_shape);
			holder.nameView.setTextColor(Color.WHITE);
		} else {
			holder.nameView
					.setBackgroundResource(R.drawable.goods_attr_unselected_shape);
			holder.nameView.setTextColor(Color.GRAY);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public  void updateItems(boolean isChecked,
			List<ShopListData.TempDataV0> list) {
		// A null or empty list returns early and leaves the previous entries on screen. Example: a
		// five-entry list with isChecked false shows entries 0 to 2, so getCount gives 3; with
		// isChecked true all five show.
		if (list == null || list.size() == 0)
			return;
		attrs.clear();
		if (isChecked) {
			attrs.addAll(list);
		} else {
			// 收起时最多显示前三项
			for (int i = 0; i < list.size() && i < 3; i++) {
				attrs.add(list.get(i));
			}
		}

		notifyDataSetChanged();
	}

	static class AttrItemHolder {
		public TextView nameView;
	}

}
