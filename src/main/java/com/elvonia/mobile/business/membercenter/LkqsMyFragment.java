/*
 * Shows the member centre tab: a profile header, order-status shortcuts with count badges, two
 * wallet amounts, and rows for customer service, settings and about us. When the tab becomes
 * visible, when the view is built, or when a login, centre-info or order broadcast arrives,
 * loadCenterInfo fetches the member data. It writes that data into the views and into the response
 * field, which the wallet rows read on tap. A logout broadcast resets everything to the logged-out
 * look. The receiver is registered when the view is created and unregistered when it is destroyed,
 * so broadcasts only reach the fragment while a view exists.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.elvonia.mobile.common.ConfigurationStore;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.GetCenterInfoRequset;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class LkqsMyFragment extends LKBaseFragment implements View.OnClickListener {

    private TczNetworkImageView headImage;
    private TextView headName;
    private ImageView headMoreImage;
    private RelativeLayout setLayout;
    private ImageView setImage;
    private ImageView setMoreImage;
    private ImageView kefuMoreImage;
    private RelativeLayout usLayout;
    private ImageView usImage;
    private ImageView usMoreImage;
    private RelativeLayout walletLayout;
    private ImageView walletImage;
    private LinearLayout creditLayout;
    private ImageView creditImage;
    private TextView creditText;
    private LinearLayout cashLayout;
    private ImageView cashImage;
    private TextView cashText;
    /**
     * The request in flight, or null once it has answered; kept so that a new load can cancel the
     * older one.
     */
    private GetCenterInfoRequset centerInfoRequest;
    /**
     * The last successful centre-info reply. It is null before the first reply and after logout,
     * and then the wallet rows do nothing on tap.
     */
    GetCenterInfoRequset.Response response;
    private RelativeLayout orderLayout;
    private ImageView telImage;
    private RelativeLayout headLayout;
    private LinearLayout pendingPayLayout;
    private LinearLayout pendingPickLayout;
    private LinearLayout pendingDeliverLayout;
    private LinearLayout pendingReceiveLayout;
    private RelativeLayout kefuLayout;
    private RelativeLayout us1Layout;
    private ImageView kefuImage;

    /**
     * These badges belong to this fragment instance. Each
     * bindViews call replaces them with badges attached to the newest view.
     */
    BadgeView pendingPayBadge;
    BadgeView pendingStaffBadge;
    BadgeView pendingPickerBadge;
    BadgeView doneBadge;

    /**
     * Called when the fragment's user-visible hint changes, as ViewPager adapters do. A reload
     * runs only when the fragment becomes visible and a user is logged in.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (AppHelper.isLoggedIn()) {
                loadCenterInfo();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (AppHelper.isLoggedIn()) {
                loadCenterInfo();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.lkqs_my_fragment, container, false);
        bindViews(view);

        // One receiver is registered for four actions; onReceive tells them apart by the action
        // string.
        IntentFilter filter = new IntentFilter("com.elvonia.merchant.centerinfo_change");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerReceiver, filter);
        IntentFilter filter1 = new IntentFilter("com.elvonia.merchant.order_update");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerReceiver, filter1);

        IntentFilter filter2 = new IntentFilter("com.elvonia.usercenter.logout");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerReceiver, filter2);

        IntentFilter filter3 = new IntentFilter("com.elvonia.usercenter.login");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(centerReceiver, filter3);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations in onCreateView; after this, broadcasts no longer update
        // the views of the destroyed layout.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(centerReceiver);
        super.onDestroyView();
    }

    private void bindViews(View view) {

        headImage = (TczNetworkImageView) view.findViewById(R.id.my_head_img);
        headName = (TextView) view.findViewById(R.id.my_head_name);
        headMoreImage = (ImageView) view.findViewById(R.id.my_head_more);

        orderLayout = (RelativeLayout) view.findViewById(R.id.lkqs_my_order);
        telImage = (ImageView) view.findViewById(R.id.tel_image);
        headLayout = (RelativeLayout) view.findViewById(R.id.my_head_layout);

        pendingPayLayout = (LinearLayout) view.findViewById(R.id.lkqs_my_dfk);
        pendingPickLayout = (LinearLayout) view.findViewById(R.id.lkqs_my_dct);
        pendingDeliverLayout = (LinearLayout) view.findViewById(R.id.lkqs_my_dfh);
        pendingReceiveLayout = (LinearLayout) view.findViewById(R.id.lkqs_my_dsh);

        kefuLayout = (RelativeLayout) view.findViewById(R.id.lkqs_my_kefu);
        kefuImage = (ImageView) view.findViewById(R.id.kefu_img);
        kefuMoreImage = (ImageView) view.findViewById(R.id.kefu_more);

        setLayout = (RelativeLayout) view.findViewById(R.id.lkqs_my_set);
        setImage = (ImageView) view.findViewById(R.id.set_img);
        setMoreImage = (ImageView) view.findViewById(R.id.set_more);

        usLayout = (RelativeLayout) view.findViewById(R.id.lkqs_my_us);
        usImage = (ImageView) view.findViewById(R.id.us_img);
        usMoreImage = (ImageView) view.findViewById(R.id.us_more);

        walletLayout = (RelativeLayout) view.findViewById(R.id.lkqs_my_wallet);
        walletImage = (ImageView) view.findViewById(R.id.wallet_image);
        creditLayout = (LinearLayout) view.findViewById(R.id.lkqs_my_xnzh);
        creditImage = (ImageView) view.findViewById(R.id.xnzh_img);
        creditText = (TextView) view.findViewById(R.id.xnzh_text);
        cashLayout = (LinearLayout) view.findViewById(R.id.lkqs_my_txk);
        cashImage = (ImageView) view.findViewById(R.id.txk_img);
        cashText = (TextView) view.findViewById(R.id.txk_text);

        us1Layout = (RelativeLayout) view.findViewById(R.id.lkqs_my_us1);
        // Every clickable row routes to this fragment's onClick, which picks the action by
        // comparing the clicked view against the stored fields.
        us1Layout.setOnClickListener(this);

        creditLayout.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        pendingPayLayout.setOnClickListener(this);
        pendingPickLayout.setOnClickListener(this);
        pendingDeliverLayout.setOnClickListener(this);
        pendingReceiveLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        usLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);

        // New badges are made for each view, and loadCenterInfo and the logout branch write to
        // whichever set was created last.
        pendingPayBadge = new BadgeView(getActivity());
        setupBadge(pendingPayBadge, (ImageView) view.findViewById(R.id.dfk_img));

        pendingStaffBadge = new BadgeView(getActivity());
        setupBadge(pendingStaffBadge, (ImageView) view.findViewById(R.id.dct_img));

        pendingPickerBadge = new BadgeView(getActivity());
        setupBadge(pendingPickerBadge, (ImageView) view.findViewById(R.id.dqh_img));

        doneBadge = new BadgeView(getActivity());
        setupBadge(doneBadge, (ImageView) view.findViewById(R.id.ywc_img));

        headLayout.setOnClickListener(this);


        // When logged out, shows the default portrait and the placeholder name and hides the
        // arrow. When logged in, fetches the data straight away.
        if (!AppHelper.isLoggedIn()) {
            headImage.setDefaultImgNull(R.drawable.default_touxiang);
            headName.setText("未登录");
            headMoreImage.setVisibility(View.GONE);

        } else {
            loadCenterInfo();
        }
    }

    /**
     * Attaches the badge to the given icon and applies the shared text size, so all four badges
     * look alike.
     */
    private void setupBadge(BadgeView badge, ImageView imageView) {
        badge.setTargetView(imageView);
        badge.setTextSize(6.5f);
        // The badge is centred horizontally and pushed 11 to the right of the target image.
        badge.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
        badge.setBadgeMargin(11, 0, 0, 0);
    }


    @Override
    public void onClick(View view) {
        // The order of checks matters. Customer service, settings and about us work without login.
        // Any other row, when logged out, opens login instead of navigating and reloads the data
        // if login succeeds.
        if (view == kefuLayout) {
            // Dials only when the configuration holds an aboutUs entry with a non-null customer
            // phone; otherwise the tap does nothing.
            if (ConfigurationStore.getInstance(getActivity().getApplication()).getConfiguration().aboutUs != null
                    && ConfigurationStore.getInstance(getActivity().getApplication()).getConfiguration().aboutUs.customerPhone != null) {
                Uri uri = Uri.parse("tel:" + ConfigurationStore.getInstance(getActivity().getApplication()).getConfiguration().aboutUs.customerPhone);
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
            }
        } else if (view == setLayout) {
            startActivity(Router.setting().getIntent());
        } else if (view == usLayout) {
            startActivity(Router.aboutUs().getIntent());
        } else if (!AppHelper.isLoggedIn()) {
            AppHelper.startWithCallback(this.getActivity(), new AppHelper.Callback() {
                @Override
                public void onSuccess() {
                    loadCenterInfo();
                }

                @Override
                public void onFailure() {
                    showToast("登录失败");
                }
            });
        } else if (view == orderLayout) {
            // The order row passes type 0, and the pay, pick, deliver and receive shortcuts pass
            // 1, 2, 3 and 4.
            startActivity(Router.order().setOrderType(0).getIntent());
        } else if (view == pendingPayLayout) {
            startActivity(Router.order().setOrderType(1).getIntent());
        } else if (view == pendingPickLayout) {
            startActivity(Router.order().setOrderType(2).getIntent());
        } else if (view == pendingDeliverLayout) {
            startActivity(Router.order().setOrderType(3).getIntent());
        } else if (view == pendingReceiveLayout) {
            startActivity(Router.order().setOrderType(4).getIntent());
        } else if (view == headLayout) {
            startActivity(Router.myInfo().getIntent());
        } else if (view == creditLayout) {
            // Copied to a local so the null check and the URL read see the same object. The credit
            // row and the cash row both open the txk_url page.
            GetCenterInfoRequset.Response data = response;
            if (data != null && !TextUtils.isEmpty(data.txk_url)) {
                startActivity(Router.webPage().setUrl(data.txk_url).getIntent());
            }
        } else if (view == cashLayout) {
            GetCenterInfoRequset.Response data = response;
            if (data != null && !TextUtils.isEmpty(data.txk_url)) {
                startActivity(Router.webPage().setUrl(data.txk_url).getIntent());
            }
        } else if (view == us1Layout) {
            startActivity(Router.aboutUs().getIntent());
        }
    }

    private void loadCenterInfo() {
        // An unfinished request is cancelled before a new one starts, so at most one load is
        // tracked at a time.
        if (centerInfoRequest != null) {
            centerInfoRequest.cancel();
        }

        GetCenterInfoRequset.Input input = new GetCenterInfoRequset.Input();
        centerInfoRequest = new GetCenterInfoRequset(getActivity(), input, GetCenterInfoRequset.Response.class);

        // Both listener callbacks dismiss this loading indicator.
        showLoading("加载中");
        sendRequest(centerInfoRequest, new RequestListener<GetCenterInfoRequset.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetCenterInfoRequset.Response centerInfo) {
                dismissLoading();
                centerInfoRequest = null;

                // A null reply changes nothing and leaves the previous response in place.
                if (centerInfo != null) {
                    response = centerInfo;
                    if (centerInfo.getOrderInfo() != null) {
                        // Only three badges are fed here; doneBadge is changed only by the logout
                        // branch, which sets it to 0.
                        pendingPayBadge.setBadgeCount(centerInfo.getOrderInfo().getNeedpay());
                        pendingStaffBadge.setBadgeCount(centerInfo.getOrderInfo().getNeedstaff());
                        pendingPickerBadge.setBadgeCount(centerInfo.getOrderInfo().getNeedpicker());
                    }
                    if (centerInfo.getUserInfo() != null) {
                        headImage.setUrl(centerInfo.getUserInfo().getPortrait());
                        headName.setText(centerInfo.getUserInfo().getUser_name());
                        // The portrait URL is also saved in the user session, so later lookups
                        // there see the latest value.
                        AppHelper.getUserSession().savePortrait(centerInfo.getUserInfo().getPortrait());
                    }
                    // An amount of zero or less shows ￥0.0 in colour T2, and a positive amount is
                    // shown after the ￥ sign in colour K1. For example, a txkNum of 0 gives ￥0.0
                    // in T2.
                    if (TextUtils.isEmpty("" + response.txkNum) || response.txkNum <= 0) {
                        cashText.setText("￥0.0");
                        cashText.setTextColor(getActivity().getResources().getColor(R.color.T2));
                    } else {
                        cashText.setText("￥" + response.txkNum);
                        cashText.setTextColor(getActivity().getResources().getColor(R.color.K1));
                    }

                    // vcount fills the credit row using the same rule as txkNum above.
                    if (TextUtils.isEmpty("" + response.vcount) || response.vcount <= 0) {
                        creditText.setText("￥0.0");
                        creditText.setTextColor(getActivity().getResources().getColor(R.color.T2));
                    } else {
                        creditText.setText("￥" + response.vcount);
                        creditText.setTextColor(getActivity().getResources().getColor(R.color.K1));
                    }


                }
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                // Clearing the field means the next load has nothing to cancel. The server's
                // message is shown as a short toast.
                centerInfoRequest = null;
                dismissLoading();
                showShortToast(message);
            }
        });
    }

    BroadcastReceiver centerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Centre-info changes, order updates and logins all trigger a full reload rather than
            // a partial update.
            if ("com.elvonia.merchant.centerinfo_change".equals(intent.getAction())) {
                loadCenterInfo();
            } else if ("com.elvonia.merchant.order_update".equals(intent.getAction())) {
                loadCenterInfo();
            } else if ("com.elvonia.usercenter.login".equals(intent.getAction())) {
                loadCenterInfo();
            } else if ("com.elvonia.usercenter.logout".equals(intent.getAction())) {
                // Logout restores the logged-out look without a request: placeholder header, ￥0.0
                // amounts in T2, a cleared response and all four badges set to 0.
                headImage.setImageURI(Uri.parse("res:///2130837683"));
                headName.setText("未登录");
                headMoreImage.setVisibility(View.GONE);
                creditText.setText("￥0.0");
                creditText.setTextColor(getActivity().getResources().getColor(R.color.T2));
                cashText.setText("￥0.0");
                cashText.setTextColor(getActivity().getResources().getColor(R.color.T2));
                response = null;
                pendingPayBadge.setBadgeCount(0);
                pendingStaffBadge.setBadgeCount(0);
                pendingPickerBadge.setBadgeCount(0);
                doneBadge.setBadgeCount(0);
            }

        }
    };
}
