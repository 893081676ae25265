/*
 * Lets the user search for addresses within one city and hands the tapped result back to the
 * caller. onCreate wires the views, then sets currentCity and the title from the configured city
 * list. Typing or the search button calls doSearch, which keeps at most one SearchAddressRequest
 * in currentRequest; onSearchSuccess and onSearchFailure act only on a reply to that request.
 * Tapping a result returns a RegionInfoPlusCityIdAndName with RESULT_OK, built from currentCity
 * plus that row. A city picked elsewhere comes back through onActivityResult, which clears the
 * previous search.
 */
package com.elvonia.mobile.business.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.business.location.LocationHelper;
import com.elvonia.mobile.business.location.LocationInfo;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.FakeAddressCache;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.data.SearchAddInfo;
import com.elvonia.mobile.data.SearchAddInfoList;
import com.elvonia.mobile.request.SearchAddressRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.net.URLEncoder;
import java.util.List;

/**
 * 选择收货地址页
 * 
 */
public class ChooseAddressActivity extends LKTitleBarActivity implements
        View.OnClickListener {

    // 当前位置
    private LocationInfo location;
    // 标题栏组件
    private ImageButton backButton;
    /**
     * City name shown in the custom title bar; setCityTitle writes it, so initViews must have
     * filled it first.
     */
    private TextView titleView;

    private EditText searchInput;
    private Button searchButton;
    private ListView resultList;
    private RelativeLayout emptyView;
    // 请求结果
    private SearchAddInfoList searchResult;
    // 地址列表
    private List<SearchAddInfo> addressList;

    // 列表适配器
    private ChooseAddressAdapter adapter;

    // 选择城市
    private static final int REQUEST_CHOOSE_CITY = 13;
    // 当前请求
    private SearchAddressRequest currentRequest;
    // 当前城市
    private RegionInfoPlusCityIdAndName currentCity;

    /**
     * Header holding the search box; made visible in initViews and again after a new city is
     * picked.
     */
    private RelativeLayout searchHeader;

    // 输入框内容变化前后的时间戳和文字长度
    long lastBeforeChangeTime;
    /**
     * Set in afterTextChanged and compared with lastBeforeChangeTime to decide whether to
     * auto-search.
     */
    long lastAfterChangeTime;
    int lengthBeforeChange;
    int lengthAfterChange;
    String searchKeyword;

    private String selectedCityId;

    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseaddress);

        // selectedCityId is always "1" here, so onCreate always goes through selectCityById and
        // the location-based path in locate is never reached from this method.
        selectedCityId = "1";

        // This wires up the views and title bar; it must run before selectCityById because that
        // writes into titleView.
        initViews();

        if (TextUtils.isEmpty(selectedCityId)) {
            locate();
        } else {
            selectCityById(selectedCityId);
        }
    }

    /**
     * Starts location lookup: it shows a loading dialog and picks the city once the location
     * helper reports a location.
     */
    private void locate() {
        // 显示定位中的loading
        showLoading("正在定位...");

        AppHelper.getLocationHelper().addCallback(
                new LocationHelper.LocationCallback() {

                    @Override
                    public void onLocation(LocationInfo loc) {
                        // Stored in the field first because selectCityByLocation reads location
                        // rather than taking a parameter.
                        location = loc;

                        dismissLoading();
                        // 定位回来自动选中城市
                        selectCityByLocation();
                    }

                });
    }

    private void initViews() {

        emptyView = (RelativeLayout) findViewById(R.id.fake_search_noaddress_view);
        searchHeader = (RelativeLayout) findViewById(R.id.fake_serch_head);
        resultList = (ListView) findViewById(R.id.fake_search_list);

        // 搜索结果项目点击
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                RegionInfoPlusCityIdAndName tmpInfo = new RegionInfoPlusCityIdAndName();
                
                
                // Rows exist only after a search, and doSearch sends nothing unless currentCity
                // has a cityId, so currentCity is set when a row is tapped.
                tmpInfo.cityId = currentCity.cityId;
                tmpInfo.cityName = currentCity.cityName;

                // The adapter shows addressList in order, so the tapped position indexes the same
                // entry.
                com.elvonia.mobile.data.SearchAddInfo info = addressList
                        .get(position);
                tmpInfo.latitude = info.latitude;
                tmpInfo.longitude = info.longitude;
                tmpInfo.address = info.address;
                tmpInfo.regionId = info.regionId;
                tmpInfo.regionName = info.regionName;
                Bundle extras = new Bundle();
                extras.putSerializable(
                        "DetailAddress",
                        tmpInfo);
                // 返回
                hideKeyboard();
                // The result is the launching Intent with "DetailAddress" added, so the caller
                // also gets back any extras it originally sent.
                setResult(RESULT_OK, getIntent().putExtras(extras));

                finish();
            }
        });
        // The empty view stays hidden until a search returns no addresses.
        searchHeader.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.VISIBLE);
        // 创建列表适配器
        adapter = new ChooseAddressAdapter(this);

        // 设置搜索框
        searchInput = (EditText) findViewById(R.id.fake_edit_search);
        setupSearchInput();

        // 搜索按钮
        searchButton = (Button) findViewById(R.id.fake_btn_search);
        searchButton.setOnClickListener(this);

        // 设置标题栏
        getTitleBar().setLeftView(new View(this));

        View customTitleView = LayoutInflater.from(this).inflate(
                R.layout.choose_address_title_bar, null);

        // 添加返回按钮
        backButton = (ImageButton) customTitleView
                .findViewById(R.id.choose_address_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }

        });

        titleView = (TextView) customTitleView
                .findViewById(R.id.choose_address_title);
        titleView.setClickable(false);

        getTitleBar().setCustomView(customTitleView);

    }

    // 设置输入框的变化相应事件
    private void setupSearchInput() {

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                // Both the time and the length are taken before the edit so that afterTextChanged
                // can compare them with the same values after it.
                lastBeforeChangeTime = System.currentTimeMillis();
                lengthBeforeChange = searchInput.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                lengthAfterChange = searchInput.getText().toString().length();

                // Non-empty text gives the search button colour K1; empty text gives T1.
                if (lengthAfterChange > 0) {
                    searchButton.setTextColor(getResources().getColor(
                            R.color.K1));
                } else {
                    searchButton.setTextColor(getResources().getColor(
                            R.color.T1));
                }

                lastAfterChangeTime = System.currentTimeMillis();
                // 快速输入且文字变长时自动搜索
                long time = lastAfterChangeTime - lastBeforeChangeTime;
                // Both timestamps come from the same edit, so time is how long that one change
                // took, usually well under 600 ms. In practice any edit that lengthens the text
                // (for example "ab" to "abc", or a paste) starts doSearch, while a deletion such
                // as "abc" to "ab" does not.
                if (time < 600) {
                    if (lengthAfterChange > lengthBeforeChange) {
                        doSearch();
                    }
                }
            }

        });

    }

    // 根据位置选中城市
    private void selectCityByLocation() {
        // With no city list, currentCity stays unset; a search then sends nothing, so no row
        // can be tapped.
        List<RegionInfoPlusCityIdAndName> cities = getCityList();

        if (cities == null || cities.size() == 0) {
            showToast("无法获取城市列表，请退出并重启应用");
            return;
        }

        // The first city is the fallback when there is no location or no name matches.
        currentCity = cities.get(0);

        if (location != null) {
            for (int i = 0; i < cities.size(); i++) {
                RegionInfoPlusCityIdAndName city = cities.get(i);
                if (TextUtils.isEmpty(location.city)
                        || TextUtils.isEmpty(city.cityName)) {
                    continue;
                }
                // Example: a location city "X市" becomes "X站", which contains a configured cityName
                // "X" and so selects that city. The first match in list order wins.
                if (location.city.replace("市", "站").contains(city.cityName)) {
                    currentCity = city;
                    break;
                }
            }
        }
        setCityTitle(currentCity.cityName);
    }

    // 根据城市id选中城市
    private void selectCityById(String cityId) {

        List<RegionInfoPlusCityIdAndName> cities = getCityList();

        if (cities == null || cities.size() == 0) {
            showToast("无法获取城市列表，请退出并重启应用");
            return;
        }

        // The first configured city is kept when no entry has the given id.
        currentCity = cities.get(0);
        RegionInfoPlusCityIdAndName city;
        for (int i = 0; i < cities.size(); i++) {
            city = getCityList().get(i);
            // equals is called on each entry's cityId, so every entry before a match needs a
            // non-null cityId.
            if (city.cityId.equals(cityId)) {
                currentCity = city;
                break;
            }
        }
        setCityTitle(currentCity.cityName);
    }

    private RegionInfoPlusCityIdAndName getSavedCity() {
        return FakeAddressCache.getInstance().getFakeAddress();
    }

    private List<RegionInfoPlusCityIdAndName> getCityList() {
        return AppHelper.getConfigStore().getConfiguration().cityList;
    }

    private void setCityTitle(String title) {
        titleView.setText(title);
    }

    // 搜索按钮点击事件处理
    @Override
    public void onClick(View view) {
        // Only the search button is handled here; the back button and list rows have their own
        // listeners.
        if (view == searchButton) {
            hideKeyboard();
            doSearch();
        }
    }

    // 执行搜索行为
    private void doSearch() {
        emptyView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);

        // Cancelling the earlier request and replacing currentRequest means a late reply to it
        // fails the identity checks in onSearchSuccess and onSearchFailure.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            showToast("您没有输入地址");
            // Clearing a whitespace-only entry fires the watcher with length 0, so the button
            // turns T1 and no search starts.
            searchInput.setText(null);
        } else {
            SearchAddressRequest.Input input = new SearchAddressRequest.Input();
            // get 查询
            input.address = URLEncoder.encode(searchInput.getText().toString());

            if (currentCity != null && !TextUtils.isEmpty(currentCity.cityId)) {

                // Integer.valueOf throws NumberFormatException when cityId is not a decimal
                // integer.
                input.cityId = Integer.valueOf(currentCity.cityId);
            } else {
                // Without a city, nothing is sent and nothing is shown: the list keeps its earlier
                // rows and the empty view stays hidden.
                return;
            }
            currentRequest = new SearchAddressRequest(this, input,
                    SearchAddInfoList.class);
            sendRequest(currentRequest, new RequestListener() {

                @Override
                public void onSuccess(BaseRequest sentRequest, Object response) {
                    onSearchSuccess(sentRequest, response);
                }

                @Override
                public void onError(BaseRequest failedRequest, int statusCode,
                        String responseString) {
                    onSearchFailure(failedRequest, responseString);
                }
            });
        }
    }

    // 搜索结果返回
    private void onSearchSuccess(BaseRequest request, Object response) {
        if (request == currentRequest) {
            currentRequest = null;
            searchResult = (SearchAddInfoList) response;
            // A null reply leaves currentRequest cleared and returns before dismissLoading is
            // reached.
            if (searchResult == null) {
                return;
            }

            addressList = searchResult.addressList;
            if (addressList != null && addressList.size() > 0) {
                // The adapter is set again on each success because an empty result detaches it; it
                // reads the addressList field just assigned.
                resultList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            } else {
                // Detaching the adapter removes rows from the previous search so that they can't
                // be tapped.
                resultList.setAdapter(null);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        dismissLoading();
    }

    private void onSearchFailure(BaseRequest request, String errorMessage) {
        if (request == currentRequest) {
            currentRequest = null;
            // On failure the empty view replaces the list, whose rows from any earlier search stay
            // attached but hidden.
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
        dismissLoading();

    }

    // 数据适配器类
    private class ChooseAddressAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public ChooseAddressAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Throws if addressList is null; the adapter is only attached after a non-empty list
            // is stored.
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
            ChooseAddressViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered; its TextViews are
                // cached in the tag for reuse.
                convertView = inflater.inflate(
                        R.layout.addresslist_item_choose, null);
                holder = new ChooseAddressViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.addresslist_item_name);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.addresslist_item_address);
                convertView.setTag(holder);
            } else {
                holder = (ChooseAddressViewHolder) convertView.getTag();
            }

            // The first line shows the address and the second its desc field.
            holder.nameView.setText(addressList.get(position).address);
            holder.addressView.setText(addressList.get(position).desc);

            return convertView;
        }
        class ChooseAddressViewHolder {
            TextView nameView;
            TextView addressView;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_CHOOSE_CITY changes state; ChooseCityActivity returns its
        // city under "DetailCity", the key read here.
        if (requestCode == REQUEST_CHOOSE_CITY) {
            if (resultCode == RESULT_OK) {
                currentCity = (RegionInfoPlusCityIdAndName) data.getExtras()
                        .getSerializable("DetailCity");

                setCityTitle(currentCity.cityName);

                searchHeader.setVisibility(View.VISIBLE);
                // Clearing the text shortens it, so the watcher starts no search; old results are
                // detached and hidden so that nothing from the previous city can be picked.
                searchInput.setText(null);
                resultList.setAdapter(null);
                resultList.setVisibility(View.GONE);
            }
        }
    }
    
}
