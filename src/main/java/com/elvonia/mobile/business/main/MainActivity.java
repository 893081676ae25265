/*
 * Hosts the app's three-tab main screen and keeps app-wide store and badge state in step with it.
 * onCreate checks for an update, registers one local broadcast receiver for many actions and reads
 * the starting tab from the launch intent, then adds the tabs and attaches badge views to the
 * second and third tab icons. onNewIntent re-reads the intent to switch tabs. The location,
 * store-id and site lookups each cancel their earlier request of the same kind, save the resolved
 * store id through AppHelper and announce it with a local broadcast. The badges are static so
 * other screens can set them through updateBadge, and onDestroy unregisters the receiver and
 * clears the badges when this instance created them.
 */
package com.elvonia.mobile.business.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.jauker.widget.BadgeView;
import com.elvonia.log.Logger;
import com.elvonia.mobile.business.location.LocationHelper;
import com.elvonia.mobile.business.location.LocationInfo;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.TabFragmentActivity;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.mobile.common.UnreadOrderCache;
import com.elvonia.mobile.business.home.LkqsHomeFragment;
import com.elvonia.mobile.business.membercenter.LkqsMyFragment;
import com.elvonia.mobile.business.newcate.NnewCateFragment;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.intent.TabIntent;
import com.elvonia.mobile.request.GetSiteMsgByCoordinateRequest;
import com.elvonia.mobile.request.GetStoreIdRequest;
import com.elvonia.mobile.request.MicroCartRequest;
import com.elvonia.mobile.widget.GifImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends TabFragmentActivity implements
		EasyPermissions.PermissionCallbacks {
	private static final String CATEGORY_GOODS_LIST = "categorygoodslist";
	private static final String PARAM_ID = "id";
	private static final String PARAM_NAME = "name";

	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
	 * ends the app.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Tab to open, set by applyIntent from the incoming intent and falling back to 0 when there is
	 * no intent.
	 */
	private int currentTabIndex;

	// image of the second tab, target of the cart badge
	private ImageView cartTabImage;
	/**
	 * Static so the static updateBadge can reach them from other screens; they are null before
	 * initTabs and after onDestroy, which is why updateBadge checks for null.
	 */
	static BadgeView cartBadge;
	static BadgeView myBadge;
	private BroadcastReceiver eventReceiver;
	private boolean tabsInitialized;
	/**
	 * Holds the category id and name read by applyIntent; onNewIntent rewrites both keys.
	 */
	private Bundle tabArgs;
	private AlertDialog.Builder dialogBuilder;
	private String categoryId;
	private String categoryName;

	/**
	 * Indexed by tab position; updateTabIcons shows the animated image for the selected tab and
	 * the still image for the others.
	 */
	private List<GifImageView> tabGifImages = new ArrayList<GifImageView>();
	private List<ImageView> tabImages = new ArrayList<ImageView>();
	private List<String> tabTitles;
	/**
	 * In-flight requests: each method cancels its previous request before starting a new one, and
	 * the success handlers clear the field.
	 */
	private GetSiteMsgByCoordinateRequest siteMsgRequest;
	private GetStoreIdRequest storeIdRequest;
	private MicroCartRequest microCartRequest;
	private GetSiteMsgByCoordinateRequest regionSiteRequest;

	// switch storeid request flag
	private boolean storeSwitchPending;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The update check, the receiver and applyIntent run before the tabs are built, so
		// currentTabIndex and the category fields are already set when initTabs reads them.
		checkForUpdate();

		registerReceivers();
		applyIntent(getIntent());

		super.onCreate(savedInstanceState);

		tabArgs = new Bundle();
		tabArgs.putString("paramCategoryId", categoryId);
		tabArgs.putString("paramCategoryName", categoryName);

		super.setTabWidgetBackground(R.drawable.tab_default_bg);

		// Tab order fixes the indices used later: child 1 gets the cart badge and child 2 the "我的"
		// badge, and tabTitles below must list the same titles in the same order for indexOfTab.
		super.addTab("首页", R.layout.tab_indicator_home, LkqsHomeFragment.class,
				null);
		super.addTab("搜索", R.layout.tab_indicator_cart, NnewCateFragment.class, null);
		super.addTab("我的", R.layout.tab_indicator_myact, LkqsMyFragment.class,
				null);

		tabTitles = new ArrayList<String>();
		tabTitles.add("首页");
		tabTitles.add("搜索");
		tabTitles.add("我的");

		initTabs();

		// 获取定位权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Only missing coarse location triggers this prompt, but camera and storage are asked
			// for in the same request; the answer comes back through onRequestPermissionsResult
			// under permissionRequestCode.
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE }, permissionRequestCode);
			Logger.debug("TTTT", "弹出提示");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyIntent(intent);

		// On first launch initTabs selects the tab; for a reused activity this line does it.
		tabHost.setCurrentTab(currentTabIndex);

		tabArgs.putString("paramCategoryId", categoryId);
		tabArgs.putString("paramCategoryName", categoryName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the hint
			// twice.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				showToast("再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the process as well, right after finishing the activity.
				System.exit(0);
			}
			// Back is consumed in both branches, so the superclass never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Custom implemention of the tab changed listener.
	 * 
	 */
	@Override
	public void onTabSwitched(String tabId) {
		// Opening the "我的" tab clears its badge count.
		if ("我的".equals(tabId)) {
			myBadge.setBadgeCount(0);
		}

		super.onTabSwitched(tabId);
	}

	/**
	 * Reads the tab index through TabIntent; with no intent the first tab is used.
	 */
	private void applyIntent(Intent intent) {
		if (intent != null) {
			TabIntent cartIntent = new TabIntent(intent);

			currentTabIndex = cartIntent.getTabIndex();
		} else {
			currentTabIndex = 0;
		}
		Uri uri = intent.getData();
		if (null == uri) {
		}
	}

	/**
	 * Callback when a tab is changed.
	 * 
	 * @param tabId
	 */
	private void onTabSelected(String tabId) {
		// Each known tab id is passed to the tab manager; "我的" also empties the unread-order
		// cache, and an unknown id does nothing.
		switch (tabId) {
		case "首页":
			// 主页
			tabManager.onTabChanged(tabId);
			break;
		case "搜索":
			// 分类查询
			tabManager.onTabChanged(tabId);
			break;
		case "我的":
			// 个人中心
			tabManager.onTabChanged(tabId);
			UnreadOrderCache.clearUnread();
			break;
		}
	}

	/**
	 * Must run after the tabs are added, since it looks up tab widget children 1 and 2 for the
	 * badge targets; it also routes later tab changes to onTabSelected.
	 */
	private void initTabs() {
		hideTitleBar();
		tabsInitialized = true;
		tabHost.setCurrentTab(currentTabIndex);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				MainActivity.this.onTabSelected(tabId);
			}
		});

		dialogBuilder = new AlertDialog.Builder(MainActivity.this);

		// show cart badge
		cartBadge = new BadgeView(this);
		cartTabImage = (ImageView) tabHost.getTabWidget()
				.getChildAt(1)
				.findViewById(R.id.tab_image);
		configureBadge(cartBadge, cartTabImage);
		// show mine badge
		myBadge = new BadgeView(this);
		ImageView imageView = (ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.tab_image);
		configureBadge(myBadge, imageView);

		// A logged-in user gets the "我的" badge refreshed from the unread-order cache (updateBadge
		// type 2 ignores its count); otherwise the cache is emptied.
		if (AppHelper.isLoggedIn()) {
			updateBadge(2, 0);
		} else {
			UnreadOrderCache.clearUnread();
		}

		int displayHeight = AppHelper.getLocationStore().getHeight();

		// The cart animation target is three quarters of the stored width at the stored height; a
		// width of 1080 gives x = 1080 * 3 / 4 = 810.
		int[] target = new int[] { AppHelper.getLocationStore().getWidth() * 3 / 4,
				displayHeight };
		CartAnimator.getInstance().setTargetPosition(target);

	}

	private void initTabImages() {

		// 初始化tabgif imageview
		for (int i = 0; i < 4; i++) {
			GifImageView imageView = (GifImageView) tabHost.getTabWidget()
					.getChildAt(i)
					.findViewById(R.id.tab_image_gif);
			imageView.setPaused(true);
			tabGifImages.add(imageView);
			tabGifImages.get(0).play();
			ImageView tabImage = (ImageView) tabHost.getTabWidget()
					.getChildAt(i)
					.findViewById(R.id.tab_image);
			tabImages.add(tabImage);
		}

	}

	/**
	 * Static so MainHomeFragment's handler can call it; it forces focus onto the tab host before
	 * selecting tab 0.
	 */
	public static void focusHomeTab() {
		tabHost.setFocusable(true);
		tabHost.setFocusableInTouchMode(true);
		tabHost.requestFocus();
		tabHost.requestFocusFromTouch();
		tabHost.setCurrentTab(0);
	}

	/**
	 * Linear search of tabTitles; a title that is not listed yields 0, the first tab, rather than
	 * an error.
	 */
	private int indexOfTab(String tabTitle) {
		int tabIndex = 0;

		for (int i = 0; i < tabTitles.size(); i++) {
			if (tabTitles.get(i).equals(tabTitle)) {
				tabIndex = i;
				break;
			}
		}

		return tabIndex;
	}

	/**
	 * Depends on tabGifImages and tabImages holding an entry for each index in tabTitles; the
	 * chosen tab ends with its animated image visible and playing, the rest show still images.
	 */
	private void updateTabIcons(String tabTitle) {
		int tabIndex = indexOfTab(tabTitle);
		for (int i = 0; i < tabTitles.size(); i++) {
			if (tabIndex != i) {
				tabGifImages.get(i).setVisibility(View.INVISIBLE);
				tabImages.get(i).setVisibility(View.VISIBLE);
			}
		}
		tabImages.get(tabIndex).setVisibility(View.INVISIBLE);
		tabGifImages.get(tabIndex).setVisibility(View.VISIBLE);
		tabGifImages.get(tabIndex).play();
	}

	/**
	 * Anchors the badge to the tab icon, centred horizontally with a fixed small margin.
	 */
	private void configureBadge(BadgeView badgeView, ImageView targetView) {
		badgeView.setTargetView(targetView);
		badgeView.setTextSize(6.5f);
		badgeView.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
		badgeView.setBadgeMargin(7, 4, 0, 0);
	}

	/**
	 * update the badge of the cart tab (type 1) or the mine tab (type 2).
	 */
	public static void updateBadge(int type, int num) {
		// Type 1 sets the cart count to num; type 2 ignores num and, when unread orders exist,
		// sets empty text on the "我的" badge; any other type does nothing.
		switch (type) {
		case 1:
			if (cartBadge != null) {
				cartBadge.setBadgeCount(num);
			}
			break;
		case 2:
			if (myBadge != null && UnreadOrderCache.getUnreadCount() > 0) {
				myBadge.setText("");
			}
			break;
		}
	}

	/**
	 * A logged-in user with a saved address id is resolved by that id; a saved address without
	 * one, or a guest's default address, is resolved by coordinates; a guest with no address waits
	 * for a device location fix. A logged-in user with no default address starts nothing.
	 */
	private void locateUser() {
		if (AppHelper.isLoggedIn()) {
			if (AppHelper.getDefaultAddress() != null) {
				if (AppHelper.getDefaultAddress().addressId > 0) {
					requestStoreId();
				} else {
					AddressInfo addr = AppHelper.getDefaultAddress();
					requestSiteByCoordinate(addr.latitude, addr.longitude,
							addr.cityId);
				}
			}
		} else {
			if (AppHelper.getDefaultAddress() != null) {
				AddressInfo addr = AppHelper.getDefaultAddress();
				requestSiteByCoordinate(addr.latitude, addr.longitude,
						addr.cityId);
			} else {
				showLoading("正在定位");
				AppHelper.getLocationHelper().addCallback(
						new LocationHelper.LocationCallback() {

							@Override
							public void onLocation(LocationInfo locationInfo) {
								dismissLoading();
								MainActivity.this.onLocationResult(locationInfo);

							}
						});
			}
		}
	}

	/**
	 * A fix without an address string counts as a failure. Otherwise the site lookup starts and
	 * the fix becomes the default address; the address-change broadcast then reaches this
	 * activity's own receiver, which copies it into TempAddressManager.
	 */
	public void onLocationResult(LocationInfo locationInfo) {
		if (locationInfo != null
				&& !TextUtils.isEmpty(locationInfo.addrStr)) {
			requestSiteByCoordinate(
					String.valueOf(locationInfo.latitude),
					String.valueOf(locationInfo.longitude),
					AppHelper.getLocationHelper().getTextFor(locationInfo.city));
			AddressInfo addr = new AddressInfo();
			addr.address = locationInfo.addrStr;
			addr.cityId = String.valueOf(AppHelper.getLocationHelper().getTextFor(
					locationInfo.city));
			addr.latitude = String.valueOf(locationInfo.latitude);
			addr.longitude = String.valueOf(locationInfo.longitude);
			AppHelper.setDefaultAddress(addr);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("com.elvonia.merchant.address_change"));
		} else {
			showToast("未获取到定位信息");
		}
	}

	/**
	 * Does nothing without a default address; the earlier request is still cancelled first.
	 */
	private void requestStoreId() {
		if (storeIdRequest != null) {
			storeIdRequest.cancel();
		}

		if (AppHelper.getDefaultAddress() != null) {
			GetStoreIdRequest.Input input = GetStoreIdRequest.createInput();
			input.addressId = AppHelper.getDefaultAddress().addressId;
			storeIdRequest = new GetStoreIdRequest(input, this, StoreId.class);
			showLoading("加载中");
			sendRequest(storeIdRequest, new RequestListener<StoreId>() {

				@Override
				public void onSuccess(BaseRequest request, StoreId response) {
					dismissLoading();
					storeIdRequest = null;
					// Example: with the flag set and the server returning the store id already in
					// AppHelper, the handler returns early and no broadcast is sent; with the flag
					// clear the id is saved and broadcast even when unchanged.
					if (storeSwitchPending) {
						storeSwitchPending = false;
						if (response.storeId.equals(AppHelper.getStoreId())) {
							return;
						}
						AppHelper.setStoreId(response.storeId);
					} else {
						AppHelper.setStoreId(response.storeId);
					}

					LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(
							new Intent("com.elvonia.storeid_change"));
				}

				@Override
				public void onError(BaseRequest request, int errorCode,
						String errorMessage) {
					dismissLoading();
					// Error code 400 stores "-1" as the store id instead of showing a message;
					// other errors show the server message or a default text.
					if (errorCode == 400) {
						AppHelper.setStoreId("-1");
					} else {
						showToast(TextUtils.isEmpty(errorMessage) ? "请求数据出现错误"
								: errorMessage);
					}
					storeSwitchPending = false;
				}
			});
		}
	}

	/**
	 * get siteMsg by coordinate
	 * 
	 * @param lat
	 * @param lon
	 * @param cityId
	 */
	private void requestSiteByCoordinate(String lat, String lon, String cityId) {
		// Same store-id and flag handling as requestStoreId, but the store is found from
		// coordinates and a city id.
		if (siteMsgRequest != null) {
			siteMsgRequest.cancel();
		}

		GetSiteMsgByCoordinateRequest.Input input = new GetSiteMsgByCoordinateRequest.Input();
		input.cityId = cityId;
		input.latitude = lat;
		input.longitude = lon;
		siteMsgRequest = new GetSiteMsgByCoordinateRequest(input, this,
				StoreId.class);
		showLoading("加载中...");
		sendRequest(siteMsgRequest, new RequestListener() {

			@Override
			public void onSuccess(BaseRequest request, Object response) {
				dismissLoading();
				StoreId storeId = (StoreId) response;
				siteMsgRequest = null;
				if (storeSwitchPending) {
					storeSwitchPending = false;
					if (storeId.storeId.equals(AppHelper.getStoreId())) {
						return;
					}

					AppHelper.setStoreId(storeId.storeId);
				} else {
					AppHelper.setStoreId(storeId.storeId);
				}

				LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(
						new Intent("com.elvonia.storeid_change"));
			}

			@Override
			public void onError(BaseRequest request, int errorCode,
					String errorMessage) {
				dismissLoading();
				if (errorCode == 400) {
					AppHelper.setStoreId("-1");
				} else {
					showToast("获取商品信息出错");
				}
				// Shown for every error, after the 400 handling or the fixed error toast.
				showToast(errorMessage, 0);
				storeSwitchPending = false;
			}
		});
	}

	/**
	 * check application update and show update dialog
	 */
	private void checkForUpdate() {
		// Nothing happens until a configuration with Android version info is loaded.
		Configuration cfg = AppHelper.getConfigStore().getConfiguration();
		if (cfg == null || cfg.androidVersion == null) {
			return;
		}

		int version = cfg.androidVersion.versionCode;
		int currentVersion = AppHelper.getAppInfo().getVersionCode();
		String title = TextUtils.isEmpty(cfg.androidVersion.updateTitle) ? "有新版本啦，前去下载"
				: cfg.androidVersion.updateTitle;
		final String downloadUrl = cfg.androidVersion.downloadUrl;

		// The dialog appears only when the configured version code is greater than the installed
		// one, e.g. 12 against 11; with forceUpdate == 1 it cannot be cancelled and has no cancel
		// button.
		if (version > currentVersion) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			if (cfg.androidVersion.forceUpdate == 1) {
				builder.setCancelable(false);
			} else {
				builder.setNegativeButton("取消", null);
			}

			builder.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With an empty URL the click only closes the dialog; otherwise the URL is
					// opened and this activity finishes.
					if (!TextUtils.isEmpty(downloadUrl)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(downloadUrl));
						startActivity(intent);
						finish();
					}
				}
			});

			builder.show();
		}
	}

	/**
	 * warn when the given address is served by another store than the current one
	 */
	private void checkDeliveryArea(RegionInfoPlusCityIdAndName addressInfo) {

		// Finds the store serving the address's coordinates in the current city; if it differs
		// from the current store id the user is warned and can broadcast the address-picker
		// action. Errors are ignored.
		if (regionSiteRequest != null) {
			regionSiteRequest.cancel();
		}
		GetSiteMsgByCoordinateRequest.Input input = new GetSiteMsgByCoordinateRequest.Input();
		input.cityId = AppHelper.getLocationHelper().getCurrentCityId();
		input.latitude = addressInfo.latitude;
		input.longitude = addressInfo.longitude;
		regionSiteRequest = new GetSiteMsgByCoordinateRequest(input, this,
				StoreId.class);
		sendRequest(regionSiteRequest, new RequestListener() {

			@Override
			public void onSuccess(BaseRequest request, Object response) {
				StoreId storeId = (StoreId) response;
				regionSiteRequest = null;
				if (!AppHelper.getStoreId().equals(storeId.storeId)) {
					AlertDialog.Builder b = new AlertDialog.Builder(
							MainActivity.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("确认")
							.setMessage("当前地址不在您附近！")
							.setPositiveButton(
									"修改收货地址",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(
													new Intent(
															"com.elvonia.address_picker"));
										}
									})
							.setNegativeButton("继续购物", null);

					b.show();

				}
			}

			@Override
			public void onError(BaseRequest request, int errorCode,
					String errorMessage) {
			}
		});

	}

	/**
	 * Register local broadcast receiver to capture the event.
	 */
	private void registerReceivers() {
		// One receiver serves every filter below, so onDestroy needs a single unregister call;
		// actions with no branch, or an empty one, are received and ignored.
		IntentFilter filterAddCart = new IntentFilter(
				"com.elvonia.add_cart");

		IntentFilter filterOrder = new IntentFilter(
				"com.elvonia.order_created");

		IntentFilter filterStoreIdChanged = new IntentFilter(
				"com.elvonia.storeid_change");

		IntentFilter filterGoodsUpdated = new IntentFilter(
				"com.elvonia.merchant.goods_update");

		IntentFilter filterAddressChanged = new IntentFilter(
				"com.elvonia.merchant.address_change");

		IntentFilter filterAddressChoose = new IntentFilter(
				"com.elvonia.merchant.address_choose");

		IntentFilter filterLoginSuccess = new IntentFilter(
				"com.elvonia.usercenter.login");

		IntentFilter filterLogout = new IntentFilter("com.elvonia.usercenter.logout");

		IntentFilter filterAddressLocation = new IntentFilter(
				"com.elvonia.address_location");

		IntentFilter filterAddressDefault = new IntentFilter(
				"com.elvonia.address_default");

		IntentFilter filterCartRefresh = new IntentFilter(
				"com.elvonia.merchantcart_refresh");

		IntentFilter filterFakeAddressChanged = new IntentFilter(
				"com.elvonia.fakeaddresschange");

		eventReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Copies the default address into TempAddressManager, skipping when there is none.
				if ("com.elvonia.merchant.address_change".equals(intent.getAction())) {
					if (AppHelper.getDefaultAddress() != null) {
						TempAddressManager.getInstance().saveAddress(
								AppHelper.getDefaultAddress());
					}

				} else if ("com.elvonia.merchant.address_choose".equals(intent
						.getAction())
						|| "com.elvonia.order_created".equals(intent
								.getAction())) {

				} else if ("com.elvonia.usercenter.login".equals(intent
						.getAction())) {
					if (AppHelper.getDefaultAddress() == null) {
					}
				} else if ("com.elvonia.usercenter.logout".equals(intent.getAction())) {
					// Logout, goods update and cart refresh all reset the cart badge to the cart
					// store's count.
					updateBadge(1, AppHelper.getCartStore().getCartCount());
				} else if ("com.elvonia.fakeaddresschange".equals(intent
						.getAction())) {

				} else if ("com.elvonia.merchant.goods_update".equals(intent
						.getAction())) {
					updateBadge(1, AppHelper.getCartStore().getCartCount());
				} else if ("com.elvonia.merchantcart_refresh".equals(intent
						.getAction())) {
					updateBadge(1, AppHelper.getCartStore().getCartCount());
				}

			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterAddCart);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterOrder);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterStoreIdChanged);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterGoodsUpdated);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterAddressChoose);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterAddressChanged);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterLoginSuccess);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterLogout);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterFakeAddressChanged);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterAddressLocation);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterAddressDefault);
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
				filterCartRefresh);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the camera and storage prompt comes back until both are granted.
		requestCodeQRCodePermissions();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
		// The badges are static, so only the instance whose context created them clears them;
		// badges of a newer MainActivity survive an older one being destroyed.
		if (myBadge != null && myBadge.getContext() == this) {
			cartBadge = null;
			myBadge = null;
		}
		super.onDestroy();
	}

	private static final int permissionRequestCode = 1;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// EasyPermissions forwards the result to onPermissionsGranted or onPermissionsDenied and
		// re-runs the method annotated with this request code once all of its permissions are
		// granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	@AfterPermissionGranted(permissionRequestCode)
	private void requestCodeQRCodePermissions() {
		String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (!EasyPermissions.hasPermissions((Context) this, perms)) {
			EasyPermissions.requestPermissions(this, "需要打开相机和散光灯的权限", permissionRequestCode, perms);
		}
	}
}
