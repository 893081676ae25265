/*
 * Row view for one entry in a service list: it inflates the service item layout and shows the
 * name, the image and a starting price. bind also wires the action button to start the
 * Router.ensureService intent for the item's id. A null item leaves the row as it was.
 */
package com.elvonia.mobile.business.service;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.ServiceListItem;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

/**
 * 每个服务项
 */
class OuczServiceItem extends LinearLayout {
    private TczNetworkImageView image;
    private TextView nameText;
    private TextView oldPriceText;
    private TextView newPriceText;
    private Button actionButton;

    public OuczServiceItem(Context context) {
        this(context, null);
    }

    public OuczServiceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuczServiceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.service_list_item, this);
        image = (TczNetworkImageView) findViewById(R.id.goods_img);
        nameText = (TextView) findViewById(R.id.service_name);
        newPriceText = (TextView) findViewById(R.id.service_new_price);
        oldPriceText = (TextView) findViewById(R.id.service_old_price);
        actionButton = (Button) findViewById(R.id.service_item_btn);
    }

    public void bind(final ServiceListItem item) {
        if (item != null) {
            nameText.setText(item.getItem_name());
            image.setUrl(item.getItem_img());
            // "0".startsWith(price) is true only when price is "" or "0", and in those cases the
            // price line is blanked; any other value, e.g. "99", shows as "￥99起".
            if("0".startsWith(item.price)){
                newPriceText.setText("");
            }else {
                newPriceText.setText("￥" + item.price + "起");
            }
            // The listener captures this item, so rebinding a reused row replaces it with the new
            // item's id.
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Router.ensureService().setItemId(item.getItem_id()).getIntent();
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
