/*
 * Shows the shipping history of one order, identified by the taoOrderSn read from the launching
 * intent. The activity shows a toast and finishes when that id is empty. Otherwise it sets up the
 * list, requests the shipping entries and, on success, stores them, sets the list height to fit
 * every row and refreshes the adapter. The adapter reads the stored response directly, shows
 * nothing until one arrives, and draws the first entry in a different colour from the rest.
 */
package com.elvonia.mobile.business.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.ShippingInfo;
import com.elvonia.mobile.data.ShippingInfoList;
import com.elvonia.mobile.intent.OrderIdIntent;
import com.elvonia.mobile.request.GetShippingInfoRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class ShippingActivity extends LKTitleBarActivity {
    private Context context;
    private GetShippingInfoRequest request;
    private ShippingInfoList shippingInfoList;
    private String taoOrderSn;
    private ListView stateListView;
    private ShippingStateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        taoOrderSn = new OrderIdIntent(getIntent()).getOrderId();
        // With no order id, no layout is set and no request is sent.
        if (TextUtils.isEmpty(taoOrderSn)) {
            Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.shipping_detail);
            setTitleText("物流跟踪");
            setupListView();
            requestShippingInfo();
        }
    }

    private void setupListView() {
        stateListView = (ListView) findViewById(R.id.list_shipping_states);
        adapter = new ShippingStateAdapter();
        stateListView.setAdapter(adapter);
    }

    /**
     * One test covers three cases: no response yet, a response without a list, and an empty list.
     */
    private boolean isShippingEmpty() {
        return shippingInfoList == null || shippingInfoList.shippingList == null || shippingInfoList.shippingList.isEmpty();
    }

    private void updateListHeight() {
        ViewGroup.LayoutParams params = stateListView.getLayoutParams();
        // The height is the row count times a fixed item height, for example 3 entries at height h
        // give 3h pixels, and no entries give 0. This only fits if every row is drawn at exactly
        // that dimension.
        params.height = isShippingEmpty() ? 0 : shippingInfoList.shippingList.size() * getResources().getDimensionPixelSize(R.dimen.shipping_state_item_height);
        stateListView.setLayoutParams(params);
        stateListView.requestLayout();
        // Notifying after the height change makes the adapter redraw the new entries.
        adapter.notifyDataSetChanged();
    }

    private void requestShippingInfo() {
        // Any earlier request is cancelled first, so only one response can set shippingInfoList.
        if (request != null) {
            request.cancel();
        }
        GetShippingInfoRequest.Input input = GetShippingInfoRequest.createInput();
        input.taoOrderSn = taoOrderSn;
        request = new GetShippingInfoRequest(input, ShippingActivity.this, ShippingInfoList.class);
        sendRequest(request, new RequestListener<ShippingInfoList>() {
            @Override
            public void onSuccess(BaseRequest request, ShippingInfoList shippingInfoList) {
                ShippingActivity.this.request = null;
                // The response is stored before updateListHeight, because both the height and the
                // adapter read this field.
                ShippingActivity.this.shippingInfoList = shippingInfoList;
                updateListHeight();
            }

            @Override
            public void onError(BaseRequest request, int errno, String error) {
                ShippingActivity.this.request = null;
                // On failure the list stays at whatever size it had and only a toast is shown.
                Toast.makeText(context, TextUtils.isEmpty(error) ? "请求失败" : error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class ShippingStateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns zero until a non-empty response arrives, so getItem is never called on a
            // null list.
            return isShippingEmpty() ? 0 : shippingInfoList.shippingList.size();
        }

        @Override
        public Object getItem(int i) {
            return shippingInfoList.shippingList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StateViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.shipping_info_item, parent, false);
                holder = new StateViewHolder();
                holder.descriptionView = (TextView) convertView.findViewById(R.id.txt_shipping_status_description);
                holder.timeView = (TextView) convertView.findViewById(R.id.txt_shipping_status_time);
                convertView.setTag(holder);
            } else {
                holder = (StateViewHolder) convertView.getTag();
            }

            ShippingInfo info = (ShippingInfo) getItem(position);
            // Both branches set the colours because recycled rows would otherwise keep the first
            // row's highlight.
            if (position == 0) {
                holder.descriptionView.setTextColor(getResources().getColor(R.color.K1));
                holder.timeView.setTextColor(getResources().getColor(R.color.K1));
            } else {
                //position!=0
                holder.descriptionView.setTextColor(getResources().getColor(R.color.gray));
                holder.timeView.setTextColor(getResources().getColor(R.color.gray));
            }

            holder.descriptionView.setText(info.description);
            holder.timeView.setText(info.creatTime);

            return convertView;
        }

        private class StateViewHolder {
            public TextView timeView;
            public TextView descriptionView;
        }
    }
}
