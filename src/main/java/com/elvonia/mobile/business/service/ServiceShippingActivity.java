/*
 * Shows the tracking states for one order. The order id comes from the intent through
 * OrderIdIntent; without one, the screen shows a toast and finishes before any layout is set.
 * Otherwise it binds the list, requests the shipping info, and on success stores the state list.
 * It then resizes the ListView to hold every row and notifies the adapter. The adapter reads
 * shipLists directly and draws the first state in one colour and the rest in gray.
 */
package com.elvonia.mobile.business.service;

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

import com.elvonia.mobile.intent.OrderIdIntent;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.ServiceShipData;
import com.elvonia.mobile.request.GetServiceShippingInfoRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.List;

public class ServiceShippingActivity extends LKTitleBarActivity {
    private String orderSn;
    private Context context;
    /**
     * Null until a response arrives. It is read by both the adapter and the height calculation,
     * which treat null and empty the same way.
     */
    List<ServiceShipData.ListsBean> shipLists;

    private GetServiceShippingInfoRequest shippingRequest;
    private ListView statesList;
    private ShippingStatesAdapter statesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        orderSn = new OrderIdIntent(getIntent()).getOrderId();
        if (TextUtils.isEmpty(orderSn)) {
            Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.shipping_detail);
        setTitleText("物流跟踪");

        initViews();

        requestShippingInfo();
    }

    private void initViews() {
        statesList = (ListView) findViewById(R.id.list_shipping_states);
        statesAdapter = new ShippingStatesAdapter();
        statesList.setAdapter(statesAdapter);
    }

    private boolean isShipListEmpty() {
        return shipLists == null || shipLists == null || shipLists.isEmpty();
    }

    /**
     * Sets the list height to the row count times a fixed item height. For example, 5 states at a
     * 60 px dimension gives 300 px, so every row gets space; an empty list collapses to 0.
     */
    private void updateListHeight() {
        ViewGroup.LayoutParams params = statesList.getLayoutParams();
        params.height = isShipListEmpty() ? 0
                : shipLists.size() * getResources().getDimensionPixelSize(R.dimen.shipping_state_item_height);
        statesList.setLayoutParams(params);
        statesList.requestLayout();
        statesAdapter.notifyDataSetChanged();
    }

    private class ShippingStatesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return isShipListEmpty() ? 0 : shipLists.size();
        }

        @Override
        public Object getItem(int position) {
            return shipLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when no recycled view exists. Its two text views are
            // cached in a tag so reused rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.shipping_info_item, parent, false);
                vh = new ViewHolder();
                vh.description = (TextView) convertView.findViewById(R.id.txt_shipping_status_description);
                vh.time = (TextView) convertView.findViewById(R.id.txt_shipping_status_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ServiceShipData.ListsBean state = shipLists.get(position);
            // The first state gets the K1 colour and every later state gray. Colours are set on
            // every bind because recycled rows keep whatever was set last.
            if (position == 0) {
                vh.description.setTextColor(getResources().getColor(R.color.K1));
                vh.time.setTextColor(getResources().getColor(R.color.K1));
            } else {
                vh.description.setTextColor(getResources().getColor(R.color.gray));
                vh.time.setTextColor(getResources().getColor(R.color.gray));
            }
            vh.description.setText(state.getComment());
            vh.time.setText(state.getTime());
            return convertView;
        }

        private class ViewHolder {
            public TextView description;
            public TextView time;
        }
    }

    /**
     * Cancels any earlier request before sending a new one for orderSn. An error shows its
     * message, or a default when that message is empty.
     */
    private void requestShippingInfo() {
        if (shippingRequest != null) {
            shippingRequest.cancel();
        }
        GetServiceShippingInfoRequest.Input input = GetServiceShippingInfoRequest.createInput();
        input.order_sn = orderSn;
        shippingRequest = new GetServiceShippingInfoRequest(input, this,
                GetServiceShippingInfoRequest.Response.class);
        sendRequest(shippingRequest, new RequestListener<GetServiceShippingInfoRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetServiceShippingInfoRequest.Response response) {
                shippingRequest = null;
                // A null response leaves the list unchanged and shows no message.
                if (response != null) {
                    shipLists = response.order_action.getLists();
                    updateListHeight();
                }
            }

            @Override
            public void onError(BaseRequest request, int code, String errorMessage) {
                shippingRequest = null;
                Toast.makeText(context, TextUtils.isEmpty(errorMessage) ? "请求失败" : errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
