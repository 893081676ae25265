/*
 * Feeds the nested grid in each category row: every cell shows a sub-category name and image and
 * opens that sub-category's goods list when clicked. Cells reuse their views through a holder kept
 * in the view tag.
 */
package com.elvonia.mobile.business.newcate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.DataBean;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<DataBean.DataListBean> items;

	public SubCategoryAdapter(Context context, List<DataBean.DataListBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null child list gives zero cells, so a category with no children shows an empty grid.
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataBean.DataListBean item = items.get(position);

		SubCategoryHolder holder;

		// Only a fresh cell is inflated and searched for its views; a recycled cell reads the
		// holder from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_category, null);

			holder = new SubCategoryHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.item_home_name);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.imageView = (TczNetworkImageView) convertView.findViewById(R.id.item_album);
			convertView.setTag(holder);
		} else {
			holder = (SubCategoryHolder) convertView.getTag();
		}

		holder.nameText.setText(item.cate_name);
		holder.imageView.setUrl(item.gcatelog);
		// The listener is replaced on every bind so a recycled cell opens the sub-category it
		// currently shows.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = Router.categoryGoodsListNew(item.cate_id, item.cate_name).getIntent();
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class SubCategoryHolder {
		private TextView nameText;
		private LinearLayout container;
		private TczNetworkImageView imageView;
	}

}
