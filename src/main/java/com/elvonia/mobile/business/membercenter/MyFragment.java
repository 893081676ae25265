/*
 * Member home screen that shows either a login button or the avatar and name, and loads member
 * info through CenterInfoRequest. A load starts when the view is built with a user id present and
 * each time the fragment is shown while logged in. It also starts after a login begun from a tap,
 * and whenever one receiver gets one of four local broadcast actions. The receiver is registered
 * in onCreateView and removed in onDestroyView. While signed out, tapping most entries starts a
 * login instead of opening the entry.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.mobile.data.CenterInfo;
import com.elvonia.mobile.request.CenterInfoRequest;
import com.elvonia.mobile.widget.PullReloadView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

/**
 * 我的首页
 */

public class MyFragment extends LKBaseFragment implements View.OnClickListener {
    private static final int DEFAULT_INDEX = 0;
    private PullReloadView pullReloadView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView balanceView;
    private TextView couponCountView;
    private LinearLayout orderLayout;
    private LinearLayout safetyLayout;
    private LinearLayout addressLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout serviceLayout;
    private LinearLayout setLayout;
    private ImageView orderImageView;
    private LinearLayout balanceLayout;
    private LinearLayout couponLayout;
    private BadgeView badgeView;
    /**
     * Cancelled before each new load, so at most one member-info request is outstanding from this
     * fragment.
     */
    private CenterInfoRequest centerInfoRequest;
    /**
     * Last successful response; the safety entry reads it and does nothing until it has loaded.
     */
    private CenterInfo centerInfo;
    private Button loginButton;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on every show and hide; it reloads only when the fragment becomes visible and a
        // user is logged in.
        if (!hidden&&AppHelper.isLoggedIn()){
            loadCenterInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.my_activity, container, false);
        initViews(view);
        IntentFilter intentFilter = new IntentFilter("com.elvonia.merchant.centerinfo_change");
        // The same receiver is registered with four single-action filters; the one
        // unregisterReceiver call in onDestroyView removes all four registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, intentFilter);
        IntentFilter intentOrderFilter = new IntentFilter("com.elvonia.merchant.order_update");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, intentOrderFilter);
        IntentFilter intentLogoutFilter = new IntentFilter("com.elvonia.usercenter.logout");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, intentLogoutFilter);
        IntentFilter intentLoginFilter= new IntentFilter("com.elvonia.usercenter.login");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, intentLoginFilter);
        return view;
    }

    private void initViews(View view) {
        badgeView = new BadgeView(getActivity());
        avatarView = (ImageView) view.findViewById(R.id.yourtouxiang);
        nameView = (TextView) view.findViewById(R.id.youname);
        balanceView = (TextView) view.findViewById(R.id.my_yue);
        couponCountView = (TextView) view.findViewById(R.id.my_yhj);
        orderImageView = (ImageView) view.findViewById(R.id.act_order_image);
        loginButton = (Button) view.findViewById(R.id.login_btn);
        addressLayout = (LinearLayout) view.findViewById(R.id.act_address);
        orderLayout = (LinearLayout) view.findViewById(R.id.act_order);
        aboutUsLayout = (LinearLayout) view.findViewById(R.id.act_aboutus);
        serviceLayout = (LinearLayout) view.findViewById(R.id.act_service);
        safetyLayout = (LinearLayout) view.findViewById(R.id.act_safety);
        setLayout = (LinearLayout) view.findViewById(R.id.act_set);
        balanceLayout= (LinearLayout) view.findViewById(R.id.rl_yu);
        couponLayout = (LinearLayout) view.findViewById(R.id.rl_you);
        balanceLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The badge is attached to the order icon; nothing in this class sets its count.
        badgeView.setTargetView(orderImageView);
        badgeView.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
        badgeView.setBadgeMargin(8,0,0,0);
        badgeView.setTextSize(8.5f);

        // An empty user id means signed out: the header shows only the login button and no request
        // is made; otherwise member info loads right away.
        if(TextUtils.isEmpty(AppHelper.getUserSession().getUserId())){
            loginButton.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }else {
            loadCenterInfo();
        }

    }

    private void loadCenterInfo(){
        if(centerInfoRequest!=null){
            centerInfoRequest.cancel();
        }
        CenterInfoRequest.CenterInfoInput input = new CenterInfoRequest.CenterInfoInput();
        centerInfoRequest = new CenterInfoRequest(getActivity(),input,CenterInfo.class);
        showLoading("加载中");
        sendRequest(centerInfoRequest, new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object response) {
                dismissLoading();
                // A null response leaves the header as it is; a non-null one switches it to the
                // signed-in layout.
                if(response!=null){
                    loginButton.setVisibility(View.GONE);
                    avatarView.setVisibility(View.VISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    centerInfo = (CenterInfo) response;
                    // The name is replaced only when the server sends a non-empty one, so an empty
                    // value keeps the current text.
                    if(centerInfo.myInfo!=null&&!TextUtils.isEmpty(centerInfo.myInfo.userName)){
                        nameView.setText(centerInfo.myInfo.userName);
                    }
                    String phone = centerInfo.myInfo != null ? centerInfo.myInfo.phone : null;

                    // Only a non-empty phone is saved into the session, so a missing one leaves
                    // the stored phone untouched.
                    if(!TextUtils.isEmpty(phone)){
                        UserSession.getInstance(getActivity().getApplication()).savePhone(phone);
                    }
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMsg) {
                dismissLoading();
                // The raw error message is shown, with no fallback when it is empty.
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Settings and about-us are tested before the login check, so they open even when signed
        // out; the service entry does nothing.
        if (v == setLayout) {
            startActivity(Router.setting().getIntent());
        } else if (v == serviceLayout) {
        } else if (v == aboutUsLayout) {
            startActivity(Router.aboutUs().getIntent());
        } else if(TextUtils.isEmpty(AppHelper.getUserSession().getUserId())){
            AppHelper.startWithCallback(getActivity(), new AppHelper.Callback() {
                @Override
                public void onSuccess() {
                    loadCenterInfo();
                }

                @Override
                public void onFailure() {
                    showShortToast("登录失败");
                }
            });
        } else if (v == orderLayout) {
            startActivity(Router.order().setOrderType(1).getIntent());
        } else if (v == safetyLayout) {
            if(centerInfo!=null&&centerInfo.myInfo!=null){
                // haspwd is turned into a string by concatenation and passed along with the phone.
                startActivity(Router.safeAndAccount().setPhoneAndPwd(centerInfo.myInfo.phone,centerInfo.myInfo.haspwd+"").getIntent());
            }
        } else if (v == addressLayout) {
            startActivity(Router.manageAddress().getIntent());
        }else if(v==balanceLayout){
        }else if(v==couponLayout){
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }
    /**
     * 登录广播处理
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Info changes, order updates and login all trigger the same member-info reload.
            if ("com.elvonia.merchant.centerinfo_change".equals(intent.getAction())) {//修改后跟新个人信息
                loadCenterInfo();
            } else if("com.elvonia.merchant.order_update".equals(intent.getAction())){
                loadCenterInfo();
            } else if("com.elvonia.usercenter.login".equals(intent.getAction())){
                loadCenterInfo();
            } else if("com.elvonia.usercenter.logout".equals(intent.getAction())){
                // Logout restores the signed-out header and writes zero into the balance and
                // coupon texts.
                loginButton.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                balanceView.setText("￥0");
                couponCountView.setText("0");

                //退出登陆将用户的信息清除
            }

        }
    };
}
