/*
 * A card for one group-buy goods entry: it inflates its layout into itself, then bindData fills
 * the image, name, price, sales count and up to two staff portraits from a list bean. Clicking the
 * card opens the goods detail screen, and the buy button opens the pay-order screen with the bean
 * attached. bindData can run again to rebind the card; each call replaces both click listeners.
 */
package com.elvonia.mobile.business.newcate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

public class SmgItem extends FrameLayout {

    private RelativeLayout itemLayout;
    private TczNetworkImageView goodsImage;
    private TextView goodsName, goodsPrice, groupNum;
    private TczNetworkImageView peopleImage1, peopleImage2;
    private Button buyButton;

    public SmgItem(Context context) {
        // The shorter constructors chain to the three-argument one, so the views are inflated and
        // found however the card is created.
        this(context, null);
    }

    public SmgItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmgItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to the card, so the findViewById calls
        // below search the card itself.
        inflate(getContext(), R.layout.home_list_item, this);
        itemLayout = (RelativeLayout) findViewById(R.id.item_rlayout);
        goodsImage = (TczNetworkImageView) findViewById(R.id.goods_img);
        goodsName = (TextView) findViewById(R.id.goods_name);
        goodsPrice = (TextView) findViewById(R.id.goods_price);
        groupNum = (TextView) findViewById(R.id.tuan_num);
        peopleImage1 = (TczNetworkImageView) findViewById(R.id.tuan_people_img1);
        peopleImage2 = (TczNetworkImageView) findViewById(R.id.tuan_people_img2);
        buyButton = (Button) findViewById(R.id.go_buy);
    }


    /**
     * Card views are set from item; portrait views are shown or hidden to match the item's
     * staff.
     */
    public void bindData(final HomeListData.GoodsBean.ListBean item) {
        goodsImage.setUrl(item.getBase().getDefault_image());
        goodsName.setText(item.getBase().getGoods_name());
        // The price comes from the first spec, so the item needs at least one; a price of 12.5
        // shows as "￥12.5".
        goodsPrice.setText("￥" + item.getSpecs().get(0).getPrice());
        groupNum.setText("已团" + item.getSales() + "件");
        // Portraits follow the staff count: none hides both, one shows only the first, and two or
        // more show the first two and ignore the rest. Every branch sets both visibilities, so a
        // rebound card drops portraits left from a previous item.
        if (item.getStaff() == null || item.getStaff().size() == 0) {
            peopleImage1.setVisibility(GONE);
            peopleImage2.setVisibility(GONE);
        } else if (item.getStaff().size() == 1) {
            peopleImage1.setVisibility(VISIBLE);
            peopleImage1.setUrl(item.getStaff().get(0).getPortrait());
            peopleImage2.setVisibility(GONE);
        } else {
            peopleImage1.setVisibility(VISIBLE);
            peopleImage2.setVisibility(VISIBLE);
            peopleImage1.setUrl(item.getStaff().get(0).getPortrait());
            peopleImage2.setUrl(item.getStaff().get(1).getPortrait());
        }

        // item is final so each listener acts on the bean bound by this call.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(Router.goodsDetail(item.getBase().getGoods_id(),"").getIntent());
            }
        });

        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(Router.payOrder().setBean(item)
                        .setFlag("0")
                        .getIntent());
            }
        });
    }


}
