/*
 * Lists the user's saved addresses, marks the one whose id matches the tag in the launching
 * intent, and returns a tapped address to the caller. onCreate reads that tag, wires the list, the
 * add button and a local-broadcast receiver, then starts the first load through loadAddressList.
 * onSuccess and onError hand off to onAddressesLoaded and handleError, which ignore replies from
 * any request other than the one held in the request field. The adapter reads the shared addresses
 * field directly, so it is attached only after a response has filled it. Each address-change
 * broadcast triggers a fresh load until onDestroy unregisters the receiver.
 */
package com.elvonia.mobile.business.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.intent.TagIntent;
import com.elvonia.mobile.request.AddressListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class AddressMangagerActivity extends LKTitleBarActivity implements RequestListener<AddressListRequest.Response> {
    AddressListRequest request;
    ListView listView;
    AddressAdapter adapter;
    List<AddressInfo> addresses;
    List<AddressInfo> addressList = new ArrayList<AddressInfo>();
    /**
     * Id of the address to mark as selected, taken from the launching intent's tag and compared
     * with equals against each row's addr_id.
     */
    private String currentAddressId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manageraddress_activity);
        adapter = new AddressAdapter(this);
        setTitleText("地址管理");
        TagIntent tagIntent = new TagIntent(this.getIntent());
        currentAddressId = tagIntent.getTag();
        listView = (ListView) findViewById(R.id.list);
        // A tap puts the address at that position into the result extras under key "address", sets
        // result code 12 and closes the screen; positions line up with addresses because the
        // adapter serves that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", addresses.get(position));
                intent.putExtras(bundle);
                AddressMangagerActivity.this.setResult(12, intent);
                AddressMangagerActivity.this.finish();

            }
        });
        // The title-bar button opens the add form; the list here refreshes only when a matching
        // change broadcast arrives.
        getTitleBar().setRightButton("", getResources().getDrawable(R.drawable.btn_addaddress), addButtonClickListener);
        loadAddressList();
        // Same action string that CartChooseAddressActivity listens for; the receiver stays
        // registered until onDestroy.
        IntentFilter filter = new IntentFilter("com.elvonia.merchant.address_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(addressChangeReceiver, filter);
    }

    // Cancels any pending request and reloads the address list.
    private void loadAddressList() {
        if (request != null) {
            // Cancelling and then replacing the field means a late reply from the old request
            // fails the identity check in onAddressesLoaded and is dropped.
            request.cancel();
        }
        AddressListRequest.Input input = new AddressListRequest.Input();
        request = new AddressListRequest(input, this, AddressListRequest.Response.class);
        showLoading("加载中");
        sendRequest(request, this);

    }

    @Override
    public void onSuccess(BaseRequest request, AddressListRequest.Response response) {
        onAddressesLoaded(request, response);

    }

    @Override
    public void onError(BaseRequest request, int errorCode, String message) {
        handleError(request, message);
    }

    public void onAddressesLoaded(BaseRequest cancelable, AddressListRequest.Response response) {
        // Replies from superseded loads skip the update, but the loading indicator is still
        // dismissed at the end in every case.
        if (cancelable == request) {
            // On a null response the loading indicator is dismissed and the list is left as it
            // was.
            if (response == null) {
                dismissLoading();
                return;
            }
            // The adapter is attached only after addresses is set, because getCount calls
            // addresses.size() and the list would fail on a null field.
            addresses = response.result;
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
        dismissLoading();
    }

    public void handleError(BaseRequest cancelable, String error) {
        if (cancelable == request) {
            // Clearing the field makes any later callback for this request fail the identity
            // check.
            request = null;
            dismissLoading();
            showToast(error);
        }
    }

    public class AddressAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AddressAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder on the view tag;
            // recycled rows reuse that holder and only get their text, listener and mark reset.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.addresslist_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.addresslist_item_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.addresslist_item_phone);
                holder.addressView = (TextView) convertView.findViewById(R.id.addresslist_item_address);
                convertView.setTag(holder);
                holder.selectedMark = (LinearLayout) convertView.findViewById(R.id.parent_selected_mark);
                holder.editButton = (LinearLayout) convertView.findViewById(R.id.address_edit);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.addressView.setText("送货至:" + addresses.get(position).address);
            // Consignee and mobile number are joined by three spaces, so consignee "A" with phone
            // "123" shows "A   123".
            holder.phoneView.setText(addresses.get(position).consignee + "   " + addresses.get(position).phone_mob);
            // A fresh listener on each bind makes a recycled row edit the address now at its
            // position, not the one it first showed.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Router.addAddress().setOperate("edit").setAddressInfo(addresses.get(position)).getIntent();
                    startActivity(intent);
                }
            });
            // Each row needs a non-null addr_id for equals; a null currentAddressId leaves every
            // mark hidden. INVISIBLE keeps the mark's space so rows keep the same layout.
            if (addresses.get(position).addr_id.equals(currentAddressId)) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView phoneView;
            TextView addressView;
            LinearLayout editButton;
            LinearLayout selectedMark;
        }
    }


    private View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = Router.addAddress().setOperate("add").getIntent();
            startActivity(intent);

        }
    };
    BroadcastReceiver addressChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this action.
            if ("com.elvonia.merchant.address_change".equals(intent.getAction())) {
                AddressMangagerActivity.this.loadAddressList();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops change broadcasts from reloading the list of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressChangeReceiver);

    }


}
