/*
 * Wallet screen that shows the account balance, the coupon count and a card balance taken from
 * CenterInfoRequest, reloading on create and on every resume. A coupon list passed in the starting
 * intent is forwarded to the coupon list screen when that row is tapped. On destroy it sends the
 * local centerinfo_change broadcast so listening screens reload member info.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.elvonia.mobile.intent.WalletIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.CenterInfo;
import com.elvonia.mobile.data.CouponList;
import com.elvonia.mobile.request.CenterInfoRequest;
import com.elvonia.mobile.widget.SimpleTextItem;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

/**
 *我的钱包
 */
public class MyWalletActivity extends LKTitleBarActivity implements View.OnClickListener {
    private static final int DEFAULT_TYPE = 0;
    private SimpleTextItem virtualAccountItem;
    private SimpleTextItem couponItem;
    private SimpleTextItem taoCardItem;
    /**
     * On first launch both onCreate and onResume call loadWallet, so the second call cancels the
     * first request.
     */
    private CenterInfoRequest walletRequest;
    private CenterInfo centerInfo;
    private CouponList couponList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywallet_activity);
        couponList = (CouponList) new WalletIntent(getIntent()).getCouponList();
        virtualAccountItem = (SimpleTextItem) findViewById(R.id.my_virtual_account);
        couponItem = (SimpleTextItem) findViewById(R.id.my_coupon);
        taoCardItem= (SimpleTextItem) findViewById(R.id.my_tao_card);
        setTitleText("账户余额");
        couponItem.setOnClickListener(this);
        taoCardItem.setOnClickListener(this);
        virtualAccountItem.setOnClickListener(this);
        loadWallet();
    }

    private void loadWallet() {
        if(walletRequest!=null){
            walletRequest.cancel();
        }
        CenterInfoRequest.CenterInfoInput input = new CenterInfoRequest.CenterInfoInput();
        walletRequest = new CenterInfoRequest(this,input,CenterInfo.class);
        showLoading("加载中");
        sendRequest(walletRequest, new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object response) {
                centerInfo = (CenterInfo) response;
                virtualAccountItem.setSubTitle("￥  "+centerInfo.myAccount.vcount);
                couponItem.setSubTitle(centerInfo.myAccount.couponsNum+"");
                // The card row is hidden only when txkNum is non-empty and parses to zero or less,
                // e.g. "0" or "0.00". An empty value still shows the row with just the yen sign,
                // and "15.5" shows "￥  15.5".
                if (!TextUtils.isEmpty(centerInfo.myAccount.txkNum) && Double.parseDouble(centerInfo.myAccount.txkNum) <= 0) {
                    taoCardItem.setVisibility(View.GONE);
                } else {
                    taoCardItem.setSubTitle("￥  "+centerInfo.myAccount.txkNum);
                }
                dismissLoading();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMsg) {
                dismissLoading();
                // Only a null message gets the fallback; an empty one is shown as is.
                showShortToast(errorMsg==null?"网络不给力":errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWallet();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent("com.elvonia.merchant.centerinfo_change");
        // Sent on every destroy, whether or not anything changed, so listeners reload.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    @Override
    public void onClick(View v) {
        // Only the coupon row reacts; the account and card rows have listeners but no case here.
        switch (v.getId()) {
            case R.id.my_coupon:
                startActivity(Router.couponList(DEFAULT_TYPE,couponList,0).getIntent());
                break;
        }
    }
}
