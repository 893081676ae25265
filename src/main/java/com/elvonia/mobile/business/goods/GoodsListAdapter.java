/*
 * Binds a list of Goods to rows inflated from horizontal_list_item, showing image, name and
 * current price, plus a struck-through old price only for discounted goods with flag 2. getView
 * reuses recycled rows through a ViewHolder stored in the view tag, so child lookups by id happen
 * once per row view. The list given to the constructor is used directly, and its size drives
 * getCount.
 */
package com.elvonia.mobile.business.goods;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> goods = new ArrayList<Goods>();

    private LayoutInflater inflater;

    public GoodsListAdapter(Context context, List<Goods> goods) {
        this.goods = goods;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the Goods at it, the same value getItemId gives.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Goods good = goods.get(position);
        ViewHolder viewHolder;
        // With no recycled row, inflate one and cache its child views in a ViewHolder tag;
        // otherwise reuse the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.horizontal_list_item, null);
            viewHolder.imageView = (LKNetworkImageView) convertView.findViewById(R.id.img_list_item);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_list_item);
            viewHolder.newPriceView = (TextView) convertView.findViewById(R.id.new_price);
            viewHolder.oldPriceView = (TextView) convertView.findViewById(R.id.old_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 以下加载数据
        viewHolder.imageView.setUrl(good.goodsImage);
        viewHolder.nameView.setText(good.goodsName);
        viewHolder.newPriceView.setText(good.price);
        // The old price shows only when marketPrice is non-empty, flag is 2 and marketPrice parses
        // larger than price. For example, flag 2, marketPrice "59.9" and price "39.9" show "￥59.9"
        // struck through. The empty and flag checks come first, so parseDouble runs only when both
        // pass, and both strings must then be numeric.
        if (!good.marketPrice.equals("") && good.flag == 2 && Double.parseDouble(good.marketPrice) > Double.parseDouble(good.price)) {
            viewHolder.oldPriceView.setText("￥" + good.marketPrice);
            // setFlags replaces the paint's whole flag set with strike-through alone.
            viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.oldPriceView.setVisibility(View.VISIBLE);
        } else {
            // Needed because a recycled row may still show a previous item's old price; INVISIBLE
            // keeps the space so rows stay aligned.
            viewHolder.oldPriceView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private LKNetworkImageView imageView;
        private TextView nameView;
        private TextView newPriceView;
        private TextView oldPriceView;
    }
}
