/*
 * Shows one home-page goods tile, filling an image, title and price from a GoodsListBean in bind.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.HomeData;
import com.elvonia.taocz.R;

public class GoodsShow extends RelativeLayout {
    private TczNetworkImageView image;

    private TextView titleView;

    private TextView priceView;

    private OnAddGoodsClickListener addGoodsListener;

    private Goods goods;

    public GoodsShow(Context context) {
        this(context, null);
    }

    public GoodsShow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.oucz_goods_show, this);
        initViews();
    }

    private void initViews() {
        image = (TczNetworkImageView) findViewById(R.id.goods_img);
        titleView = (TextView) findViewById(R.id.brief_goods_name);
        priceView = (TextView) findViewById(R.id.brief_goods_price);
    }

    /**
     * Every field is overwritten on each call, so one tile can be rebound to other goods.
     */
    public void bind(HomeData.LouListBean.GoodsListBean goods) {
        image.setUrl(goods.getIcon());
        titleView.setText( goods.getTitle());

        // An empty or null price clears the text rather than showing a lone currency sign, which
        // also wipes any text left from an earlier bind.
        if (TextUtils.isEmpty(goods.getPrice())) {
            priceView.setText("");
        } else {
            priceView.setText("\uffe5" + goods.getPrice());
        }
    }

    public void setOnAddGoodsClickListener(OnAddGoodsClickListener listener) {
        this.addGoodsListener = listener;
    }

    /**
     * Callback type for add-goods taps, separate from the one in GoodsBriefShow.
     */
    public static interface OnAddGoodsClickListener {
        public void onAddGoodsClick(View iconView);
    }
}
