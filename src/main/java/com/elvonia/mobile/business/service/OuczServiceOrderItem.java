/*
 * Row view for one service order, filled by setData from a ServiceOrderData and reused by the
 * order list adapter. setData writes the labelled text fields, shows or hides the remark, cancel
 * and contact views, and attaches click handlers. The shipping area opens a screen itself, while
 * cancel and contact clicks are passed to the OrderActionListener set through
 * setOrderActionListener. That listener must be set before the user clicks, because with none set
 * those buttons do nothing.
 */
package com.elvonia.mobile.business.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.ServiceOrderData;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

/**
 * 服务订单列表界面Item
 */
public class OuczServiceOrderItem extends LinearLayout
{

    private TextView orderNoText;
    private TextView statusText;
    private TextView serviceItemText;
    private TextView serviceTimeText;
    private TextView contextText;
    private TextView addressText;
    private TextView contactText;
    private TextView remarkText;
    private Button contactButton;
    private Button cancelButton;
    private LinearLayout detailsContainer;
    private RelativeLayout logisticsLayout;
    /**
     * Receives cancel and contact clicks; while null, those clicks are ignored.
     */
    private OrderActionListener actionListener;

    public OuczServiceOrderItem(Context context) {
        this(context, null);
    }

    public OuczServiceOrderItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuczServiceOrderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.oucz_service_order_item, this);

        detailsContainer = (LinearLayout) findViewById(R.id.goods_details_content);
        orderNoText = (TextView) findViewById(R.id.service_order_item_name);
        statusText = (TextView) findViewById(R.id.service_order_item_status);
        logisticsLayout = (RelativeLayout) findViewById(R.id.oucz_order_forman_wuliu);
        contextText = (TextView) findViewById(R.id.service_order_item_context);
        serviceItemText = (TextView) findViewById(R.id.service_order_item_fwxm);
        serviceTimeText = (TextView) findViewById(R.id.service_order_item_fwsj);
        addressText = (TextView) findViewById(R.id.service_order_item_fwdz);
        contactText = (TextView) findViewById(R.id.service_order_item_lxr);
        remarkText = (TextView) findViewById(R.id.service_order_item_wl);
        contactButton = (Button) findViewById(R.id.service_order_item_btn);
        cancelButton = (Button) findViewById(R.id.service_order_cancel_btn);

    }

    public void setData(final ServiceOrderData data) {
        orderNoText.setText("订单号：" + data.getOrder_sn());
        statusText.setText(data.getStatus());
        contextText.setText(data.getOrder_action());
        serviceItemText.setText("服务项目：" + data.getService_name()+"-"+data.getItem_name());
        serviceTimeText.setText("服务时间：" + data.getNeed_time());
        addressText.setText("服务地址：" + data.getAddress());
        // The mobile number wins; the landline appears only when the mobile is empty, giving e.g.
        // "联系方式：name(landline)".
        if(TextUtils.isEmpty(data.getPhone_mob())){
            contactText.setText("联系方式：" + data.getContact()+"("+data.getPhone_tel()+")");
        }else {
            contactText.setText("联系方式：" + data.getContact()+"("+data.getPhone_mob()+")");
        }
        // Visibility is set in both branches because rows are reused: a row that last showed a
        // remark would otherwise keep it for an order without one.
        if (TextUtils.isEmpty(data.getRemark())) {
            remarkText.setVisibility(GONE);
        } else {
            remarkText.setVisibility(VISIBLE);
            remarkText.setText("订单备注：" + data.getRemark());
        }
        // Opens the shipping screen, keyed by the order number that the intent carries as its
        // order id.
        logisticsLayout.setOnClickListener(new OnClickListener() {//查看物流
            @Override
            public void onClick(View view) {
                Intent intent = Router.serviceShipping().setOrderId(data.getOrder_sn()).getIntent();
                getContext().startActivity(intent);
            }
        });

        // Only a flag of exactly 1 shows the cancel button; any other value hides it. A click
        // reports this order's number to the listener.
        if (data.getCan_cancel() == 1) {
            cancelButton.setVisibility(VISIBLE);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onCancelOrder(data.getOrder_sn());
                    }
                }
            });
        } else {
            cancelButton.setVisibility(GONE);
        }

        // Contact follows the same rule: 1 shows the button, and a click passes the staff phone to
        // the listener.
        if (data.getCan_contact() == 1) {
            contactButton.setVisibility(VISIBLE);
            contactButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onContactStaff(data.getStaff_phone());
                    }
                }
            });
        } else {
            contactButton.setVisibility(GONE);
        }
    }

    public void setOrderActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Callbacks the hosting screen implements for row actions; OuczForManFragment answers
     * onCancelOrder by sending a cancel request.
     */
    public interface OrderActionListener {
        void onCancelOrder(String order_sn);

        void onContactStaff(String staffPhone);
    }
}
