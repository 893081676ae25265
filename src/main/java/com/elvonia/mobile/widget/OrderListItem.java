/*
 * Inflates order_list_item into itself at construction and keeps its store name, goods container
 * and fee views. setData then fills them from one PackageOrder, inflating an order_goods_item row
 * per goods.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.PackageOrder;
import com.elvonia.taocz.R;
import com.elvonia.util.ImageUtils;

/**
 * One store's package on the pay screen: the store name, a row per goods and the shipping fee
 * (with the full-reduction amount when there is one).
 */
public class OrderListItem extends LinearLayout {

    private TextView storeNameView;

    private LinearLayout goodsContainer;

    private TextView shippingFeeView;

    public OrderListItem(Context context) {
        super(context);
        inflate(context, R.layout.order_list_item, this);
        storeNameView = (TextView) findViewById(R.id.txt_store_name);
        goodsContainer = (LinearLayout) findViewById(R.id.goods_container);
        shippingFeeView = (TextView) findViewById(R.id.txt_shipping_fee);
    }

    public void setData(PackageOrder data) {
        storeNameView.setText(data.packageInfo.storeName);
        // Example: a shipping fee of 10 with a full-reduction amount of 5 gives the fee text
        // followed by the reduction, both formatted by ImageUtils.formatPrice; a reduction of zero
        // or less leaves only the fee.
        String fee = "运费：￥" + ImageUtils.formatPrice(data.packageInfo.shippingFee);
        if (data.packageInfo.mjMoney > 0) {
            fee += "  满减：-￥" + ImageUtils.formatPrice(data.packageInfo.mjMoney);
        }
        shippingFeeView.setText(fee);

        // Cleared so a second setData replaces the rows instead of adding to them; goodsList is
        // iterated without a check, so it must be non-null.
        goodsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Goods goods : data.goodsList) {
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params and is added exactly once below.
            View row = inflater.inflate(R.layout.order_goods_item, goodsContainer, false);
            ((LKNetworkImageView) row.findViewById(R.id.net_img_goods_icon)).setUrl(goods.goodsImage);
            ((TextView) row.findViewById(R.id.txt_goods_title)).setText(goods.goodsName);
            ((TextView) row.findViewById(R.id.txt_goods_price)).setText("￥" + goods.price);
            ((TextView) row.findViewById(R.id.txt_goods_count)).setText("x" + goods.amount);
            goodsContainer.addView(row);
        }
    }
}
