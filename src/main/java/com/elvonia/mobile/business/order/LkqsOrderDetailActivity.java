/*
 * Shows one order: a header with the order's state, buyer, address, store and goods summary, above
 * a list of title and value rows taken from the server's showinfo list. The order id comes from
 * the launching intent. loadOrderDetail fetches the detail, fills the header, shows or hides the
 * pay, share and group-buy buttons by the response's flags, and binds each button's click to that
 * response. Deleting asks for confirmation and sends a delete request, then closes the screen and
 * broadcasts an order-update action.
 */
package com.elvonia.mobile.business.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.ShareUtils;
import com.elvonia.mobile.data.AppShareInfo;
import com.elvonia.mobile.data.PayGoods;
import com.elvonia.mobile.intent.OrderDetailIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.DelOrderRequest;
import com.elvonia.mobile.request.GetOrderDetailRequest;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情界面
 * 
 */
public class LkqsOrderDetailActivity extends LKTitleBarActivity implements
		View.OnClickListener {

	private ListView listView;
	/**
	 * Opens the group-buy detail for tuanId.
	 */
	private Button trackButton; // 查看物流按钮
	private OrderDetailAdapter detailAdapter;
	private Button payButton, shareButton, deleteButton; // 付款、分享、删除按钮
	private LinearLayout buttonLayout;// 按钮的layout容器
	private String orderId;
	private GetOrderDetailRequest detailRequest;
	/**
	 * Set from each successful detail response and read by the group-buy button.
	 */
	private String tuanId;
	private LinearLayout footerLayout;
	private LinearLayout bottomButtonLayout;
	private SwipeRefreshLayout refreshLayout;
	private View headerView;// 头部的view
	private TextView stateText, userNameText, phoneText, priceText, quantityText,goodsNameText,totalPriceText,specText;
	private TextView listStateText;
	private TczNetworkImageView storeLogo, goodsImage;
	private TextView storeNameText;
	private ImageView locationIcon, serviceIcon;
	/**
	 * Starts empty so the adapter has a size to report before the first response. A successful
	 * load replaces the reference with the response's showinfo list.
	 */
	private List<GetOrderDetailRequest.Response.ShowinfoBean> showInfoList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_btn);
		setTitleText("订单详情");
		OrderDetailIntent mOrderDetailIntent = new OrderDetailIntent(getIntent());
		orderId = mOrderDetailIntent.getOrderId();
		// orderId must be set first, since initViews ends by starting the request that sends it.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}


	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);

		detailAdapter = new OrderDetailAdapter(this);
		listView.setAdapter(detailAdapter);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_list_refresh);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.order_btn_layout2);
		// 底部的三个按钮
		shareButton = (Button) findViewById(R.id.btn_share_order);
		payButton = (Button) findViewById(R.id.btn_ensure_order);
		deleteButton = (Button) findViewById(R.id.btn_delete_order);

		// listview的header
		headerView = getLayoutInflater().inflate(
				R.layout.lkqs_order_detail_header, null);
		stateText = (TextView) headerView
				.findViewById(R.id.order_detail_state);
		locationIcon = (ImageView) headerView
				.findViewById(R.id.order_detail_dingwei_logo);
		serviceIcon = (ImageView) headerView.findViewById(R.id.kefu_logo);
		userNameText = (TextView) headerView
				.findViewById(R.id.order_detail_user_name);
		phoneText = (TextView) headerView
				.findViewById(R.id.order_detail_user_phone);
		storeLogo = (TczNetworkImageView) headerView
				.findViewById(R.id.order_store_logo);
		storeNameText = (TextView) headerView
				.findViewById(R.id.order_store_name);
		listStateText = (TextView) headerView
				.findViewById(R.id.order_list_state);
		goodsImage = (TczNetworkImageView) headerView
				.findViewById(R.id.order_store_goods_img);
		priceText = (TextView) headerView
				.findViewById(R.id.order_store_goods_price);
		quantityText = (TextView) headerView
				.findViewById(R.id.order_store_goods_num);
		goodsNameText = (TextView) headerView
				.findViewById(R.id.order_store_goods_name);
		specText = (TextView) headerView.findViewById(R.id.order_store_goods_spec);
		buttonLayout = (LinearLayout) headerView
				.findViewById(R.id.order_btn_layout);
		totalPriceText = (TextView) headerView
				.findViewById(R.id.order_store_goods_total_price2);
		trackButton = (Button) headerView.findViewById(R.id.btn_watch_wuliu);
		trackButton.setOnClickListener(this);
		// The order summary is a list header, so it scrolls together with the showinfo rows.
		listView.addHeaderView(headerView);
		// Started last, because its callback writes into the views found above.
		loadOrderDetail();
	}

	@Override
	public void onClick(View v) {
		// Only the group-buy button is registered with this listener; other ids fall through.
		switch (v.getId()) {
		case R.id.btn_watch_wuliu:// 查看物流
			startActivity(Router.groupBuyDetail().setOrderId(tuanId).getIntent());
			break;

		default:
			break;
		}

	}

	/**
	 * Cancels any request still in flight before sending a new one, so only the latest response
	 * fills the screen. Both callbacks clear detailRequest and dismiss the loading indicator that
	 * showLoading starts.
	 */
	public void loadOrderDetail() {
		if (detailRequest != null) {
			detailRequest.cancel();
		}
		GetOrderDetailRequest.Input input = new GetOrderDetailRequest.Input();
		input.order_id = orderId;
		showLoading("加载中");
		detailRequest = new GetOrderDetailRequest(this, input,
				GetOrderDetailRequest.Response.class);
		sendRequest(detailRequest,
				new RequestListener<GetOrderDetailRequest.Response>() {

					@Override
					public void onSuccess(BaseRequest request,
							final GetOrderDetailRequest.Response response) {
						detailRequest = null;
						dismissLoading();
						// A null response only dismisses the loading indicator and leaves the
						// screen as it was.
						if (response != null) {
							showInfoList = response.showinfo;
							storeLogo.setUrl(response.getStore_logo());
							storeNameText.setText(response.getStore_name());
							stateText.setText(response.getStatusName());
							goodsImage.setUrl(response.getGoods_image());
							goodsNameText.setText(response.getGoods_name());
							priceText.setText("￥" + response.getPrice());
							quantityText.setText("x" + response.getQuantity());
							totalPriceText.setText("￥" + response.getOrder_amount());
							// With no consignee only the phone shows. Otherwise the consignee and
							// phone are joined by four spaces, so consignee A and phone 123 give
							// "A    123".
							if (TextUtils.isEmpty(response.consignee)) {
								userNameText.setText(response.phone_mob);
							} else {
								userNameText.setText(response.consignee + "    "
										+ response.phone_mob);
							}

							// phoneText receives the address.
							phoneText.setText(response.address);
							// ACTION_DIAL opens the dialer with the store number filled in but
							// does not place the call. With no store number the tap does nothing.
							// Each load replaces this listener, so it uses the latest response.
							serviceIcon
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!TextUtils
													.isEmpty(response.store_phone_mob)) {
												Uri uri = Uri
														.parse("tel:"
																+ response.store_phone_mob);
												Intent intent = new Intent(
														Intent.ACTION_DIAL, uri);
												startActivity(intent);
											}
										}
									});
							tuanId = response.getTuan_id();
							// A canShowTuanInfo of 0 hides the group-buy button and any other
							// value shows it. The pay and share buttons below show only for
							// exactly 1.
							if (response.canShowTuanInfo == 0) {
								trackButton.setVisibility(View.GONE);
							} else {
								trackButton.setVisibility(View.VISIBLE);
							}

							if (response.canPayOrder == 1) { // 可以付款
								payButton.setVisibility(View.VISIBLE);
							} else {
								payButton.setVisibility(View.GONE);
							}

							if (response.canShareOrder == 1) {
								shareButton.setVisibility(View.VISIBLE);
							} else {
								shareButton.setVisibility(View.GONE);
							}

							payButton
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The payment screen gets a PayGoods summary of the
											// store and goods, plus the order's order_sn_main, not
											// the order_id used for deletion.
											startActivity(Router
													.goPayOrder(
															new PayGoods(
																	response.getStore_logo(),
																	response.getStore_name(),
																	response.getGoods_image(),
																	response.getGoods_name(),
																	response.getPrice(),
																	response.getQuantity()))
													.setOrderId(response.getOrder_sn_main())
													.getIntent());
										}
									});

							shareButton
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											shareOrder(response.appShareInfo);
										}
									});
							deleteButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// The negative button has no listener, so cancelling
											// just dismisses the dialog; only the positive button
											// deletes.
											new AlertDialog.Builder(
													LkqsOrderDetailActivity.this)
													.setTitle(
															"确认删除订单")
													.setNegativeButton(
															"取消",
															null)
													.setPositiveButton(
															"确认",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																	deleteOrder(response
																			.getOrder_id());
																}
															}).show();
										}
									});

							// The header's button row is hidden only when both flags are exactly
							// 0, and nothing in this class makes it visible again after a later
							// load.
							if (response.canShareOrder == 0
									&& response.canPayOrder == 0) {
								buttonLayout.setVisibility(View.GONE);
							}

							// Needed because the adapter reads showInfoList directly and the
							// reference was just swapped.
							detailAdapter.notifyDataSetChanged();

						}

					}

					@Override
					public void onError(BaseRequest request, int errorId,
							String errorMessage) {
						detailRequest = null;
						dismissLoading();
						// Falls back to a generic message when the server sends none; the screen
						// keeps whatever it showed before.
						showToast(TextUtils.isEmpty(errorMessage) ? "请求数据出现错误"
								: errorMessage);
					}

				});
	}

	/*************************** adapter ****************************/
	class OrderDetailAdapter extends BaseAdapter {
		/**
		 * The adapter keeps no copy of the rows. It reads the activity's showInfoList on each
		 * call, so it reflects whichever list the last load stored.
		 */
		LayoutInflater inflater;

		public OrderDetailAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return showInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return showInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailRowHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.lkqs_order_detail_list_item, null);
				holder = new DetailRowHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (DetailRowHolder) convertView.getTag();
			}

			holder.titleText.setText(showInfoList.get(position).getTitle());
			holder.valueText.setText(showInfoList.get(position).getInfo());
			return convertView;
		}

		protected class DetailRowHolder {
			/**
			 * Cached per row view so recycled rows skip the view lookups.
			 */
			private TextView titleText, valueText;

			public DetailRowHolder(View view) {
				titleText = (TextView) view
						.findViewById(R.id.order_detail_list_key);
				valueText = (TextView) view
						.findViewById(R.id.order_detail_list_value);
			}
		}
	}

	/*************************** 操作 ****************************/
	private void shareOrder(AppShareInfo info) {
		// 分享信息为null的时候，显示暂无信息
		if(info==null){
			showShortToast("暂无分享信息");
			return;
		}
		// Title, description, image and link all come from the response's share info.
		ShareUtils.share(this, info.title, info.description,info.imageUrl, info.url,1);
	}

	/**
	 * Holds the in-flight delete request so a second delete cancels the first.
	 */
	DelOrderRequest deleteRequest;

	private void deleteOrder(String order_id) {
		if (deleteRequest != null) {
			deleteRequest.cancel();
		}
		DelOrderRequest.Input input = DelOrderRequest.newInput();
		input.order_id = order_id;
		deleteRequest = new DelOrderRequest(input, this, String.class);
		sendRequest(deleteRequest, new RequestListener<String>() {

			@Override
			public void onSuccess(BaseRequest request, String response) {
				deleteRequest = null;
				showShortToast(response);
				// On success the server's reply text is toasted and the screen closes. The
				// order-update action then goes out through LocalBroadcastManager, so receivers in
				// this process registered for it can refresh.
				finish();
				LocalBroadcastManager.getInstance(LkqsOrderDetailActivity.this)
						.sendBroadcast(new Intent("com.elvonia.merchant.order_update"));
			}

			@Override
			public void onError(BaseRequest request, int errorId,
					String errorMessage) {
				deleteRequest = null;
				// On failure the screen stays open and shows the server message or a generic
				// fallback.
				showToast(TextUtils.isEmpty(errorMessage) ? "网络不给力"
						: errorMessage);
			}
		});
	}
}
