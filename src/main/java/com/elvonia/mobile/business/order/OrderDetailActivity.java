/*
 * Shows the details of one order: the launching intent supplies the order, an optional share
 * object and the order serial number, and the activity finishes at once if it has neither an order
 * nor a serial number. The summary sits in a header view added to a ListView, and GoodsAdapter
 * renders the order's goods as rows below it. bindOrderDetails copies the order's fields into the
 * header, but it runs only when the intent carries a full order; with only a serial number, the
 * views are set up, nothing is bound and the adapter shows no rows. Tapping a goods row opens that
 * goods' detail page. Tapping the shipping area opens shipping tracking for the order's
 * taoOrderSn, or shows a toast when there is no shipping description.
 */
package com.elvonia.mobile.business.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.log.Logger;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.Order;
import com.elvonia.mobile.data.Share;
import com.elvonia.mobile.intent.OrderDetailIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.OrderDetailRequest;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.mobile.widget.DragableView;
import com.elvonia.taocz.R;

import java.text.DecimalFormat;

public class OrderDetailActivity extends LKTitleBarActivity implements View.OnClickListener {

    /**
     * Source for the header, the goods rows and both click handlers. It is null when the activity
     * was started with only a serial number.
     */
    private Order order;
    OrderDetailIntent params;
    private Context context;
    /**
     * Only decides whether the share button is shown in bindOrderDetails.
     */
    private Share share;
    private ListView goodsListView;
    private GoodsAdapter goodsAdapter;
    private OrderDetailRequest request;
    private TextView txtShippingDescription, txtShippingUpdatedTime, txtReceivingTime, txtOrderStatus, txtReceivingCode,
            txtOrderTime, txtRemark, txtShippingTime, txtDiscountAmount, txtPostage, txtPaymentType,
            txtInvoiceInfo, txtOrderSn, txtTotalPrice;
    private LinearLayout remarkLayout, invoiceLayout, arrivalCodeLayout;
    private LinearLayout discountLayout;
    private ViewGroup shippingInfoContainer;
    private View headerView;
    private DragableView shareView;
    /**
     * Order total minus discount, set in bindOrderDetails just before it is formatted.
     */
    private Double totalPrice;
    private TextView personNameTextView;
    private TextView addressTextView;
    private TextView phoneNumberTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = new OrderDetailIntent(getIntent());
        order = params.getOrder();
        share = params.getShare();
        // At least one of the two identifiers is needed. The early return skips setContentView, so
        // no view fields are ever assigned on this path.
        if (order == null && TextUtils.isEmpty(params.getOrderSnMain())) {
            Logger.error("Start OrderDetailActivity without neither order id nor order parcelable.");
            finish();
            return;
        }
        context = this;
        setContentView(R.layout.order_detail);
        initViews();
        // bindOrderDetails dereferences order.base and order.extmMsg without checks, so it must
        // run only with a non-null order and after initViews has looked up every view it
        // writes to.
        if (order != null) {
            bindOrderDetails();
        }

    }

    /**
     * Sets the title, looks up every view and wires the adapter and listeners, so it must run
     * after setContentView and before any binding.
     */
    private void initViews() {
        getTitleBar().setTitle("订单详情");

        goodsListView = (ListView) this.findViewById(R.id.list_all_goods);
        shareView = (DragableView) this.findViewById(R.id.order_share_btn);
        shareView.setParentView(this.goodsListView);
        shareView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                         }
                                     }
        );

        // Inflated with a null parent so it can be added as a list header; the fields below are
        // then found through the header view itself.
        headerView = getLayoutInflater().inflate(R.layout.order_detail_without_goods, null);
        // The header is added before setAdapter on the following lines. This shifts every adapter
        // position by one, which is why the item click listener subtracts one.
        goodsListView.addHeaderView(headerView);

        discountLayout = (LinearLayout) headerView.findViewById(R.id.discount_view);
        txtShippingDescription = (TextView) headerView.findViewById(R.id.txt_shipping_description);
        txtShippingUpdatedTime = (TextView) headerView.findViewById(R.id.txt_shipping_updated_time);
        txtReceivingTime = (TextView) headerView.findViewById(R.id.txt_receiving_time);
        txtRemark = (TextView) headerView.findViewById(R.id.txt_remark);
        txtOrderSn = (TextView) headerView.findViewById(R.id.txt_order_sn);
        txtOrderStatus = (TextView) headerView.findViewById(R.id.txt_order_status);
        txtReceivingCode = (TextView) headerView.findViewById(R.id.txt_receiving_code);
        txtOrderTime = (TextView) headerView.findViewById(R.id.txt_order_time);
        txtShippingTime = (TextView) headerView.findViewById(R.id.txt_shipping_time);
        txtDiscountAmount = (TextView) headerView.findViewById(R.id.txt_discount_amount);
        txtPostage = (TextView) headerView.findViewById(R.id.txt_postage);
        txtPaymentType = (TextView) headerView.findViewById(R.id.txt_payment_type);
        txtInvoiceInfo = (TextView) headerView.findViewById(R.id.txt_invoice_info);
        remarkLayout = (LinearLayout) headerView.findViewById(R.id.linear_remark);
        invoiceLayout = (LinearLayout) headerView.findViewById(R.id.linear_invoice);
        goodsAdapter = new GoodsAdapter();
        goodsListView.setAdapter(goodsAdapter);

        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // The list position is mapped back to a goodsList index, so position 1 is
                    // goods 0. Goods rows exist only when the adapter count is above zero, which
                    // requires a non-null order.
                    Intent intent = Router.goodsDetail(order.goodsList.get(position - 1).goodsId, order.goodsList.get(position - 1).specId).getIntent();
                    startActivity(intent);
                }
            }
        });

        shippingInfoContainer = (ViewGroup) headerView.findViewById(R.id.parent_shipping_info);
        // The activity is the listener, and onClick below dispatches on the view id.
        shippingInfoContainer.setOnClickListener(this);

        txtTotalPrice = (TextView) headerView.findViewById(R.id.txt_total_price);
        arrivalCodeLayout = (LinearLayout) headerView.findViewById(R.id.mLinearLayoutArrivalCode);

        personNameTextView = (TextView) headerView.findViewById(R.id.order_txt_person_name);
        phoneNumberTextView = (TextView) headerView.findViewById(R.id.order_txt_phone_number);
        addressTextView = (TextView) headerView.findViewById(R.id.order_txt_address);


    }

    private void bindOrderDetails() {

        // When there is no shipping message, both shipping text views keep whatever the layout
        // gives them.
        if (order.shippingmsg != null) {
            // An empty description is replaced by a fixed placeholder, so the row never appears
            // blank.
            txtShippingDescription.setText(TextUtils.isEmpty(order.shippingmsg.description) ? "宝贝还没有配送哦！" : order.shippingmsg.description);
            txtShippingUpdatedTime.setText(TextUtils.isEmpty(order.shippingmsg.creatTime) ? "" : order.shippingmsg.creatTime);
        }

        if (share == null) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }

        // The discount row appears only for a non-zero discount, but txtDiscountAmount is filled
        // further down in either case.
        if (order.base.discount == 0) {
            discountLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
        }

        // An empty shipping value shows a fixed placeholder instead.
        if (!TextUtils.isEmpty(order.base.shipping)) {
            txtReceivingTime.setText(order.base.shipping);
        } else {
            txtReceivingTime.setText("待定");
        }

        /**
         * 装载客户的个人信息
         */
        personNameTextView.setText(order.extmMsg.consignee);
        addressTextView.setText(order.extmMsg.address);
        phoneNumberTextView.setText(order.extmMsg.phoneMob);

        // The remark row is hidden completely when the postscript is empty, not left with empty
        // text.
        if (!TextUtils.isEmpty(order.base.postscript)) {
            remarkLayout.setVisibility(View.VISIBLE);
            txtRemark.setText(order.base.postscript);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }


        // Only the exact string "1" selects the main order serial number. Any other value,
        // including null, shows taoOrderSn.
        if ("1".equals(order.base.isOrder)) {
            txtOrderSn.setText(order.base.orderSnMain);
        } else {
            txtOrderSn
                    .setText(order.base.taoOrderSn);
        }

        txtOrderStatus.setText(order.base.state);
        txtOrderTime.setText(order.base.addTime);
        txtShippingTime.setText(order.base.shipTime);
        // The amount is appended using Java's default string conversion, with no rounding or
        // formatting.
        txtDiscountAmount.setText("￥" + order.base.discount);
        txtPostage.setText("￥" + order.base.shippingFee);
        txtPaymentType.setText(order.base.payType);

        // The invoice row is shown only when there is an invoice header.
        if (!TextUtils.isEmpty(order.base.invoiceHeader)) {
            invoiceLayout.setVisibility(View.VISIBLE);
            txtInvoiceInfo.setText(order.base.invoiceHeader);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
        /**
         * 计算总价
         */
        if (order.base != null && !TextUtils.isEmpty(order.base.totalPrice)) {
            // Double.valueOf throws NumberFormatException if totalPrice is not numeric. Example:
            // totalPrice "100" with discount 12.5 gives 87.5.
            totalPrice = Double.valueOf(order.base.totalPrice) - order.base.discount;
            // The pattern "0.#" keeps at most one decimal digit and rounds half-even. So 87.5
            // prints as "87.5", 100.0 prints as "100", and 87.25 prints as "87.2".
            DecimalFormat df = new DecimalFormat("0.#");
            // Double.MIN_VALUE is the smallest positive double, so a result of zero or below shows
            // "￥0". Example: total 10 with discount 15 gives -5, which is displayed as "￥0".
            if (totalPrice > Double.MIN_VALUE) {
                txtTotalPrice.setText("￥" + df.format(totalPrice));
            } else {
                txtTotalPrice.setText("￥0");
            }
        } else {
            txtTotalPrice.setText("￥" + order.base.totalPrice + "(不含优惠金额)");
        }


        // Redraws the goods rows now that the order is bound. Before binding, the adapter counts
        // them from the same order field.
        goodsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_shipping_info:
                // The order check keeps this handler working when the activity was started with
                // only a serial number.
                if (order != null && order.shippingmsg != null && !TextUtils.isEmpty(order.shippingmsg.description)) {
                    // ShippingActivity reads this value through OrderIdIntent and finishes if it
                    // is empty.
                    startActivity(Router.shippingDetail().setOrderId(order.base.taoOrderSn).getIntent());
                } else {
                    Toast.makeText(context, "暂无物流信息", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Rows mirror order.goodsList directly with no copy, so notifyDataSetChanged is enough to
     * refresh them after the order changes.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows when the order or its goods list is missing. This keeps getItem and the
            // click listener from ever reading a null order.
            return order != null && order.goodsList != null ? order.goodsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Only called for positions below getCount, so order and goodsList are non-null here.
            return order.goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsViewHolder holder;
            // A recycled row already carries its holder in the tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_goods_item, parent, false);
                holder = new GoodsViewHolder();
                holder.goodsCountView = (TextView) convertView.findViewById(R.id.txt_goods_count);
                holder.goodsImageView = (LKNetworkImageView) convertView.findViewById(R.id.net_img_goods_icon);
                holder.goodsPriceView = (TextView) convertView.findViewById(R.id.txt_goods_price);
                holder.goodsTitleView = (TextView) convertView.findViewById(R.id.txt_goods_title);
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }

            Order.Goods goods = (Order.Goods) getItem(position);
            // Example: a quantity of 2 is shown as "x2". The price is shown as the raw value
            // prefixed with the currency sign.
            holder.goodsCountView.setText("x" + goods.quantity);
            holder.goodsTitleView.setText(goods.goodsName);
            holder.goodsPriceView.setText("￥" + goods.pricePurchase);
            holder.goodsImageView.setUrl(goods.goodsImage);
            return convertView;
        }

        /**
         * Caches the four child views of one goods row so they are not looked up again on every
         * bind.
         */
        private class GoodsViewHolder {
            public TextView goodsPriceView;
            public TextView goodsTitleView;
            public TextView goodsCountView;
            public LKNetworkImageView goodsImageView;

        }

    }

}
