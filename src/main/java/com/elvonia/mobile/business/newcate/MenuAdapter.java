/*
 * Backs the left-hand category menu, drawing the name at the selected index white with red text
 * and every other name in the other colors. Callers set the selection and must then notify the
 * adapter so rows are redrawn.
 */
package com.elvonia.mobile.business.newcate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonia.taocz.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private List<String> names;
	/**
	 * Starts at 0, so the first name looks selected before any click; an index outside the list is
	 * stored as given and leaves every row unselected.
	 */
	private int selectedIndex = 0;
	private Context context;

	public MenuAdapter(Context context, List<String> names) {
		this.names = names;
		this.context = context;
	}

	public int getSelected() {
		return selectedIndex;
	}

	public void setSelected(int selected) {
		this.selectedIndex = selected;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuHolder holder;
		if (convertView == null) {
			holder = new MenuHolder();
			convertView = View.inflate(context, R.layout.item_menu, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (MenuHolder) convertView.getTag();
		}
		// Both branches set background and text color because a recycled row may still carry the
		// highlight from another position.
		if (position == selectedIndex) {
			holder.nameText.setBackgroundColor(Color.WHITE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.backgroun11d));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.nameText.setText(names.get(position));

		return convertView;
	}

	static class MenuHolder {
		private TextView nameText;
	}

}
