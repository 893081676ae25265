/*
 * Fills an order row from an Order and forwards its button clicks. onFinishInflate looks up the
 * child views and wires the three buttons to this view, so the row must come from its layout
 * before bindOrder is called. bindOrder stores the order, sets the texts, rebuilds one image per
 * goods and picks the button visibility. onClick then reads that stored order to pass its ids or
 * share to the listener set with setOrderActionListener.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.Order;
import com.elvonia.mobile.data.Share;
import com.elvonia.taocz.R;

/**
 * An order row: the root of item_order_layout, whose views it fills. Pay and cancel show while the
 * order is unpaid and not cancelled, share while the order has something to share.
 */
public class OrderItem extends LinearLayout implements View.OnClickListener {

    private TextView orderSnView;

    private TextView statusView;

    private TextView timeView;

    private TextView priceView;

    private LinearLayout goodsContainer;

    private View cancelButton;

    private View payButton;

    private View shareButton;

    private OnOrderActionListener actionListener;

    private Order order;

    public OrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        orderSnView = (TextView) findViewById(R.id.txt_order_sn);
        statusView = (TextView) findViewById(R.id.txt_order_status);
        timeView = (TextView) findViewById(R.id.txt_order_time);
        priceView = (TextView) findViewById(R.id.txt_total_price);
        goodsContainer = (LinearLayout) findViewById(R.id.goods_container);
        cancelButton = findViewById(R.id.btn_cancel_order);
        payButton = findViewById(R.id.btn_pay_order);
        shareButton = findViewById(R.id.btn_share_order);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void setOrderActionListener(OnOrderActionListener listener) {
        this.actionListener = listener;
    }

    public void bindOrder(Order order) {
        this.order = order;
        // The same number the order detail shows.
        orderSnView.setText("1".equals(order.base.isOrder) ? order.base.orderSnMain : order.base.taoOrderSn);
        statusView.setText(order.base.packageStatus);
        timeView.setText(order.base.addTime);
        priceView.setText("￥" + order.base.needPayPrice);

        // Cleared first because a row may be bound again; without it images from earlier orders
        // would pile up behind the new ones.
        goodsContainer.removeAllViews();
        if (order.goodsList != null) {
            // 60dp in pixels; for example at density 2 each thumbnail is 120 pixels square with a
            // right margin of 120 / 6 = 20 pixels.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            for (Order.Goods goods : order.goodsList) {
                LKNetworkImageView image = new LKNetworkImageView(getContext());
                image.setUrl(goods.goodsImage);
                LayoutParams params = new LayoutParams(size, size);
                params.rightMargin = size / 6;
                goodsContainer.addView(image, params);
            }
        }

        // Example: payStatus 0 with state "0" shows pay and cancel; payStatus 1, or state "1",
        // hides both.
        boolean open = order.base.payStatus == 0 && !"1".equals(order.base.state);
        cancelButton.setVisibility(open ? VISIBLE : GONE);
        payButton.setVisibility(open ? VISIBLE : GONE);
        shareButton.setVisibility(order.share != null ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are dropped, not kept for later.
        if (actionListener == null) {
            return;
        }
        if (v == cancelButton) {
            actionListener.onCancelClick(order.base.orderId, order.base.orderSnMain);
        } else if (v == payButton) {
            actionListener.onPayClick(order.base.orderId, order.base.orderSnMain);
        } else {
            // Only the three buttons get this view as their click listener, so the remaining case
            // is the share button.
            actionListener.onShareClick(order.share);
        }
    }

    public interface OnOrderActionListener {
        void onCancelClick(String orderId, String orderSn);

        void onPayClick(String orderId, String orderSn);

        void onShareClick(Share share);
    }
}
