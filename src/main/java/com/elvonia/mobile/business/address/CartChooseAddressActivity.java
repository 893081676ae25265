/*
 * Lets the user pick a delivery address for the cart, then fetches and stores a store id for it
 * before closing. onCreate seeds selectedAddressId from TempAddressManager, reads the launch flag
 * into addressChanged, sends the list request and registers a local receiver for address changes.
 * When the list arrives with addressChanged false, loadAddressByCoordinate asks the server for the
 * address at the cached location and, if that id is among the saved addresses, calls
 * selectAddress; a row tap calls selectAddress directly. selectAddress saves the choice, requests
 * the store id, then stores it, broadcasts an address-choose action and finishes. The coordinate
 * and store-id requests cancel a pending predecessor, while list replies are matched by identity
 * against addressListRequest.
 */
package com.elvonia.mobile.business.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.FakeAddressCache;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.AddressList;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.intent.FlagIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddressListRequest;
import com.elvonia.mobile.request.GetAddressByCoordinateRequest;
import com.elvonia.mobile.request.GetStoreIdRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.List;

public class CartChooseAddressActivity extends LKTitleBarActivity implements RequestListener {
    AddressListRequest addressListRequest;
    ListView listView;
    CartAddressAdapter adapter;
    List<AddressInfo> addresses;
    AddressList addressList;
    /**
     * Id whose row shows the mark; 0 stands for no selection, so a row with addressId 0 is never
     * marked.
     */
    private int selectedAddressId;
    /**
     * Holds the last saved address that matched a coordinate lookup; it is not reset between
     * lookups.
     */
    AddressInfo selectedAddress;
    /**
     * Starts from the launch intent's flag and turns true on any address-change broadcast; while
     * true, location auto-select is skipped and the add button opens an empty form.
     */
    private boolean addressChanged;
    private GetStoreIdRequest storeIdRequest;

    private GetAddressByCoordinateRequest coordinateRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manageraddress_activity);
        adapter = new CartAddressAdapter(this);
        setTitleText("收货人信息");
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // RESULT_OK is set before the store-id request starts, so the caller gets OK
                // however that request ends.
                setResult(Activity.RESULT_OK);
                selectAddress(addresses.get(position));
            }
        });
        getTitleBar().setRightButton("", getResources().getDrawable(R.drawable.btn_addaddress), addButtonClickListener);
        // Seeds the marked row from the address already held by TempAddressManager, if any.
        if (TempAddressManager.getInstance().getAddress() != null) {
            selectedAddressId = TempAddressManager.getInstance().getAddress().addressId;
        }
        FlagIntent intent = new FlagIntent(getIntent());
        addressChanged = intent.isEnabled();
        addressListRequest = new AddressListRequest(new AddressListRequest.Input(), this, AddressListRequest.Response.class);
        showLoading("加载中");
        sendRequest(addressListRequest, this);
        IntentFilter filter = new IntentFilter("com.elvonia.merchant.address_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(addressChangeReceiver, filter);
    }

    @Override
    public void onSuccess(final BaseRequest baseRequest, final Object response) {
        onAddressListLoaded(baseRequest, response);
    }

    @Override
    public void onError(final BaseRequest baseRequest, final int errorCode, final String message) {
        handleError(baseRequest, message);
    }

    public void onAddressListLoaded(BaseRequest cancelable, Object data) {
        // Only the latest list request updates the screen; replies to a replaced request are
        // ignored.
        if (cancelable == addressListRequest) {
            dismissLoading();
            // The cast assumes this listener only ever receives the list request's payload. A null
            // data value would throw here.
            addresses = ((AddressListRequest.Response) data).result;
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Auto-select runs only when the flag is off, a located address is cached and at least
            // one saved address exists to match against.
            if (!addressChanged && addresses.size() > 0 && FakeAddressCache.getInstance().getFakeAddress() != null) {
                loadAddressByCoordinate();
            }
        }
    }

    public void handleError(BaseRequest baseRequest, String message) {
        if (baseRequest == addressListRequest) {
            addressListRequest = null;
            dismissLoading();
            showToast(message);
        }
    }

    /**
     * This receiver refreshes the selected id, sets the flag and reloads the list.
     */
    BroadcastReceiver addressChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elvonia.merchant.address_change".equals(intent.getAction())) {
                // Re-reads the stored temp address so the mark follows it after a change.
                if (TempAddressManager.getInstance().getAddress() != null) {
                    selectedAddressId = TempAddressManager.getInstance().getAddress().addressId;
                }
                // Setting the flag keeps the reloaded list from starting the location auto-select
                // again.
                addressChanged = true;
                // Replacing the field makes replies to any older list request fail the identity
                // check; no loading indicator is shown for this reload.
                addressListRequest = new AddressListRequest(new AddressListRequest.Input(), CartChooseAddressActivity.this, AddressListRequest.Response.class);
                sendRequest(addressListRequest, CartChooseAddressActivity.this);
            }
        }
    };

    // Looks up the address for the current location and selects the matching saved address.
    private void loadAddressByCoordinate() {
        if (coordinateRequest != null) {
            coordinateRequest.cancel();
        }
        GetAddressByCoordinateRequest.Input input = GetAddressByCoordinateRequest.newInput();
        input.mLatitude = FakeAddressCache.getInstance().getFakeAddress().latitude;
        input.mLongitude = FakeAddressCache.getInstance().getFakeAddress().longitude;
        // The cached cityId is a string parsed here; a non-numeric value throws
        // NumberFormatException.
        input.cityId = Integer.parseInt(FakeAddressCache.getInstance().getFakeAddress().cityId);
        coordinateRequest = new GetAddressByCoordinateRequest(input, this, AddressInfo.class);
        showLoading("加载中");
        sendRequest(coordinateRequest, new RequestListener<Object>() {
            @Override
            public void onSuccess(final BaseRequest baseRequest, final Object response) {
                dismissLoading();
                coordinateRequest = null;
                if (response != null) {
                    // Matches by addressId: a lookup returning id 42 picks the saved address with
                    // addressId 42, and the loop stops at the first match.
                    int id = ((AddressInfo) response).addressId;
                    for (int i = 0; i < addresses.size(); i++) {
                        if (id == addresses.get(i).addressId) {
                            selectedAddress = addresses.get(i);
                            break;
                        }
                    }
                    // With no match now and none earlier, nothing is selected and the list stays
                    // open for a manual pick.
                    if (selectedAddress != null) {
                        selectAddress(selectedAddress);
                    }
                } else {
                    // A null location result leaves the list open for a manual choice.
                }
            }

            @Override
            public void onError(final BaseRequest baseRequest, final int errorCode, final String message) {
                dismissLoading();
                coordinateRequest = null;
                CartChooseAddressActivity.this.showShortToast(message == null ? "请求错误" : message);
            }
        });
    }

    private void selectAddress(final AddressInfo address) {
        // A pending store-id request is cancelled so only the newest choice can finish the screen.
        if (storeIdRequest != null) {
            storeIdRequest.cancel();
        }
        if (address != null) {
            // The choice is saved and made default before the store id arrives, so it persists
            // even if that request fails.
            TempAddressManager.getInstance().saveAddress(address);
            AppHelper.setDefaultAddress(address);
            GetStoreIdRequest.Input input = GetStoreIdRequest.createInput();
            input.addressId = address.addressId;
            storeIdRequest = new GetStoreIdRequest(input, this, StoreId.class);
            showLoading("加载中");
            sendRequest(storeIdRequest, new RequestListener<StoreId>() {
                @Override
                public void onSuccess(final BaseRequest baseRequest, final StoreId response) {
                    dismissLoading();
                    storeIdRequest = null;
                    // Stores the new store id and broadcasts the address-choose action through the
                    // application context before closing.
                    AppHelper.setStoreId(response.storeId);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.elvonia.merchant.address_choose"));
                    CartChooseAddressActivity.this.finish();
                }

                @Override
                public void onError(final BaseRequest baseRequest, final int errorCode, final String message) {
                    dismissLoading();
                    // Error code 400 stores "-1" as the store id, broadcasts address_change, opens
                    // main tab 0 and finishes; any other error shows the message, or a fixed
                    // fallback text when it is null, and finishes.
                    if (errorCode == 400) {
                        AppHelper.setStoreId("-1");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.elvonia.merchant.address_change"));
                        Intent intent = Router.mainTab(0).getIntent();
                        startActivity(intent);
                        CartChooseAddressActivity.this.finish();
                    } else {
                        CartChooseAddressActivity.this.showShortToast(message == null ? "请求错误" : message);
                        CartChooseAddressActivity.this.finish();
                    }
                }
            });
        }
    }

    public class CartAddressAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public CartAddressAdapter(Context context) {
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
            // Rows are inflated once and their views cached in a ViewHolder on the tag; recycled
            // rows only have text, mark and listener rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.address_new_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_person_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.txt_phone_number);
                holder.addressView = (TextView) convertView.findViewById(R.id.txt_address);
                convertView.setTag(holder);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit_button);
                holder.selectedMark = (LinearLayout) convertView.findViewById(R.id.parent_selected_mark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(addresses.get(position).consignee);
            // City name, region name and street address are concatenated after the fixed prefix
            // with no separators between them.
            holder.addressView.setText("送货至:" + addresses.get(position).cityName + addresses.get(position).regionName + addresses.get(position).address);
            holder.phoneView.setText(addresses.get(position).mobile);
            // The zero check keeps rows unmarked when no address was seeded or received.
            if (selectedAddressId != 0 && selectedAddressId == addresses.get(position).addressId) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }
            // A new listener on each bind makes a recycled row edit the address now at its
            // position.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Router.addAddress().setOperate("edit").setAddressInfo(addresses.get(position)).getIntent();
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            ImageView editButton;
            TextView phoneView;
            TextView addressView;
            LinearLayout selectedMark;

        }
    }

    private View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With addressChanged true the form opens empty; otherwise it opens prefilled with the
            // cached location's region, and the tap does nothing when no location is cached.
            if (addressChanged) {
                Intent intent = Router.addAddress().setOperate("add").getIntent();
                startActivity(intent);
            } else if (FakeAddressCache.getInstance().getFakeAddress() != null) {
                Intent intent = Router.addAddress().setOperate("add").setRegion(FakeAddressCache.getInstance().getFakeAddress()).getIntent();
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops change broadcasts from reloading the list of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressChangeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) sets RESULT_OK and finishes, so leaving with back
        // always reports OK; held-key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
