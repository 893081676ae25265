/*
 * Lists filter groups, each row showing a group name, an expand icon and a nested grid of that
 * group's attributes drawn by AttrGridAdapter. Each group's expand flag decides whether its grid
 * shows every attribute or only the first three, and tapping the icon flips that flag. Tapping an
 * attribute toggles it and unchecks every other attribute in the same group, so a group holds at
 * most one checked entry. All of this state is written into the caller's items.
 */
package com.elvonia.mobile.business.old;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.mobile.data.ShopListData;
import com.elvonia.taocz.R;

import java.util.List;

/**
 * 筛选
 */
public class FilterListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so the check and expand flags written here land in the
	 * caller's objects.
	 */
	private List<ShopListData.FilertTempData> items;

	public FilterListAdapter(Context context,
			List<ShopListData.FilertTempData> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		FilterItemHolder holder;
		if (convertView == null) {
			holder = new FilterItemHolder();
			convertView = View
					.inflate(context, R.layout.item_goods_attr_list, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.attr_list_name);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.attr_list_img);
			holder.attrGrid = (GridView) convertView
					.findViewById(R.id.attr_list_grid);
			// A transparent selector keeps the grid's press highlight from covering the chip
			// backgrounds.
			holder.attrGrid.setSelector(new ColorDrawable(0));

			convertView.setTag(holder);
		} else {
			holder = (FilterItemHolder) convertView.getTag();
		}

		holder.nameView.setText(items.get(position).name);

		// A fresh grid adapter is made on every call, recycled rows included, so the grid always
		// shows the group at this position and the listeners below close over this adapter and
		// position.
		final AttrGridAdapter attrAdapter = new AttrGridAdapter(context);
		holder.attrGrid.setAdapter(attrAdapter);
		attrAdapter.updateItems(items.get(position).isNameIsChecked(),
				items.get(position).list);

		holder.iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (items.get(position).isNameIsChecked()) {
					((ImageView) v).setImageResource(R.drawable.sort_common_up);
				} else {
					((ImageView) v)
							.setImageResource(R.drawable.sort_common_down);
				}
				// Passes the negated flag before the toggle, so a true flag collapses the list to
				// three entries and a false flag expands it.
				attrAdapter.updateItems(!items.get(position).isNameIsChecked(),
						items.get(position).list);
				items.get(position).setNameIsChecked(
						!items.get(position).isNameIsChecked());
			}
		});
		// holder is assigned in two branches, so it is copied to a final local that the anonymous
		// listener can capture.
		final FilterItemHolder capturedHolder = holder;
		holder.attrGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int attrPosition, long id) {
				// attrPosition indexes the shown entries, which are always the first entries of
				// the group's list, so it indexes the full list too.
				items.get(position).list.get(attrPosition)
						.setChecked(
								!items.get(position).list.get(attrPosition)
										.isChecked());
				for (int i = 0; i < items.get(position).list.size(); i++) {
					if (i != attrPosition)
						items.get(position).list.get(i).setChecked(false);
				}
				// Uses the stored flag as it is and does not flip it, so the expand state stays
				// as it is while the list redraws.
				if (!items.get(position).isNameIsChecked()) {
					capturedHolder.iconView
							.setImageResource(R.drawable.sort_common_up);
				} else {
					capturedHolder.iconView
							.setImageResource(R.drawable.sort_common_down);
				}
				attrAdapter.updateItems(
						items.get(position).isNameIsChecked(),
						items.get(position).list);
			}
		});

		return convertView;
	}

	static class FilterItemHolder {
		public TextView nameView;
		public ImageView iconView;
		public GridView attrGrid;
	}

}
