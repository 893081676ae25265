/*
 * Shows a group-buy activity: its title, price and price description, plus up to three goods
 * images, with the more text shown when there are over three goods. setValue binds the data, sets
 * visibility from the number of goods, and installs a click handler that opens a keyword goods
 * search for the activity's id.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.Activities;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

import java.util.List;

public class GoodsGroupPurchaseItem extends LinearLayout {

    private TextView labelPrice;
    private TextView labelPriceName;
    private TextView activityLabel;
    private LKNetworkImageView image1;
    private LKNetworkImageView image2;
    private LKNetworkImageView image3;
    private TextView moreText;
    private LinearLayout imageRow;
    /**
     * Kept so the click handler can start the search activity.
     */
    private Context context;
    private List<Goods> goodsList;

    public GoodsGroupPurchaseItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public GoodsGroupPurchaseItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsGroupPurchaseItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.group_purchase_item, this);
        initViews();
    }

    private void initViews() {
        activityLabel = (TextView) findViewById(R.id.activity_label);
        labelPrice = (TextView) findViewById(R.id.goods_labelprice);
        labelPriceName = (TextView) findViewById(R.id.goods_labelprice_name);
        moreText = (TextView) findViewById(R.id.text_more);
        imageRow = (LinearLayout) findViewById(R.id.linear_image3);
        image1 = (LKNetworkImageView) findViewById(R.id.goods_group_image1);
        image2 = (LKNetworkImageView) findViewById(R.id.goods_group_image2);
        image3 = (LKNetworkImageView) findViewById(R.id.goods_group_image3);
    }

    public void setValue(final Activities activities) {
        // The view is hidden for missing or short data and shown again when valid data is bound.
        if (activities == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (activities.activity != null) {
                // Without an activity, the labels keep whatever text they held before.
                activityLabel.setText(activities.activity.title);
                labelPrice.setText("￥" + activities.activity.price);
                labelPriceName.setText(activities.activity.priceDesc);
            }
            goodsList = activities.goodsList;
            setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
		            // Checks for an activity at tap time, since setValue also accepts data without
		            // one.
		            if (activities.activity == null) {
		                return;
		            }
		            Intent intent = Router.searchGoodsListByKeyword(String.valueOf(activities.activity.aId)).getIntent();
		            // The new-task flag lets startActivity work when the stored context is not an
		            // Activity.
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(intent);
					
				}
			});
            // The goods count picks the layout. Exactly 3 shows the image row without the more
            // text; over 3 shows both; 2 loads two images but hides the row; 0 or 1 hides the
            // whole item. For example, 5 goods show the first three images and the more text.
            if (goodsList.size() == 3) {
                imageRow.setVisibility(VISIBLE);
                image1.setUrl(goodsList.get(0).goodsImage);
                image2.setUrl(goodsList.get(1).goodsImage);
                image3.setUrl(goodsList.get(2).goodsImage);
                moreText.setVisibility(GONE);
            } else if (goodsList.size() > 3) {
                imageRow.setVisibility(VISIBLE);
                image1.setUrl(goodsList.get(0).goodsImage);
                image2.setUrl(goodsList.get(1).goodsImage);
                image3.setUrl(goodsList.get(2).goodsImage);
                moreText.setVisibility(VISIBLE);
            } else if (goodsList.size() == 2) {
                image1.setUrl(goodsList.get(0).goodsImage);
                image2.setUrl(goodsList.get(1).goodsImage);
                imageRow.setVisibility(GONE);
                moreText.setVisibility(GONE);
            } else {
                // Hides the item even though setVisibility(VISIBLE) ran above. The text and click
                // handler set earlier stay in place but are not shown.
                setVisibility(GONE);
            }
        }
    }
}
