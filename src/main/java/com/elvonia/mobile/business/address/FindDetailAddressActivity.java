/*
 * Lets the user search for a detailed address in a city and returns the chosen one to the caller.
 * onCreate reads the city and region from a RegionIntent for the title and the request. initViews
 * wires the search button, the text field and the result list, and both the button and fast typing
 * lead to search. search sends a SearchAddressRequest whose listener fills addressList, which
 * SearchResultAdapter and the item click read by position.
 */
package com.elvonia.mobile.business.address;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.intent.RegionIntent;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.SearchAddInfo;
import com.elvonia.mobile.data.SearchAddInfoList;
import com.elvonia.mobile.request.SearchAddressRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FindDetailAddressActivity extends LKTitleBarActivity implements
        View.OnClickListener {
    /**
     * Results of the last successful search, replaced on each success and read by position by the
     * adapter and by the item click.
     */
    private List<SearchAddInfo> addressList;
    /**
     * Text length and time stamps taken around each edit; afterTextChanged compares them to decide
     * whether to search without a button press.
     */
    int lengthBefore;
    int lengthAfter;
    long beforeChangeTime;
    long afterChangeTime;
    long changeInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finddetailaddress_activity);
        if (getIntent() != null) {
            // Without an intent all four fields stay null, so the fixed title below is used and
            // search picks the city itself.
            RegionIntent intent = new RegionIntent(getIntent());
            cityId = intent.getCityId();
            districtName = intent.getCityName();
            provinceName = intent.getRegionId();
            streetName = intent.getRegionName();
        }

        // The title shows both names only when both were supplied; otherwise a fixed title string
        // is shown.
        if (districtName != null&&streetName!=null) {
            setTitleText(districtName+"  "+streetName);
        }else {
            setTitleText("\u9009\u62e9\u8be6\u7ec6\u5730\u5740");
        }
        initViews();
    }


    private void initViews(){
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        resultList = (ListView)findViewById(R.id.search_list);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast requires SearchAddInfo to be Serializable; the caller reads the choice
                // from the "DetailAddress" extra of the result intent.
                Bundle b = new Bundle();
                b.putSerializable("DetailAddress", (Serializable) addressList.get(position));
                hideKeyboard();
                setResult(RESULT_OK, getIntent().putExtras(b));
                finish();

            }

        });
        // The adapter is created here but attached to the list only once a search returns rows.
        adapter = new SearchResultAdapter(this);
        noAddressView = (RelativeLayout)findViewById(R.id.search_noaddress_view);

        searchEdit = (EditText) findViewById(R.id.edit_search);

        searchEdit.addTextChangedListener(new TextWatcher() {
            // 文本变化前,主要是获取长度
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // beforeTextChanged and afterTextChanged run around the same edit, so the interval
                // measures the time between them for one change.
                beforeChangeTime = System.currentTimeMillis();
                lengthBefore = searchEdit.getText().toString().length();

            }
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                lengthAfter = searchEdit.getText().toString().length();
                if(lengthAfter>0){
                    searchButton.setTextColor(getResources().getColor(R.color.K1));
                }else{
                    searchButton.setTextColor(getResources().getColor(R.color.T1));
                }
                // 文本变化后,主要时获取长度
                afterChangeTime = System.currentTimeMillis();
                changeInterval = afterChangeTime - beforeChangeTime;
                // Searches automatically only when the text grew within 600 ms. Example: typing a
                // space into an empty field gives lengths 0 then 1, so search runs, finds only
                // blanks, shows a toast and clears the field; that clearing edit gives 1 then 0,
                // so no second search starts.
                if (changeInterval <600 && lengthAfter > lengthBefore) {
                    try {
                        search();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v == searchButton){
            try {
                // The keyboard is hidden before a button search; searches started by typing leave
                // it open.
                hideKeyboard();
                search();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按输入的地址搜索
     */
    private void search() throws UnsupportedEncodingException {

        // The no-result view is hidden first and shown again only by a response that has no rows
        // or fails.
        noAddressView.setVisibility(View.GONE);
        // Any request still pending is cancelled before a new one is sent, so the field holds only
        // the newest request.
        if (searchRequest != null)
            searchRequest.cancel();

        // Whitespace-only input is not sent; the field is cleared instead.
        if(searchEdit.getText().toString().trim().length() == 0){
            showToast("\u60a8\u6ca1\u6709\u8f93\u5165\u5730\u5740");
            searchEdit.setText("");
            return;
        }

        SearchAddressRequest.Input input = new SearchAddressRequest.Input();
        // The raw text is URL-encoded with the platform default charset before it goes into the
        // request input.
        input.address = URLEncoder.encode(searchEdit.getText().toString());
        // cityId must be a decimal string here; opened without one, the chosen city's id or "1"
        // is taken, as the request headers do.
        if (cityId == null) {
            cityId = AppHelper.getCityPreferences().getCity() == null ? "1" : AppHelper.getCityPreferences().getCity().cityId;
        }
        input.cityId = Integer.valueOf(cityId);
        searchRequest = new SearchAddressRequest(this, input, SearchAddInfoList.class);
        sendRequest(searchRequest, new RequestListener() {
            @Override
            public void onSuccess(final BaseRequest request, final Object data) {
                searchRequest = null;
                searchResult = (SearchAddInfoList) data;
                addressList = searchResult.addressList;
                // An empty or missing list detaches the adapter and shows the no-result view, so
                // the adapter is never attached while addressList is null or empty.
                if (addressList == null || addressList.size() <= 0) {
                    resultList.setAdapter(null);
                    noAddressView.setVisibility(View.VISIBLE);
                } else {
                    resultList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                dismissLoading();

            }

            @Override
            public void onError(final BaseRequest request, final int errorCode, final String errorMessage) {
                searchRequest = null;
                noAddressView.setVisibility(View.VISIBLE);
                dismissLoading();

            }


        });

    }

    /**
     * 显示搜索结果
     */
    private class SearchResultAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public SearchResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        /**
         * getCount reads addressList without a null check; this holds because the adapter is
         * attached only after a non-empty result.
         */
        @Override
        public int getCount() {

            return addressList.size();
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
            SearchResultHolder holder;
            // Rows are inflated once and their TextView is kept in the view tag, so recycled rows
            // skip findViewById.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.search_item, null);
                holder = new SearchResultHolder();
                holder.addressView = (TextView) convertView.findViewById(R.id.search_detail_name);
                convertView.setTag(holder);
            }else{
                holder = (SearchResultHolder) convertView.getTag();
            }
            holder.addressView.setText(addressList.get(position).address);
            return convertView;
        }

        class SearchResultHolder{
            TextView addressView;


        }
    }



    private ListView resultList;
    private Button searchButton;
    private RelativeLayout noAddressView;
	private SearchResultAdapter adapter;
	private SearchAddressRequest searchRequest;
	private EditText searchEdit;
	private SearchAddInfoList searchResult;
	private String streetName;
	private String districtName;
	private String provinceName;
    private String cityId;
}
