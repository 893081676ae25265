/*
 * Loads the pickup-point list and returns the tapped entry to the caller. onCreate sets up the
 * list and calls loadPickupPoints, which sends a PickUpAddressListRequest with this activity as
 * its listener. onSuccess and onError forward to onAddressListLoaded and onAddressListFailed,
 * which act only when the reply belongs to the request held in the request field. A tap puts the
 * ShopData at that row under "address" and finishes with result code 11.
 */
package com.elvonia.mobile.business.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.mobile.intent.TagIntent;
import com.elvonia.mobile.request.PickUpAddressListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.List;

public class DefaultAddressActivity extends LKTitleBarActivity implements
        RequestListener {

    PickUpAddressListRequest request;
    PickUpAddressListRequest.Response response;
    ListView listView;
    List<PickUpAddressListRequest.ShopData> shops;
    DefaultAddressAdapter adapter;
    private String intentValue;
    /**
     * Stays 0 when TempAddressManager holds no address at creation time.
     */
    private int defaultAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manageraddress_activity);
        adapter = new DefaultAddressAdapter(this);
        setTitleText("自提点");
        TagIntent theIntent = new TagIntent(getIntent());
        // Tag carried by the launching Intent, read through the TagIntent wrapper.
        intentValue = theIntent.getTag();

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // shops is shown in list order, so the row position picks the same ShopData that
                // was drawn.
                bundle.putSerializable("address",
                        shops.get(position));
                intent.putExtras(bundle);
                // The caller receives the literal code 11, not RESULT_OK (-1), so it has to test
                // for 11.
                setResult(11, intent);
                finish();
            }

        });

        // This cancels any earlier request and loads the pickup-point list.
        loadPickupPoints();
        if (TempAddressManager.getInstance().getAddress() != null) {
            defaultAddressId = TempAddressManager.getInstance().getAddress()
                    .addressId;
        }
    }

    private void loadPickupPoints() {
        // Cancelling the previous request before replacing the field means any late reply to it
        // fails the identity checks in the handlers.
        if (request != null) {
            request.cancel();
        }
        PickUpAddressListRequest.Input input = PickUpAddressListRequest
                .newInput();
        request = new PickUpAddressListRequest(input,
                this, PickUpAddressListRequest.Response.class);
        showLoading("加载中");
        sendRequest(request, this);

    }

    @Override
    public void onSuccess(BaseRequest request, Object response) {
        onAddressListLoaded(request, response);
    }

    @Override
    public void onError(BaseRequest request, int statusCode,
            String responseString) {
        onAddressListFailed(request, responseString);
    }

    public void onAddressListLoaded(BaseRequest request, Object response) {
        // Only the current request's response is used. A null response dismisses the loading
        // dialog and leaves the list as it was.
        if (request == this.request) {
            if (response == null) {
                dismissLoading();
                return;
            }
            this.response = (PickUpAddressListRequest.Response) response;
            shops = this.response.result;
            // The adapter is attached only after shops is set, because getCount calls
            // shops.size(); a reply whose result is null fails there.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Replies to other requests still dismiss the loading dialog here.
        dismissLoading();
    }

    public void onAddressListFailed(BaseRequest request, String errorMessage) {
        // Replies to any other request are ignored here, without dismissing the dialog or showing
        // a toast.
        if (request == this.request) {
            this.request = null;
            dismissLoading();
            showToast(errorMessage);
        }
    }

    public class DefaultAddressAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public DefaultAddressAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            DefaultAddressViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its three TextViews are
            // cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.daddress_list_item,
                        null);
                holder = new DefaultAddressViewHolder();
                holder.consigneeView = (TextView) convertView
                        .findViewById(R.id.daddress_consignee);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.daddress_address);
                holder.telephoneView = (TextView) convertView
                        .findViewById(R.id.daddress_telphone);

                convertView.setTag(holder);
            } else {
                holder = (DefaultAddressViewHolder) convertView.getTag();
            }
            holder.consigneeView.setText(shops.get(position).shop_name);
            // String concatenation turns a null address or shop_mob into the text "null" after the
            // label.
            holder.addressView.setText("地址："
                    + shops.get(position).address);
            holder.telephoneView.setText("电话："
                    + shops.get(position).shop_mob);

            return convertView;
        }

        protected class DefaultAddressViewHolder {
            private TextView consigneeView;
            private TextView addressView;
            private TextView telephoneView;
        }
    }

}
