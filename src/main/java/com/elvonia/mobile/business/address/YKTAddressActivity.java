/*
 * Loads a list of shops from YKTAddressListRequest and shows each shop's name, address and phone
 * in a refreshable list. onCreate reads an optional title from the launching URI, attaches
 * YKTAddressAdapter and starts the first load, and pull-to-refresh calls the same loadAddressList.
 * Its listener replaces or clears addressList and notifies the adapter, whose rows read that field
 * directly.
 */
package com.elvonia.mobile.business.address;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.data.YktAddress;
import com.elvonia.mobile.request.YKTAddressListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class YKTAddressActivity extends LKTitleBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_common);
        // parseIntent's result is not checked: with no URI it shows a toast and leaves
        // operationTitle null, and loading still goes ahead.
        parseIntent();

        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_list_refresh);
        // Each pull starts a new load; both listener paths end the refresh spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAddressList();
            }
        });
        adapter = new YKTAddressAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // operationTitle is read by parseIntent from the launching URI; without a query
        // parameter the default title is used.
        if (TextUtils.isEmpty(operationTitle)) {
            setTitleText("\u81ea\u63d0\u70b9");
        } else {
            setTitleText(operationTitle);
        }

        loadAddressList();

    }



    private boolean parseIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            showToast("\u8bf7\u4f7f\u7528 Sheme \u8fdb\u884c\u9875\u9762\u8df3\u8f6c,\u53c2\u8003 LKIntentFactory");
            return false;
        }

        // Returns null when the query parameter is absent, which the title check treats as empty.
        operationTitle = uri.getQueryParameter("operationTitle");
        return true;
    }


    private void loadAddressList() {
        // A request still pending from an earlier load or refresh is cancelled before the new one
        // is sent.
        if (listRequest != null) {
            listRequest.cancel();
        }
        listRequest = new YKTAddressListRequest(this, YKTAddressListRequest.Response.class);
        showLoading("\u8f7d\u5165\u4e2d......");
        sendRequest(listRequest, new RequestListener<YKTAddressListRequest.Response>() {

            @Override
            public void onSuccess(BaseRequest request, YKTAddressListRequest.Response data) {
                listRequest = null;
                refreshLayout.setRefreshing(false);
                dismissLoading();
                // A response without shopList keeps the previous rows, while an error clears them
                // to null. Example: a list of 3 shops followed by a failed refresh makes getCount
                // return 0.
                if (data.shopList != null) {
                    addressList = data.shopList;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMessage) {
                listRequest = null;
                refreshLayout.setRefreshing(false);
                dismissLoading();
                addressList = null;
                adapter.notifyDataSetChanged();
                showToast("\u66f4\u65b0\u5730\u5740\u5217\u8868\u51fa\u9519");
            }
        });
    }

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private YKTAddressAdapter adapter;
    private String operationTitle;
    private YKTAddressListRequest listRequest;
    /**
     * Starts empty, not null, so the adapter attached in onCreate shows zero rows before the first
     * response.
     */
    private List<YktAddress> addressList = new ArrayList<YktAddress>();



    /**
     * Caches the three TextViews of a row so recycled rows need no findViewById.
     */
    private class YKTAddressViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public TextView addressView;
    }

    class YKTAddressAdapter extends StateViewAdapter {


        @Override
        public int getCount() {

            // Both null and empty lists give 0, so a list cleared after an error shows no rows
            // instead of failing.
            return  addressList == null || addressList.size() == 0 ? 0 : addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YKTAddressViewHolder holder;
            if (convertView == null) {
                // The item layout is inflated once per new row and the holder is stored in its tag
                // for reuse.
                convertView = getLayoutInflater().inflate(R.layout.address_ykt_item,null);
                holder = new YKTAddressViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.address_ykt_item_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.address_ykt_item_address);
                holder.phoneView = (TextView) convertView.findViewById(R.id.address_ykt_item_phone);
                convertView.setTag(holder);
            } else {
                holder = (YKTAddressViewHolder) convertView.getTag();
            }
            // Each row shows the shop name, address and phone fields of the YktAddress at that
            // position.
            holder.nameView.setText(addressList.get(position).shop_name);
            holder.addressView.setText(addressList.get(position).address);
            holder.phoneView.setText(addressList.get(position).shop_mob);
            return convertView;
        }
    }
}
