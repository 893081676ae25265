/*
 * Adapts a list of top-level categories into rows, each with a title, a nested grid of its child
 * categories and a clickable header that opens that category's goods list. Rows reuse their views
 * through a holder kept in the row tag, but every getView call builds a new SubCategoryAdapter for
 * the row's children.
 */
package com.elvonia.mobile.business.newcate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.DataBean;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<DataBean> data;
	private Context context;

	public CategoryAdapter(Context context, List<DataBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can exist before any data arrives.
		return null != data ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataBean item = data.get(position);

		ArrayList<DataBean.DataListBean> children = item.children;
		CategoryHolder holder;
		// Only a fresh row is inflated and searched for its three views; a recycled row takes the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home, null);
			holder = new CategoryHolder();
			holder.gridView = (GridViewForScrollView) convertView.findViewById(R.id.gridView);
			holder.titleView = (TextView) convertView.findViewById(R.id.blank);
			holder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cate);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}

		// children may be null; SubCategoryAdapter then reports zero cells and the grid stays
		// empty.
		SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(context, children);
		holder.titleView.setText(item.cate_name);
		holder.gridView.setAdapter(subCategoryAdapter);
		// The listener is replaced on every bind so a recycled row opens the category it now
		// shows, not the one it was first built for.
		holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = Router.categoryGoodsListNew(item.cate_id, item.cate_name).getIntent();
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class CategoryHolder {
		private RelativeLayout categoryLayout;
		private GridViewForScrollView gridView;
		private TextView titleView;
	}

}
