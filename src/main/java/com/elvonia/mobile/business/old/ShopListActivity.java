/*
 * Lists nearby stores and lets the user narrow them with two dropdowns (distance and category) and
 * a multi-field FilterPopup panel. Every load goes locateAndLoadShops, then the location callback,
 * then requestShops. That request is built from the current filter fields plus the coordinates.
 * The first successful response supplies both shopData and filterList. The dropdowns draw their
 * options from shopData, and the panel edits filterList in place. StoreAdapter renders
 * shopData.storeList and opens a store's detail page on tap. Closing a dropdown calls onDismiss,
 * which restores the arrow icons.
 */
package com.elvonia.mobile.business.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvonia.mobile.business.location.LocationHelper;
import com.elvonia.mobile.business.location.LocationInfo;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.ShopListData;
import com.elvonia.mobile.data.ShopListData.FilertTempData;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.GetShopListRequest;
import com.elvonia.mobile.widget.SelectableListAdapter;
import com.elvonia.mobile.widget.StringArrayAdapter;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends LKTitleBarActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

	private LinearLayout areaLayout, priceLayout, huxingLayout;
	private ListView storeListView;
	private SwipeRefreshLayout refreshLayout;
	private ImageView areaIcon, priceIcon, filterIcon;
	private TextView hintText;
	private TextView areaText, priceText, huxingText;
	/**
	 * cateId and operationTitle come from the launch URI. distance and subCateId start at "0" and
	 * are replaced by the value of the chosen dropdown entry, which is null when the label matches
	 * no entry.
	 */
	private String cateId, operationTitle, distance="0",subCateId="0";
	/**
	 * 1 is the distance dropdown, 2 the category dropdown and 3 the filter panel. The item-click
	 * handler and onDismiss read it to pick the label to update.
	 */
	private int filterType;
	private int screenWidth, screenHeight;
	private ListView popupListView, secondaryList;
	private LinearLayout popupListContainer;
	private ShopListData shopData;
	private GetShopListRequest shopRequest;
	private FilterPopup filterPopup;
	private SelectableListAdapter optionAdapter;
	private ShopListActivity.StoreAdapter storeAdapter;
	private StringArrayAdapter pendingView;
	private List<String> nameList;
	private String[][] filterValues;
	/**
	 * Sent with every request; each stays "0" until a panel confirm finds a checked option for its
	 * field.
	 */
	private String storeNature = "0", hasMedical = "0", nursing = "0",  hasRecure  = "0", price = "0";
	/**
	 * Null until the first successful response, then kept across reloads because only that first
	 * response fills it.
	 */
	private List<FilertTempData> filterList;
	/**
	 * screenWidth becomes the width of each dropdown popup.
	 */
	private void readScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		Log.v("屏幕宽高", "宽度"+screenWidth+"高度"+screenHeight
		);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		bindViews();
		readScreenSize();
		parseIntent();
		// A missing title (for example no launch URI) falls back to the fixed default title.
		if (TextUtils.isEmpty(operationTitle)) {
			setTitleText("为老机构");
		} else {
			setTitleText(operationTitle);
		}
		// This registers a location callback whose result triggers the store request. It is the
		// single path used for the initial load, pull-to-refresh and every filter change.
		locateAndLoadShops();
	}
	/**
	 * Each call registers a new callback with the shared LocationHelper. Shops are requested only
	 * when the fix has a province; otherwise a toast asks the user to check network and location.
	 */
	private void locateAndLoadShops() {
		AppHelper.getLocationHelper().addCallback(new LocationHelper.LocationCallback() {

			@Override
			public void onLocation(LocationInfo l) {

				if (l.province != null) {
					requestShops(l);
				} else {
					showToast("请检查网络并确定开启定位服务");
				}
			}
		});
	}
	private void bindViews() {
		filterValues = new String[][]{null, null, null, null};
		areaLayout = (LinearLayout) findViewById(R.id.ll_quyu);
		priceLayout = (LinearLayout) findViewById(R.id.ll_jiage);
		huxingLayout = (LinearLayout) findViewById(R.id.ll_huxing);
		areaText = (TextView) findViewById(R.id.quyu);
		huxingText = (TextView) findViewById(R.id.huxing);
		priceText = (TextView) findViewById(R.id.jiage);
		areaIcon = (ImageView) findViewById(R.id.icon1);
		priceIcon = (ImageView) findViewById(R.id.icon2);
		storeListView = (ListView) findViewById(R.id.getorder_list);
		storeAdapter = new ShopListActivity.StoreAdapter(this);
		storeListView.setAdapter(storeAdapter);
		areaLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		huxingLayout.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly1);
		// The spinner is cleared at once rather than on response; requestShops shows its own
		// loading indicator for the wait.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				locateAndLoadShops();
				refreshLayout.setRefreshing(false);
			}
		});

		storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			}
		});

	}

	/**
	 * Without a data URI a toast is shown and false returned; onCreate does not read the result,
	 * so cateId stays null.
	 */
	private boolean parseIntent() {
		Uri data = getIntent().getData();
		if (data == null) {
			showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
			return false;
		} else {
			cateId = data.getQueryParameter("cateId");
			operationTitle = data.getQueryParameter("operationTitle");
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_quyu:
				filterType = 1;
				areaIcon.setImageResource(R.drawable.icon_43343434);
				areaText.setTextColor(getResources().getColor(R.color.K1));
				huxingText.setTextColor(getResources().getColor(R.color.black));
				priceText.setTextColor(getResources().getColor(R.color.black));
				// The default area label is replaced by "全部" before it is passed to the dropdown
				// as the current selection.
				if ("附近".equals(areaText.getText().toString())) {
					showFilterPopup(findViewById(R.id.ll_layout), 1, "全部");
				} else {
					showFilterPopup(findViewById(R.id.ll_layout), 1, areaText.getText().toString());
				}
				break;
			case R.id.ll_jiage:
				filterType = 2;
				priceIcon.setImageResource(R.drawable.icon_43343434);
				areaText.setTextColor(getResources().getColor(R.color.black));
				huxingText.setTextColor(getResources().getColor(R.color.black));
				priceText.setTextColor(getResources().getColor(R.color.K1));
				if ("类别".equals(priceText.getText().toString())) {
					showFilterPopup(findViewById(R.id.ll_layout), 2, "全部");
				} else {
					showFilterPopup(findViewById(R.id.ll_layout), 2, priceText.getText().toString());
				}
				break;
			case R.id.ll_huxing:
				// Before the first response there is no filterList, and the tap does nothing.
				if (filterList == null) {
					break;
				}
				filterType = 3;
				huxingText.setTextColor(getResources().getColor(R.color.K1));
				areaText.setTextColor(getResources().getColor(R.color.black));
				priceText.setTextColor(getResources().getColor(R.color.black));
				// A new panel is built on each tap around the shared filterList, so checked states
				// persist between openings through that list.
				filterPopup = new FilterPopup(this, filterList);
				filterPopup.toggle(getTitleBar().getView());
				filterPopup.setFilterListener(new FilterPopup.FilterConfirmListener() {

					@Override
					public void onConfirm(List<FilertTempData> l) {
						// l is the same object as filterList, because the panel was built around
						// it; the assignment keeps the reference unchanged.
						filterList = l;
						// For each known field, the last checked option's value wins, and a group
						// with nothing checked leaves the previous value. Example: a price group
						// with only the option of value "2" checked sets price to "2".
						for(int i=0; i<l.size(); i++){
							if("store_nature".equals(l.get(i).field)){
								for(int j=0; j<l.get(i).list.size(); j++){
									if(l.get(i).list.get(j).isChecked == true){
										storeNature = l.get(i).list.get(j).value;
									}
								}
							}else if("has_medical".equals(l.get(i).field)){
								for(int j=0; j<l.get(i).list.size(); j++){
									if(l.get(i).list.get(j).isChecked == true){
										hasMedical = l.get(i).list.get(j).value;
									}
								}
							}else if("nursing".equals(l.get(i).field)){
								for(int j=0; j<l.get(i).list.size(); j++){
									if(l.get(i).list.get(j).isChecked == true){
										nursing = l.get(i).list.get(j).value;
									}
								}
							}else if("has_recure".equals(l.get(i).field)){
								for(int j=0; j<l.get(i).list.size(); j++){
									if(l.get(i).list.get(j).isChecked == true){
										hasRecure = l.get(i).list.get(j).value;
									}
								}
							}else if("price".equals(l.get(i).field)){
								for(int j=0; j<l.get(i).list.size(); j++){
									if(l.get(i).list.get(j).isChecked == true){
										price = l.get(i).list.get(j).value;
									}
								}
							}
						}
						// If no option anywhere is checked, every "全部" option is checked again so
						// the panel reopens with defaults. The request values chosen above are not
						// reset by this.
						boolean fl=false;
						for(int i =0;i<l.size();i++){
							for (int j =0;j<l.get(i).list.size();j++){
								if (l.get(i).list.get(j).isChecked){
									fl = true;
								}
							}
						}
						if (fl == false){
							for (int i=0;i<filterList.size();i++){
								for (int j=0;j<filterList.get(i).list.size();j++){
									if (("全部").equals(filterList.get(i).list.get(j).name)){
										filterList.get(i).list.get(j).isChecked = true;
									}
								}
							}
						}
						// Reloads through the location path so the new field values are sent.
						locateAndLoadShops();
					}
				});
				break;
			default:
				break;
		}

	}
	private void requestShops(LocationInfo l) {
		// Cancelling the request in flight keeps a slower earlier response from replacing the
		// newest one.
		if (shopRequest != null) {
			shopRequest.cancel();
		}
		GetShopListRequest.Input input = new GetShopListRequest.Input();
		input.cateId        = cateId;
		input.distance      = distance;
		input.subCateId     = subCateId;
		// Fixed request type; coordinates are sent as decimal strings from the location fix.
		input.gt            = "service";
		input.store_nature  = storeNature;
		input.has_recure    = hasRecure;
		input.has_medical   = hasMedical;
		input.nursing       = nursing;
		input.price         = price;
		input.lat           = l.latitude + "";
		input.lng           = l.longitude + "";

		shopRequest = new GetShopListRequest(input, this, ShopListData.class);
		showLoading("");
		sendRequest(shopRequest, new RequestListener<ShopListData>() {

			@Override
			public void onSuccess(BaseRequest request, ShopListData l) {
				if (l != null) {
					// Only the first response seeds filterList, checking each "全部" option. Later
					// responses keep the user's checks.
					if(filterList == null) {
						filterList = l.filterList;
						for (int i = 0; i < filterList.size(); i++) {
							for (int j = 0; j < filterList.get(i).list.size(); j++) {
								if (("全部").equals(filterList.get(i).list.get(j).name)) {
									filterList.get(i).list.get(j).isChecked = true;
								}
							}
						}
					}
					// shopData is replaced as a whole; StoreAdapter reads it on every getCount and
					// getView.
					shopData = l;
					shopRequest = null;
	    			storeAdapter.notifyDataSetChanged();
					dismissLoading();
				}
			}

			@Override
			public void onError(BaseRequest request, int error, String msg) {
				shopRequest = null;
				dismissLoading();
			}
		});
	}

	public void showFilterPopup(View anchor, int type, String str) {
		// Before any response there are no options to list, so only onDismiss runs to restore the
		// header icons set in onClick.
		if (shopData == null) {
			onDismiss();
			return;
		}
		// A new window is created on each tap; the adapter is rebuilt with the label passed in as
		// the current selection.
		final PopupWindow pw = new PopupWindow(this.getApplicationContext());
		View layout = LayoutInflater.from(this).inflate(R.layout.item_receivepop, null);
		popupListView = (ListView) layout.findViewById(R.id.lv1);
		popupListContainer = (LinearLayout) layout.findViewById(R.id.lv_layout);
		switch (type) {

			case 1:
				optionAdapter = new SelectableListAdapter(this, distanceNames(shopData), str);
				areaText.setTextColor(getResources().getColor(R.color.K1));
				break;
			case 2:
				optionAdapter = new SelectableListAdapter(ShopListActivity.this, cateNames(shopData), str);
				priceText.setTextColor(getResources().getColor(R.color.K1));
				break;

		}
		popupListView.setAdapter(optionAdapter);
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped label is written to the header, then looked up by name in shopData to
				// get the value to send. Example: choosing the category entry named X sets
				// subCateId to X's value and reloads.
				if (parent.getAdapter() instanceof SelectableListAdapter) {
					optionAdapter.setSelectedPosition(position);
					optionAdapter.notifyDataSetChanged();
					switch (filterType) {
						case 1:
							popupListContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
							String item = (String) parent.getAdapter().getItem(position);
							setFilterText(filterType, item);
							distance = distanceValue(shopData,areaText.getText().toString());
							locateAndLoadShops();
							break;
						case 2:
							popupListContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
							String juli = (String) parent.getAdapter().getItem(position);
							setFilterText(filterType, juli);
							subCateId = cateValue(shopData,priceText.getText().toString());
							locateAndLoadShops();
							break;
					}
					pw.dismiss();
				}

			}
		});
		// Closing by any route runs onDismiss, which restores the arrow icons changed in onClick.
		pw.setOnDismissListener(this);
		pw.setWidth(screenWidth);
		pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pw.setContentView(layout);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so a tap outside closes the
		// dropdown.
		pw.setBackgroundDrawable(new PaintDrawable());
		pw.showAsDropDown(anchor);
	}

	/**
	 * Reached only with shopData set: showFilterPopup returns before the first response.
	 */
	private List<String> distanceNames(ShopListData s) {
		List<String> arr = new ArrayList<>();
		for (int i =0; i<s.distanceList.size(); i++){
			arr.add(s.distanceList.get(i).name);
		}
		return arr;
	}
	/**
	 * Returns names in cateList order, so list positions match the entries cateValue searches.
	 */
	private List<String> cateNames(ShopListData s) {
		List<String> arr = new ArrayList<>();
		for (int i =0; i<s.cateList.size(); i++){
			arr.add(s.cateList.get(i).name);
		}
		return arr;
	}
	/**
	 * Returns the value of the first entry whose name equals n, or null when none matches.
	 */
	private String distanceValue(ShopListData s,String n) {
		for (int i=0; i<s.distanceList.size(); i++){
			if (n.equals(s.distanceList.get(i).name)){

				return s.distanceList.get(i).value;
			}
		}
		return null;
	}
	private String cateValue(ShopListData s,String n) {
		for (int i=0; i<s.cateList.size(); i++){
			if (n.equals(s.cateList.get(i).name)){

				return s.cateList.get(i).value;
			}
		}
		return null;
	}
	/**
	 * Types other than 1 and 2 leave both labels unchanged.
	 */
	private void setFilterText(int type, String content) {
		switch (type) {
			case 1:
				areaText.setText(content);
				break;
			case 2:
				priceText.setText(content);
				break;
		}
	}

	@Override
	public void onDismiss() {
		if (filterType == 1) {
			areaText.setTextColor(getResources().getColor(R.color.K1));
			priceText.setTextColor(getResources().getColor(R.color.black));
			huxingText.setTextColor(getResources().getColor(R.color.black));
		} else if (filterType == 2) {
			priceText.setTextColor(getResources().getColor(R.color.K1));
			areaText.setTextColor(getResources().getColor(R.color.black));
			huxingText.setTextColor(getResources().getColor(R.color.black));
		}
		areaIcon.setImageResource(R.drawable.icon_435);
		priceIcon.setImageResource(R.drawable.icon_435);
	}

	public class StoreAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public StoreAdapter(Context context) {

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Zero rows until a response with stores arrives, so getItem and getView are only
			// asked for positions inside storeList.
			if(shopData == null || shopData.storeList == null || shopData.storeList.size() == 0)
				return 0;
			else
				return shopData.storeList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopData.storeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			StoreViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shop, null);
				holder = new StoreViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.shop_name);
				holder.distanceText = (TextView) convertView.findViewById(R.id.shop_distance);
				holder.addressText = (TextView) convertView.findViewById(R.id.shop_address);
				holder.tipText = (TextView) convertView.findViewById(R.id.shop_tip);
				holder.ratingText = (TextView) convertView.findViewById(R.id.ratingbar);
				holder.imageView = (TczNetworkImageView) convertView.findViewById(R.id.shop_img);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.shop_linear);
				convertView.setTag(holder);
			} else {
				holder = (StoreViewHolder) convertView.getTag();
			}
			holder.ratingText.setText(shopData.storeList.get(position).msg);
			holder.tipText.setText(shopData.storeList.get(position).cateName);
			holder.nameText.setText(shopData.storeList.get(position).store_name);
			holder.addressText.setText(shopData.storeList.get(position).address);
			holder.distanceText.setText(shopData.storeList.get(position).distance);
			holder.imageView.setUrl(shopData.storeList.get(position).store_logo);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the store detail page with the store's id and name taken from the
					// current shopData.
					Intent intent = Router.oldShopDetail(shopData.storeList.get(position).store_id, shopData.storeList.get(position).store_name).getIntent();
					startActivity(intent);
				}
			});
			return convertView;
		}

		class StoreViewHolder {
			TextView nameText, distanceText, addressText, ratingText, tipText;
			LinearLayout layout;
			TczNetworkImageView imageView;
		}
	}

}
