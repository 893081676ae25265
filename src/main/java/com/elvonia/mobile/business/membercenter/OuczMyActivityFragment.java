/*
 * Shows the member-center page: a header with either a login prompt or the account name and
 * balance, order counts drawn as badges on six status icons, and rows that open order lists.
 * Account data comes from one CenterInfoRequest at a time, sent by refreshMyInfo when a logged-in
 * view is created, when the hidden page is shown again, after a login started from a tap, and on
 * local broadcasts for center-info changes, order updates and login. A logout broadcast instead
 * resets the header and zeroes the badges without any request. The receiver is registered in
 * onCreateView and removed in onDestroyView, so broadcast handling follows the view's lifetime.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.CenterInfo;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.CenterInfoRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class OuczMyActivityFragment extends LKBaseFragment implements View.OnClickListener {

	private RelativeLayout topLayout;
	private ImageView photoImage;
	private TextView phoneText;
	private TextView typeText;
	private LinearLayout managerLayout;
	private LinearLayout carPayLayout;
	private LinearLayout carAllOrderLayout;
	private LinearLayout carCompleteLayout;
	private TextView goodsAllOrderText;
	private ImageView goodsMoreImage;
	private LinearLayout goodsPayLayout;
	private LinearLayout goodsReceiveLayout;
	private LinearLayout goodsReturnLayout;
	private TextView serviceAllOrderText;
	private ImageView serviceMoreImage;
	private LinearLayout servicePayLayout;
	private LinearLayout serviceProcessLayout;
	private LinearLayout serviceReturnLayout;
	private TextView loginRegisterText;

	/**
	 * Holds the fetch currently in flight, or null once it has succeeded or failed; refreshMyInfo
	 * cancels a non-null one before replacing it with a newer request.
	 */
	private CenterInfoRequest centerInfoRequest;

	/**
	 * Badges drawn on the six status icons; created in onViewCreated and written by
	 * refreshMyInfo's success path and by the logout broadcast.
	 */
	BadgeView unAssignBadge;
	BadgeView unPayBadge;
	BadgeView unServiceBadge;
	BadgeView unReceiveBadge;
	BadgeView unPayServiceBadge;
	BadgeView unUserServiceBadge;
	private ImageView unAssignIcon;
	private ImageView unPayIcon;
	private ImageView unServiceIcon;
	private ImageView unReceiveIcon;
	private ImageView unUserServiceIcon;
	private ImageView unPayServiceIcon;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		IntentFilter filter = null;
		// The same receiver is registered once per action, each call adding its own filter, so the
		// four actions reach one onReceive that tells them apart by action string.
		filter = new IntentFilter("com.elvonia.merchant.centerinfo_change");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerInfoReceiver, filter);

		filter = new IntentFilter("com.elvonia.merchant.order_update");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerInfoReceiver, filter);

		filter = new IntentFilter("com.elvonia.usercenter.logout");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerInfoReceiver, filter);

		filter = new IntentFilter("com.elvonia.usercenter.login");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerInfoReceiver, filter);

		// With a null parent the root's XML layout params are not resolved against the container;
		// the fragment manager attaches the returned view itself.
		View v =  inflater.inflate(R.layout.oucz_my_activity, null);
		return v;
	}

	BroadcastReceiver centerInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Center-info changes, order updates and login all trigger the same full refetch; only
			// logout is handled locally.
			if ("com.elvonia.merchant.centerinfo_change".equals(intent.getAction())) {
				refreshMyInfo();
			} else if ("com.elvonia.merchant.order_update".equals(intent.getAction())) {
				refreshMyInfo();
			} else if("com.elvonia.usercenter.login".equals(intent.getAction()))
			{
				refreshMyInfo();
			}
			else if("com.elvonia.usercenter.logout".equals(intent.getAction()))
			{
				// Logout swaps the header back to the login prompt and clears the badge counts;
				// texts from the last fetch stay as they were.
				loginRegisterText.setVisibility(View.VISIBLE);
				typeText.setVisibility(View.GONE);
				phoneText.setVisibility(View.GONE);
				unAssignBadge.setBadgeCount(0);
				unPayBadge.setBadgeCount(0);
				unServiceBadge.setBadgeCount(0);
				unReceiveBadge.setBadgeCount(0);
				unPayServiceBadge.setBadgeCount(0);
				unUserServiceBadge.setBadgeCount(0);
			}

		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires for show/hide transactions, so this is the refresh when the page
		// is shown again; a logged-out user gets no request.
		if (!hidden && AppHelper.isLoggedIn()) {
			refreshMyInfo();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loginRegisterText = (TextView) view.findViewById(R.id.login_regist);
		topLayout = (RelativeLayout) view.findViewById(R.id.my_top_relinear);
		photoImage = (ImageView) view.findViewById(R.id.hfh_my_photo);
		phoneText = (TextView) view.findViewById(R.id.hfh_my_phone);
		typeText = (TextView) view.findViewById(R.id.hfh_my_type);
		managerLayout = (LinearLayout) view.findViewById(R.id.hfh_my_manager);
		carPayLayout = (LinearLayout) view.findViewById(R.id.my_car_dfk);
		carAllOrderLayout = (LinearLayout) view.findViewById(R.id.my_car_all_order);
		carCompleteLayout = (LinearLayout) view.findViewById(R.id.my_car_complete);

		goodsAllOrderText = (TextView) view.findViewById(R.id.goods_all_order);
		goodsMoreImage = (ImageView) view.findViewById(R.id.goods_more_image);
		goodsPayLayout = (LinearLayout) view.findViewById(R.id.my_goods_dfk);
		goodsReceiveLayout = (LinearLayout) view.findViewById(R.id.goods_dsh);
		goodsReturnLayout = (LinearLayout) view.findViewById(R.id.my_goods_thsh);
		serviceAllOrderText = (TextView) view.findViewById(R.id.service_all_order);
		serviceMoreImage = (ImageView) view.findViewById(R.id.service_more_image);
		servicePayLayout = (LinearLayout) view.findViewById(R.id.my_carservice_dfk);
		serviceProcessLayout = (LinearLayout) view.findViewById(R.id.carservice_dsy);
		serviceReturnLayout = (LinearLayout) view.findViewById(R.id.my_goods_service_thsh);

		unAssignIcon = (ImageView) view.findViewById(R.id.image_wfp);
		unPayIcon = (ImageView) view.findViewById(R.id.image_dfk);
		unPayServiceIcon = (ImageView) view.findViewById(R.id.image_dfk2);
		unServiceIcon = (ImageView) view.findViewById(R.id.image_wfw);
		unReceiveIcon = (ImageView) view.findViewById(R.id.image_dsh);
		unUserServiceIcon = (ImageView) view.findViewById(R.id.image_dsy);


		loginRegisterText.setOnClickListener(this);
		managerLayout.setOnClickListener(this);
		carPayLayout.setOnClickListener(this);
		carAllOrderLayout.setOnClickListener(this);
		carCompleteLayout.setOnClickListener(this);
		servicePayLayout.setOnClickListener(this);
		serviceProcessLayout.setOnClickListener(this);
		goodsPayLayout.setOnClickListener(this);
		goodsReceiveLayout.setOnClickListener(this);
		goodsReturnLayout.setOnClickListener(this);
		serviceReturnLayout.setOnClickListener(this);
		photoImage.setOnClickListener(this);

		// A logged-out start shows only the login prompt; a logged-in start leaves the header as
		// laid out until the fetch succeeds and switches it.
		if(!AppHelper.isLoggedIn())
		{
			loginRegisterText.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
		}
		else {
			refreshMyInfo();
		}

		// The badges belong to this fragment instance; a newer view's badges replace the older
		// view's.
		unAssignBadge = new BadgeView(getActivity());
		bindBadge(unAssignBadge,unAssignIcon);
		unPayBadge = new BadgeView(getActivity());
		bindBadge(unPayBadge,unPayIcon);
		unPayServiceBadge = new BadgeView(getActivity());
		bindBadge(unPayServiceBadge,unPayServiceIcon);
		unServiceBadge = new BadgeView(getActivity());
		bindBadge(unServiceBadge,unServiceIcon);
		unReceiveBadge = new BadgeView(getActivity());
		bindBadge(unReceiveBadge,unReceiveIcon);
		unUserServiceBadge = new BadgeView(getActivity());
		bindBadge(unUserServiceBadge,unUserServiceIcon);

	}

	/**
	 * Gives every badge the same look on its icon: text size 6.5, centred horizontally, with a
	 * left margin of 11.
	 */
	private void bindBadge(BadgeView badge,ImageView icon)
	{
		badge.setTargetView(icon);
		badge.setTextSize(6.5f);
		badge.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
		badge.setBadgeMargin(11, 0, 0, 0);
	}

	/**
	 * Replaces any pending fetch with a new one and shows a loading indicator until the listener
	 * reports success or error; both paths clear centerInfoRequest, so the next call has nothing
	 * to cancel.
	 */
	private void refreshMyInfo() {
		if (centerInfoRequest != null) {
			centerInfoRequest.cancel();
		}

		CenterInfoRequest.CenterInfoInput input = new CenterInfoRequest.CenterInfoInput();
		centerInfoRequest = new CenterInfoRequest(getActivity(), input, CenterInfo.class);
		showLoading("加载中");
		sendRequest(centerInfoRequest, new RequestListener<CenterInfo>() {
			@Override
			public void onSuccess(BaseRequest request, CenterInfo data) {
				dismissLoading();
				centerInfoRequest = null;

				// Any success switches the header to the logged-in look, even when myInfo is null
				// and no text is then set.
				loginRegisterText.setVisibility(View.GONE);
				typeText.setVisibility(View.VISIBLE);
				phoneText.setVisibility(View.VISIBLE);
				// The balance, the name and all six badge counts are updated only inside this
				// check, so a null myInfo keeps the previous texts and counts; a blank userName
				// also keeps the previously shown name.
				if (data.myInfo != null) {
					typeText.setText("余额：" + data.myAccount.txkNum);
					if (!TextUtils.isEmpty(data.myInfo.userName)) {
						phoneText.setText(data.myInfo.userName);
					}

				unAssignBadge.setBadgeCount(data.myOrder.getUnAssignNum());
				unServiceBadge.setBadgeCount(data.myOrder.getUnServiceNum());
				unPayBadge.setBadgeCount(data.myOrder.getUnPayNum());
				unReceiveBadge.setBadgeCount(data.myOrder.getUnReceive());
					unPayServiceBadge.setBadgeCount(data.myOrder.getUnPayServiceNum());
					unUserServiceBadge.setBadgeCount(data.myOrder.getUnUserServiceNum());
				}
			}

			@Override
			public void onError(BaseRequest request, int errno, String errstr) {
				dismissLoading();
				centerInfoRequest = null;
				// The error text from the request is shown as is; the header and badges keep their
				// last values.
				showShortToast(errstr);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the receiver from every action it was registered for, so no broadcast reaches
		// this fragment's widgets after its view is gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(centerInfoReceiver);
	}


	/**
	 * These three lookups search the fragment's current view on each call; getView() returns null
	 * before onCreateView returns and after the view is destroyed.
	 */
	private View getColorTitle() {
		return getView().findViewById(R.id.txt_color_title);
	}

	private View getColorTitle2() {
		return getView().findViewById(R.id.txt_color_title2);
	}

	private View getColorTitle3() {
		return getView().findViewById(R.id.txt_color_title3);
	}


	@Override
	public void onClick(View v) {
		// Settings opens from the manager row or the photo whatever the login state; every other
		// tapped view first needs a logged-in user.
		if(v == managerLayout || v == photoImage) {
			startActivity(Router.setting().getIntent());
		} else {
			if (!AppHelper.isLoggedIn()) {
				// After a successful login only the data is refreshed; the row that was tapped is
				// not opened, so the user has to tap it again.
				AppHelper.startWithCallback(getActivity(), new AppHelper.Callback() {
					@Override
					public void onSuccess() {
						refreshMyInfo();
					}

					@Override
					public void onFailure() {
						showToast("登录失败");
					}
				});
			} else {
				// Each branch opens a list chosen by view identity with a fixed type code, and the
				// car lists also pass a comma-separated status filter such as "1,11";
				// loginRegisterText matches no branch, so tapping it while logged in does nothing.
				if (v == carAllOrderLayout) {
					startActivity(Router.serviceOrderList().setOrderType(1).setOrderStatus("0").getIntent());
				} else if (v == carPayLayout) {
					startActivity(Router.serviceOrderList().setOrderType(2).setOrderStatus("1,11").getIntent());
				} else if (v == carCompleteLayout) {
					startActivity(Router.serviceOrderList().setOrderType(3).setOrderStatus("4,8").getIntent());
				} else if (v == goodsPayLayout) {
					startActivity(Router.order().setOrderType(2).getIntent());
				} else if (v == goodsReceiveLayout) {
					startActivity(Router.order().setOrderType(3).getIntent());
				} else if (v == goodsReturnLayout) {
					startActivity(Router.order().setOrderType(1).getIntent());
				} else if (v == servicePayLayout) {
					startActivity(Router.serviceGoodOrder().setOrderType(2).getIntent());
				} else if (v == serviceProcessLayout) {
					startActivity(Router.serviceGoodOrder().setOrderType(5).getIntent());
				} else if (v == serviceReturnLayout) {
					startActivity(Router.serviceGoodOrder().setOrderType(1).getIntent());
				}
			}
		}
	}
}
