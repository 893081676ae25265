/*
 * Lets the user choose the delivery address that becomes the app's current default. The list shows
 * a header for the current address and, for a logged-in user, the saved addresses. Typing in the
 * search box swaps in search results for the selected city. The city comes from the launch intent
 * or from location and can be changed through the city chooser; its numeric id in cityId is shared
 * by searches and by toAddressInfo. Picking a saved address, a search result or the located
 * address stores it with AppHelper.setDefaultAddress, broadcasts the address-change action and
 * finishes. A local receiver for login and address-change refreshes the header and the list.
 */
package com.elvonia.mobile.business.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.business.location.LocationHelper;
import com.elvonia.mobile.business.location.LocationInfo;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.common.TitleBarFactory;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.data.SearchAddInfo;
import com.elvonia.mobile.data.SearchAddInfoList;
import com.elvonia.mobile.intent.CityIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddressListRequest;
import com.elvonia.mobile.request.SearchAddressRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends LKTitleBarActivity {

	private final static int CHOOSE_CITY_REQUEST = 13;
	/**
	 * The two modes record which header the list carries, headerView for saved addresses or
	 * searchHeaderView for search results; switchMode keeps currentMode and the attached header in
	 * step.
	 */
	private static int MODE_ADDRESS = 0;
	private static int MODE_SEARCH = 1;
	private int currentMode = MODE_ADDRESS;
	private ListView listView;
	private AddressListAdapter addressAdapter;
	private SearchResultAdapter searchAdapter;
	private TextView userText;
	private TextView phoneText;
	private TextView addressText;
	private LayoutInflater inflater;
	private EditText searchEdit;
	
	private View headerView;
	private View searchHeaderView;
	
	private RelativeLayout headerLocation;
	private RelativeLayout activityLocation;
	
	private SearchAddressRequest searchRequest;
	private BroadcastReceiver changeReceiver;
	private AddressListRequest addressListRequest;

	private List<AddressInfo> addressInfos;
	private List<SearchAddInfo> searchResults;

	private AddressInfo currentAddress;
	private TextView cityTitleView;

	private RegionInfoPlusCityIdAndName selectedCity;
	/**
	 * Numeric id of the selected city, sent with every search and stamped onto addresses built
	 * from search results.
	 */
	private int cityId;
	private View currentHeader;

	private String initialCityId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_address_activity);
		CityIntent intent = new CityIntent(getIntent());
		initialCityId = intent.getCityId();
		// This builds the title bar, list, headers and listeners, so it must run before selectCity
		// or locateCity, which write into cityTitleView.
		initViews();
		registerReceivers();
		loadAddresses();
		
		// With no city id in the intent the city is found by location; otherwise it is looked up
		// in the configured city list.
		if(TextUtils.isEmpty(initialCityId)){
			locateCity();
		}else{
			selectCity(initialCityId);
		}
		
		
	}

	private void initViews() {
		TextView nextButton = TitleBarFactory.createMyRightText(this, "新增地址");
		getTitleBar().setRightView(nextButton, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The operate value "add" is the one AddNewAddressActivity tests to choose add
				// mode.
				Intent intent = Router.addAddress().setOperate("add").getIntent();
				startActivity(intent);
			}
		});
		
		View customView = LayoutInflater.from(this).inflate(R.layout.choose_address_title_bar, null);
		cityTitleView = (TextView) customView.findViewById(R.id.choose_address_title);
		cityTitleView.setClickable(true);
		cityTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = Router.chooseCity().getIntent();
				// The chosen city comes back in onActivityResult, keyed by this request code.
				startActivityForResult(intent, CHOOSE_CITY_REQUEST);
			}
		});
		getTitleBar().setCustomView(customView);
		
		addressInfos = new ArrayList<AddressInfo>();
		searchAdapter = new  SearchResultAdapter();
		addressAdapter =new AddressListAdapter();
		listView = (ListView) findViewById(R.id.home_address_list);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.header_address_list, null);
		searchHeaderView = inflater.inflate(R.layout.header_search_address_list, null);
		// headerView is attached first because currentMode starts as MODE_ADDRESS.
		listView.addHeaderView(headerView);
		listView.setAdapter(addressAdapter);
		listView.setFocusable(false);
		
		currentHeader = (View) findViewById(R.id.address_header_current);
		// This also sets currentAddress, which the cityId step at the end of this method reads.
		refreshCurrentAddress();
		
		searchEdit = (EditText) findViewById(R.id.address_header_edit_search);
		
		headerLocation = (RelativeLayout) headerView.findViewById(R.id.address_header_location);
		headerLocation.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveLocatedAddress();
			}
		});
		
		activityLocation = (RelativeLayout) findViewById(R.id.address_activity_location);
		activityLocation.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveLocatedAddress();
			}
		});
		
		addSearchWatcher();
		if(currentAddress!=null){
			// Only a provisional value from the stored address; selectCity and onActivityResult
			// overwrite cityId once a city is chosen.
			cityId = Integer.parseInt(currentAddress.cityId);
		}
	
		
	}
	
	private void selectCity(String cityId){
		List<RegionInfoPlusCityIdAndName> citys = AppHelper.getConfigStore().getConfiguration().cityList;
		if(citys==null || citys.size()==0){
			showToast("无法获取城市列表，请退出并重启应用");
			return;
		}
		// The first city is the fallback when no id matches. For example, an id absent from the
		// list leaves citys.get(0) as the selection.
		selectedCity = citys.get(0);
		for (int i = 0; i < citys.size(); i++) {
			RegionInfoPlusCityIdAndName regionInfoPlusCityIdAndName = citys.get(i);
			if(regionInfoPlusCityIdAndName.cityId.equals(cityId)){
				selectedCity = regionInfoPlusCityIdAndName;
				break;
			}
		}
		cityTitleView.setText(selectedCity.cityName);
		if (selectedCity!=null) {
			this.cityId = Integer.parseInt(selectedCity.cityId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==CHOOSE_CITY_REQUEST && resultCode==RESULT_OK){
			Bundle bundle = data.getExtras();
			selectedCity = (RegionInfoPlusCityIdAndName) bundle.getSerializable("DetailCity");
			cityTitleView.setText(selectedCity.cityName);
			cityId = Integer.parseInt(selectedCity.cityId);
			// Clearing the search text fires the text watcher, which switches the list back to
			// saved addresses.
			if(!TextUtils.isEmpty(searchEdit.getText())){
				searchEdit.setText("");
			}
		}
	}
	
	private void locateCity(){
		showLoading("正在定位...");
		// The callback maps the located city name to a city id through getTextFor before selecting
		// it, and only then removes the loader.
		AppHelper.getLocationHelper().addCallback(new LocationHelper.LocationCallback() {
			@Override
			public void onLocation(LocationInfo info) {
				selectCity(AppHelper.getLocationHelper().getTextFor(info.city));
				dismissLoading();
			}
		});
	}
	
	/**
	 * Builds a fresh current address from the device location instead of a saved one, so it
	 * carries a city, address text, coordinates and a city id but no consignee or phone.
	 */
	private void saveLocatedAddress(){
		showLoading("正在定位...");
		AppHelper.getLocationHelper().addCallback(new LocationHelper.LocationCallback() {
			@Override
			public void onLocation(LocationInfo info) {
				currentAddress = new AddressInfo();
				currentAddress.cityName = info.city;
				currentAddress.address = info.addrStr;
				// Concatenating with "" turns the numeric coordinates into the strings AddressInfo
				// stores.
				currentAddress.latitude = "" + info.latitude;
				currentAddress.longitude = "" + info.longitude;
				currentAddress.cityId = AppHelper.getLocationHelper().getTextFor(currentAddress.cityName);
				AppHelper.setDefaultAddress(currentAddress);
				LocalBroadcastManager.getInstance(AddressActivity.this).sendBroadcast(new Intent("com.elvonia.merchant.address_change"));
				finish();
			}
		});
	}

	private void refreshCurrentAddress(){
		userText = (TextView) findViewById(R.id.address_list_item_user);
		phoneText = (TextView) findViewById(R.id.address_list_item_phone);
		addressText = (TextView) findViewById(R.id.address_list_item_address);
		
		currentAddress = AppHelper.getDefaultAddress();
		// The header texts are only written for an address with a positive addressId; otherwise
		// they keep whatever they showed before.
		if(currentAddress!=null && currentAddress.addressId > 0){
			
			userText.setText(TextUtils.isEmpty(currentAddress.consignee)?"":currentAddress.consignee);
			phoneText.setText(currentAddress.mobile);
			addressText.setText(currentAddress.address+currentAddress.addressDetail);
		}
	}
	
	/**
	 * Saved addresses are listed for a logged-in user only, without the current address, which the
	 * header shows.
	 */
	private void loadAddresses() {
		// Without a login no request is sent, and AddressListAdapter.getCount also reports zero
		// rows.
		if (!AppHelper.isLoggedIn()) {
			return;
		}
		addressListRequest = new AddressListRequest(new AddressListRequest.Input(), this, AddressListRequest.Response.class);
		sendRequest(addressListRequest, new RequestListener<AddressListRequest.Response>() {
			@Override
			public void onSuccess(BaseRequest request, AddressListRequest.Response response) {
				addressInfos = response.result;
				removeCurrentFromList();
				addressAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(BaseRequest request, int errorCode, String message) {
				showToast(message);
			}
		});
	}

	private void removeCurrentFromList(){
		if(currentAddress!=null){
			for (int i = 0; i < addressInfos.size(); i++) {
				AddressInfo addressInfo = addressInfos.get(i);
				// Stepping i back after a removal rechecks the element that shifted into slot i.
				// For example, with [A, B, C] and A current, A is removed, i goes to -1, and the
				// loop then examines B at index 0.
				if(addressInfo.addressId == currentAddress.addressId){
					addressInfos.remove(i);
					i--;
				}
			}
		}
	}

	private void addSearchWatcher() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int pos,  int changed, int length) {
			}
			@Override
			public void onTextChanged(CharSequence s, int pos, int changed,int length) {
				// Each change to non-blank text sends a new search; blank text puts the
				// saved-address adapter back, since a successful search replaces it.
				if (searchEdit.getText().toString().trim().length() !=0) {
					switchMode(MODE_SEARCH);
					addressAdapter.notifyDataSetChanged();
					searchAddress();
				} else {
					switchMode(MODE_ADDRESS);
					listView.setAdapter(addressAdapter);
					addressAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	private void switchMode(int targetMode) {
		// Asking for the mode already active does nothing, so a header is never added twice.
		if (targetMode != (currentMode)) {
			if (targetMode == MODE_ADDRESS) {
				listView.removeHeaderView(searchHeaderView);
				listView.addHeaderView(headerView);
				currentMode = MODE_ADDRESS;
			} else if (targetMode == MODE_SEARCH) {
				listView.removeHeaderView(headerView);
				listView.addHeaderView(searchHeaderView);
				currentMode = MODE_SEARCH;
			}
		}
	}
	
	private AddressInfo toAddressInfo(SearchAddInfo info){
		AddressInfo address = new AddressInfo();
		address.address = info.address;
		address.longitude = info.longitude;
		address.latitude = info.latitude;
		address.addressDetail = info.desc;
		address.regionId = info.regionId;
		address.regionName = info.regionName;
		// The city id is taken when the result is picked, not when the search ran, so a city
		// change in between is reflected.
		address.cityId = cityId +"";
		return address;
	}
	
	private void searchAddress() {
		// Cancelling the previous search keeps only the newest one tracked while the user types
		// quickly.
		if (searchRequest != null) {
			searchRequest.cancel();
		}
		if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
			showToast("您没有输入地址");
			searchEdit.setText(null);
		} else {
			SearchAddressRequest.Input input =  new SearchAddressRequest.Input();
			// The one-argument URLEncoder.encode uses the platform's default charset.
			input.address= URLEncoder.encode(searchEdit.getText().toString());
			input.cityId=cityId;
			searchRequest = new SearchAddressRequest(this, input, SearchAddInfoList.class);
			sendRequest(searchRequest, new RequestListener<SearchAddInfoList>() {
				@Override
				public void onSuccess(BaseRequest request, SearchAddInfoList result) {
					// The search adapter is attached only once results arrive, so until then the
					// list keeps the previous adapter.
					searchResults = result.addressList;
					listView.setAdapter(searchAdapter);
					searchAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(BaseRequest request, int errorCode, String message) {
					showToast(message);
				}
			}, false);
		}
	}
	
	class AddressListAdapter extends StateViewAdapter {

		@Override
		public int getCount() {
			// Besides counting, this hides the whole ListView, headers included, when there is
			// nothing to list, and shows it again otherwise.
			if (!AppHelper.isLoggedIn() || addressInfos == null|| addressInfos.size() == 0) {
				listView.setVisibility(View.GONE);
				return 0;
			} else {
				listView.setVisibility(View.VISIBLE);
				return addressInfos.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return addressInfos.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.address_list_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.address_list_item_user);
				holder.phoneView = (TextView) convertView .findViewById(R.id.address_list_item_phone);
				holder.addressView = (TextView) convertView.findViewById(R.id.address_list_item_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(addressInfos.get(position).consignee);
			holder.phoneView.setText(addressInfos.get(position).mobile);
			holder.addressView.setText(addressInfos.get(position).address);
			
			// The listener is set on every bind so a recycled row always acts on its current
			// position: it stores that address as the default, broadcasts the change and closes
			// the screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppHelper.setDefaultAddress(addressInfos.get(position));
					LocalBroadcastManager.getInstance(AddressActivity.this).sendBroadcast(new Intent("com.elvonia.merchant.address_change"));
					finish();
				}
			});
			
			return convertView;

		}

	}

	class SearchResultAdapter extends StateViewAdapter {

		@Override
		public int getCount() {
			// Attached only after a successful search has set searchResults; a reply without a
			// list counts as no rows.
			listView.setVisibility(View.VISIBLE);
			return searchResults == null ? 0 : searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResults.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.addresslist_item_choose, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.addresslist_item_name);
				// Search rows reuse phoneView for the result's description text; addressView stays
				// unset.
				holder.phoneView = (TextView) convertView.findViewById(R.id.addresslist_item_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(searchResults.get(position).address);
			holder.phoneView.setText(searchResults.get(position).desc);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A search result becomes an AddressInfo first, so it carries the selected
					// city's id but no addressId, consignee or phone.
					AppHelper.setDefaultAddress(toAddressInfo(searchResults.get(position)));
					LocalBroadcastManager.getInstance(AddressActivity.this).sendBroadcast(new Intent("com.elvonia.merchant.address_change"));
					finish();
				}
			});
			
			return convertView;

		}

	}

	
	/**
	 * One receiver handles both login and address-change actions, so a login also refreshes the
	 * current address header and the saved addresses.
	 */
	private void registerReceivers(){
		IntentFilter filter = new IntentFilter("com.elvonia.usercenter.login");
		IntentFilter r_filter = new IntentFilter("com.elvonia.merchant.address_change");
		changeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// Both actions are handled the same way. Clearing a non-empty search box fires the
				// text watcher, which returns the list to saved addresses.
				if ("com.elvonia.usercenter.login".equals(intent.getAction())
						|| "com.elvonia.merchant.address_change".equals(intent
								.getAction())) {
					
					refreshCurrentAddress();
					loadAddresses();
					
					if(!TextUtils.isEmpty(searchEdit.getText())){
						searchEdit.setText("");
						hideKeyboard();
					}
				}
			}
		};
		// The same receiver is registered under two filters, and the single unregisterReceiver in
		// onDestroy removes it for both.
		LocalBroadcastManager.getInstance(this).registerReceiver(changeReceiver, filter);
		LocalBroadcastManager.getInstance(this).registerReceiver(changeReceiver, r_filter);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
		super.onDestroy();
	}
	
	/**
	 * Saved-address rows fill all three views; search-result rows use only nameView and phoneView.
	 */
	private class ViewHolder {
		public TextView nameView;
		public TextView phoneView;
		public TextView addressView;
	}

	
}
