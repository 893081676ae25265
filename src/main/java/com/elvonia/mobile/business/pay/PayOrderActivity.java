/*
 * Runs the checkout screen: it lists an order's packages, a coupon, payment options and the total,
 * and then pays. It either pays an existing order whose number arrives in the intent, or first
 * commits a new order from the cart message and then pays that. The flow is onCreate, then
 * loadPayInfo, which picks the pay-info or the pre-pay request, then showPayInfo fills the views.
 * Submitting goes through submitPay to commitOrder or pay, then to the Alipay thread, the WeChat
 * SDK or the order list, and ends in onPayResult. Shared fields carry the state between steps:
 * orderSn selects the branch, couponId travels between the picker, the pre-pay request and the
 * commit, and committing, paying and payPending guard against repeated or unanswered requests.
 */
package com.elvonia.mobile.business.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.log.Logger;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.util.JsonUtils;
import com.elvonia.util.SignUtils;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.intent.CartPayIntent;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.UnreadOrderCache;
import com.elvonia.mobile.data.CartOrderMsg;
import com.elvonia.mobile.data.Coupon;
import com.elvonia.mobile.data.PackageOrder;
import com.elvonia.mobile.data.PayOrderInfo;
import com.elvonia.mobile.request.BeforePayInfoRequest;
import com.elvonia.mobile.request.CommitOrderRequest;
import com.elvonia.mobile.request.PayInfoRequest;
import com.elvonia.mobile.request.PayRequest;
import com.elvonia.mobile.widget.CheckboxItem;
import com.elvonia.mobile.widget.OrderListItem;
import com.elvonia.taocz.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.wjwl.mobile.taocz.alipay.AlipayConfig;
import com.wjwl.mobile.taocz.alipay.RsaSigner;
import com.wjwl.mobile.taocz.wxapi.ShareUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayOrderActivity extends LKTitleBarActivity {
    private PackageAdapter packageAdapter;
    /**
     * Replaced as a whole by each showPayInfo call; PackageAdapter reads it directly, so
     * notifyDataSetChanged must follow every assignment.
     */
    private List<PackageOrder> packageList;

    private TextView priceView;

    private CheckboxItem moneyItem;
    private CheckboxItem taocardItem;
    private CheckboxItem wxPayItem;
    private CheckboxItem aliPayItem;
    private CheckboxItem cashOnDeliveryItem;

    private ViewGroup couponContainer;
    private TextView couponNameView;

    /**
     * Starts at 0. It is set from the first positive recommendation, from the coupon picker, or to
     * -1 when the picker returns no coupon. It is sent as an int in the pre-pay request and as a
     * string in the commit.
     */
    private int couponId = 0;

    private ListView listView;

    /**
     * Holds the total from the last showPayInfo; commitOrder compares it with 0 to skip the
     * payment step.
     */
    private double totalPrice;

    /**
     * Empty means no order exists yet, so submitting commits one. It is filled from the intent or
     * from the commit result.
     */
    private String orderSn;

    /**
     * Non-null only when launched from the cart; onPayResult uses this to decide whether to mark
     * the new order unread.
     */
    private CartOrderMsg cartOrderMsg;
    /**
     * Stays true while a commit is in flight, so a second tap on submit does nothing until success
     * or error resets it.
     */
    private boolean committing;
    private CommitOrderRequest commitOrderRequest;
    private String orderType;

    private BeforePayInfoRequest beforePayInfoRequest;

    private PayRequest payRequest;
    /**
     * Stays true while a pay request is in flight; both callbacks reset it.
     */
    private boolean paying;
    /**
     * Set once a WeChat request is handed to the SDK. The result receiver clears it, and onResume
     * treats a resume with it still set as a failed payment.
     */
    private boolean payPending;

    private PayInfoRequest payInfoRequest;

    private View payContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setup so a user without a session is sent to the login route.
        checkLogin();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_layout);

        initViews();

        CartPayIntent intent = new CartPayIntent(getIntent());
        cartOrderMsg = intent.getCartOrderMsg();
        // A cart message means the order is not created yet, so orderSn stays null and the pre-pay
        // path is used. Without it the intent must carry an order id, or the screen toasts and
        // closes.
        if (cartOrderMsg == null) {
            orderSn = intent.getOrderId();
            orderType = intent.getFlag();
            if (TextUtils.isEmpty(orderSn)) {
                showToast("无法获取订单信息");
                finish();
                // Returning here skips both the receiver registration and the loading of pay info.
                return;
            }
        }

        // Receives the WeChat payment result broadcast; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(payResultReceiver, new IntentFilter("com.elvonia.mobile.wxapi.WXPAY"));
        loadPayInfo();
    }

    private void initViews() {
        listView = ((ListView) findViewById(R.id.list));
        payContainer = findViewById(R.id.cont_pay);
        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.payorder_list_header, listView, false);
        View footerView = LayoutInflater.from(this)
                .inflate(R.layout.payorder_list_footer, listView, false);
        // The header holds the coupon row and payment items and the footer stays hidden; passing
        // false makes neither of them selectable.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        packageAdapter = new PackageAdapter();
        listView.setAdapter(packageAdapter);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitPay();
            }
        });

        couponContainer = (ViewGroup) headerView.findViewById(R.id.cont_conpon);
        couponNameView = (TextView) headerView.findViewById(R.id.conpon_name);
        moneyItem = (CheckboxItem) headerView.findViewById(R.id.item_money);
        taocardItem = (CheckboxItem) headerView.findViewById(R.id.item_taocard);
        wxPayItem = (CheckboxItem) headerView.findViewById(R.id.item_wx_pay);
        aliPayItem = (CheckboxItem) headerView.findViewById(R.id.item_ali_pay);
        cashOnDeliveryItem = (CheckboxItem) headerView.findViewById(R.id.item_cash_on_delivery);
        setTitleText("结算付款");

        // Alipay starts checked. The three listeners below keep exactly one of WeChat, Alipay and
        // cash on delivery checked, like a radio group. The balance and card items are separate
        // checkboxes that pay reads on their own.
        aliPayItem.setChecked(true);
        wxPayItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxPayItem.setChecked(true);
                aliPayItem.setChecked(false);
                cashOnDeliveryItem.setChecked(false);
            }
        });

        aliPayItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliPayItem.setChecked(true);
                wxPayItem.setChecked(false);
                cashOnDeliveryItem.setChecked(false);
            }
        });

        cashOnDeliveryItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cashOnDeliveryItem.setChecked(true);
                wxPayItem.setChecked(false);
                aliPayItem.setChecked(false);
            }
        });

        priceView = (TextView) findViewById(R.id.price);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before onPayResult, so a second resume cannot report the same
        // failure twice.
        if (payPending) {
            payPending = false;
            onPayResult(false, "支付失败,请重试");
        }
    }

    private void checkLogin() {
        String store = AppHelper.getUserSession().getUserId();
        // A null or empty user id counts as logged out.
        if (store == null || store.isEmpty()) {
            startActivity(Router.loginWeb().getIntent());
            finish();
        }
    }

    private void loadPayInfo() {
        // The same check decides the path again after a coupon change; once an order exists, its
        // server-side pay info is what gets shown.
        if (!TextUtils.isEmpty(orderSn)) {
            requestPayInfo(orderSn);
        } else {
            requestBeforePayInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void handleBack() {
        // Confirming with no order yet is a plain back. Once an order exists, confirming leads to
        // the order list instead, because the order must stay reachable.
        showAlertDialog(null, "您确认要放弃这次支付吗？", "确认", "取消",
                new LKBaseActivity.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        if (orderSn == null) {
                            PayOrderActivity.this.onBackPressed();
                        } else {
                            gotoOrderList();
                        }
                    }
                });
    }

    private void gotoOrderList() {
        // Always switches the main screen to tab index 2. The type-specific order list opens, and
        // this screen finishes, only when orderType came from the intent, so the cart path only
        // switches the tab.
        Intent intent = Router.mainTab(2).getIntent();
        startActivity(intent);

        if(orderType!= null){
            // Any type other than "sg" opens the regular order list; "sg" opens the service-good
            // order list. Both open with order type 1.
            if(!orderType.equals("sg")){
                startActivity(Router.order().setOrderType(1).getIntent());
            } else{
                startActivity(Router.serviceGoodOrder().setOrderType(1).getIntent());
            }
            finish();
        }
    }

    private void submitPay() {
        int type = 1;
        int payType = 2;
        // Reached when none of the three methods is checked, for example if they were all
        // unchecked.
        if (!wxPayItem.isChecked() && !aliPayItem.isChecked() && !cashOnDeliveryItem.isChecked()) {
            showToast("请选择一种支付方式");
            return;
        }
        // Maps the checked method to request codes: WeChat sends type 207 with payType 2, Alipay
        // sends 4 with 2, and cash on delivery sends 1 with 1.
        if (wxPayItem.isChecked()) {
            type = 207;
            payType = 2;
        } else if (aliPayItem.isChecked()) {
            type = 4;
            payType = 2;
        } else if (cashOnDeliveryItem.isChecked()) {
            type = 1;
            payType = 1;
        } else {
            Logger.error("不支持的支付类型");
            return;
        }
        // With no order yet, the codes computed above are dropped. commitOrder calls submitPay
        // again after it sets orderSn, and that second pass recomputes them and reaches pay.
        if (TextUtils.isEmpty(orderSn)) {
            commitOrder();
        } else {
            pay(type, payType);
        }
    }

    private void requestPayInfo(final String orderSn) {
        PayInfoRequest.Input param = new PayInfoRequest.Input();
        param.orderSnMain = orderSn;
        // Result parsing into PayOrderInfo is left to PayInfoRequest; on success the views are
        // refreshed, and on error only the server message is shown.
        payInfoRequest = new PayInfoRequest(this, param, PayOrderInfo.class);
        showLoading("正在加载...");
        sendRequest(payInfoRequest, new RequestListener<PayOrderInfo>() {
            @Override
            public void onSuccess(BaseRequest request, PayOrderInfo pay) {
                dismissLoading();
                showPayInfo(pay);
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMessage) {
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

    private void requestBeforePayInfo() {
        BeforePayInfoRequest.Input param = new BeforePayInfoRequest.Input();
        param.couponId = couponId;
        beforePayInfoRequest = new BeforePayInfoRequest(this, param, PayOrderInfo.class);
        showLoading("正在加载...");
        sendRequest(beforePayInfoRequest, new RequestListener<PayOrderInfo>() {
            @Override
            public void onSuccess(BaseRequest request, PayOrderInfo pay) {
                dismissLoading();
                // A null body only dismisses the loading indicator and leaves the views as they
                // were.
                if (pay != null) {
                    //自动应用优惠
                    if ((pay.recommend != null) && (pay.recommend.size() > 0) && (pay.recommend.get(0).couponId > 0)) {
                        // Stores the first recommended coupon when its id is positive, so a later
                        // commit sends it. This also overrides a coupon just chosen in the picker
                        // when the server recommends another positive id.
                        couponId = pay.recommend.get(0).couponId;
                    }
                    showPayInfo(pay);
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMessage) {
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

    private void showPayInfo(PayOrderInfo payOrderInfo) {
        // Both views are made visible here, so they appear only after info has loaded.
        listView.setVisibility(View.VISIBLE);
        payContainer.setVisibility(View.VISIBLE);

        // payOrderInfo is dereferenced without a null check, so both callers must pass a non-null
        // object.
        packageList = payOrderInfo.packageList;
        packageAdapter.notifyDataSetChanged();

        // 优惠券
        if ((payOrderInfo.recommend != null) && (payOrderInfo.recommend.size() > 0)
                && (payOrderInfo.recommend.get(0).couponId > 0)) {
            couponNameView.setText(payOrderInfo.recommend.get(0).couponName);
        } else {
            couponNameView.setText("暂无可用优惠劵");
        }
        // The coupon row is clickable only before an order exists. The listener is set again on
        // each call and replaces the previous one.
        if (TextUtils.isEmpty(orderSn)) {
            couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCouponList();
                }
            });
        }


        /**************
         * 判断是否支持货到付款支付
         */
        if (payOrderInfo.orderMsg.supportPayOnDelivery == 0) {
            // A support flag of 0 hides that payment item; any other value shows it. A hidden item
            // keeps its checked state.
            cashOnDeliveryItem.setVisibility(View.GONE);
        } else {
            cashOnDeliveryItem.setVisibility(View.VISIBLE);
        }
        // 微信
        if (payOrderInfo.orderMsg.supportWeixinPay == 0) {
            wxPayItem.setVisibility(View.GONE);
        } else {
            wxPayItem.setVisibility(View.VISIBLE);
        }

        /**************
         * 余额和淘心卡
         */
        // 淘心卡的处理
        final DecimalFormat format = new DecimalFormat();
        // Shows up to two decimals with no trailing zeros and rounds half-even: 12.5 becomes
        // "¥12.5", 3.456 becomes "¥3.46", and 10.0 becomes "¥10".
        format.applyPattern("¥#.##");

        // Any non-zero card amount, positive or negative, shows the item with its formatted
        // amount. Zero ends in the last branch, which hides the item, unchecks it so pay sends
        // isTaoxinka 0, and makes it unclickable.
        if (Math.abs(payOrderInfo.orderMsg.txkNum) > Double.MIN_VALUE) {
            taocardItem.setVisibility(View.VISIBLE);
            taocardItem.setSubTitle(format.format(payOrderInfo.orderMsg.txkNum));
        } else if (Math.abs(payOrderInfo.orderMsg.txkNum) > Double.MIN_VALUE) {
            taocardItem.setVisibility(View.GONE);
            taocardItem.setChecked(false);
        } else {
            taocardItem.getSubTitleView().setTextColor(getResources().getColor(R.color.red));
            taocardItem.setSubTitle("有商品不支持淘心卡支付");
            taocardItem.setChecked(false);
            taocardItem.setClickable(false);
            taocardItem.setVisibility(View.GONE);
        }

        // 余额的处理
        if (Math.abs(payOrderInfo.orderMsg.vcount) > Double.MIN_VALUE) {
            moneyItem.setVisibility(View.VISIBLE);
            moneyItem.setSubTitle(format.format(payOrderInfo.orderMsg.vcount));
        } else {
            moneyItem.setVisibility(View.GONE);
            moneyItem.setChecked(false);
        }

        // The same total feeds the zero check in commitOrder and the price text.
        totalPrice = payOrderInfo.orderMsg.total;
        priceView.setText(format.format(payOrderInfo.orderMsg.total));
    }

    private void openCouponList() {
        // Passes the current couponId so the picker can mark it. The request code lets
        // onActivityResult match the reply.
        Intent intent = Router.couponList(couponId, null, 1).getIntent();
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a foreign request code changes nothing.
        if (resultCode == RESULT_OK && requestCode == this.requestCode && data != null) {
            Coupon coupon = data.getParcelableExtra("KEY_PARCLEABLE_EXTRA_SELECTED_COUPON");
            if (coupon != null) {
                // A returned coupon updates the id and name right away, then reloads the info so
                // the total reflects it.
                couponId = coupon.couponId;
                couponNameView.setText(coupon.couponName);
                loadPayInfo();
            }else{
                // An OK reply without a coupon sets the id to -1 and reloads. The name text is
                // then rewritten by showPayInfo from the new response.
                couponId = -1;
                loadPayInfo();
            }
        }
    }

    private void commitOrder() {
        if (!committing) {
            committing = true;
            // Cancels any earlier commit request still held before a new one replaces it.
            if (commitOrderRequest != null) {
                commitOrderRequest.cancel();
            }
            CommitOrderRequest.Input param = CommitOrderRequest.newInput();
            param.canUserTXK = cartOrderMsg.canUserTXK;
            param.addressId = cartOrderMsg.addressId;
            param.os = "android";
            // String concatenation gives "0" for no coupon and "-1" after the picker returned
            // none.
            param.couponId = couponId + "";
            param.storeId = cartOrderMsg.storeId;
            //配送时间
            if (cartOrderMsg.shippingTimes != null) {
                param.shippingTimes = new CommitOrderRequest.ShippingTimes();
                param.shippingTimes.booking = cartOrderMsg.shippingTimes.booking;
                param.shippingTimes.material = cartOrderMsg.shippingTimes.material;
                param.shippingTimes.self_sales = cartOrderMsg.shippingTimes.self_sales;
            }
            commitOrderRequest = new CommitOrderRequest(param, this, CommitOrderRequest.Result.class);
            showLoading("正在提交...");
            sendRequest(commitOrderRequest, new RequestListener<CommitOrderRequest.Result>() {
                @Override
                public void onSuccess(BaseRequest request, CommitOrderRequest.Result result) {
                    // Announces the new order locally before anything else, so listeners learn of
                    // it even if payment later fails.
                    LocalBroadcastManager.getInstance(PayOrderActivity.this)
                            .sendBroadcast(new Intent("com.elvonia.order_created"));
                    orderSn = result.orderSnMain;

                    // A zero total goes straight to success without a pay request. Any other total
                    // re-enters submitPay, which now has orderSn and calls pay. The loading
                    // indicator stays up for pay to replace.
                    if(totalPrice == 0){
                        onPayResult(true, "支付成功");
                    } else{
                        submitPay();
                    }

                    // The reset comes after submitPay returns, so the nested pay call has already
                    // started when the guard drops.
                    committing = false;
                }

                @Override
                public void onError(BaseRequest request, int errorCode, String errorMessage) {
                    // Dropping the reference on error means the next commit has nothing to cancel.
                    commitOrderRequest = null;
                    dismissLoading();
                    showToast(errorMessage);
                    committing = false;
                }
            });
        }
    }

    private void pay(int type, final int payType) {
        if (!paying) {
            paying = true;
            // Cancels any earlier pay request still held before a new one replaces it.
            if (payRequest != null) {
                payRequest.cancel();
            }
            PayRequest.Input param = new PayRequest.Input();
            param.order_sn_main = orderSn;
            param.payment_id = type;
            param.payType = payType;
            // The card and balance checkboxes are sent as 1 or 0 flags alongside the chosen
            // method.
            param.isTaoxinka = taocardItem.isChecked() ? 1 : 0;
            param.isVcount = moneyItem.isChecked() ? 1 : 0;
            // A null result class means the raw JSONObject is handed to onSuccess and unpacked
            // below.
            payRequest = new PayRequest(this, param, null);
            showLoading("正在支付...");
            sendRequest(payRequest, new RequestListener() {
                @Override
                public void onSuccess(BaseRequest request, Object result) {
                    payRequest = null;
                    // The branch follows the current checkboxes, not the codes sent, so the
                    // checked method decides how the "result" object is parsed.
                    if (aliPayItem.isChecked()) {
                        PayRequest.AliPay response = JsonUtils.fromJson(((JSONObject) result)
                                .optJSONObject("result"), PayRequest.AliPay.class);
                        // A needPay of "0" or empty means nothing is left to charge, for example
                        // when card or balance cover the total, so success is reported without the
                        // SDK.
                        if("0".equals(response.needPay) || TextUtils.isEmpty(response.needPay)){
                            onPayResult(true,null);
                        } else{
                            startAliPay(response);
                        }
                    } else if (wxPayItem.isChecked()) {
                        PayRequest.WXPay response = JsonUtils.fromJson(((JSONObject) result)
                                .optJSONObject("result"), PayRequest.WXPay.class);
                        if("0".equals(response.needPay) || TextUtils.isEmpty(response.needPay)){
                            onPayResult(true,null);
                        }else {
                            startWxPay(response);
                        }
                    } else if (cashOnDeliveryItem.isChecked()) {
                        JSONObject response = (JSONObject) result;
                        // For cash on delivery any non-null body counts as accepted, and the user
                        // is taken to the order list.
                        if (response != null) {
                            gotoOrderList();
                        } else
                            PayOrderActivity.this.showShortToast("服务异常！");
                    }

                    // Runs after every branch. For Alipay the SDK is still running on its thread,
                    // so paying is cleared before the payment itself ends.
                    dismissLoading();
                    paying = false;
                }

                @Override
                public void onError(BaseRequest request, int errorCode, String errorMessage) {
                    payRequest = null;
                    dismissLoading();
                    showToast(errorMessage);
                    paying = false;
                }
            });
        }
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing payPending first stops onResume from reporting a failure for a result that
            // has already arrived.
            dismissLoading();
            payPending = false;
            PayResp resp = new PayResp(intent.getExtras());
            // Only errCode 0 counts as success; every other code is reported as a failure.
            if (resp.errCode == 0) {
                onPayResult(true, "支付成功");
            } else {
                onPayResult(false, "支付失败,请重试");
            }
        }
    };

    private void startWxPay(PayRequest.WXPay wxPay) {
        // Either check failing returns before payPending is set, so resuming reports no failure;
        // the user sees only the toast.
        if (!ShareUtil.isWXInstalled(this)) {
            showToast("您还没有安装微信");
            return;
        }
        if (!ShareUtil.isPaySupported(this)) {
            showToast("您的微信版本不支持支付功能");
            return;
        }

        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = wxPay.partner;
        request.prepayId = wxPay.prepayId;
        request.packageValue = wxPay.mPackage;
        request.nonceStr = wxPay.nonceStr;
        request.timeStamp = wxPay.timeStamp;
        // Collects the WeChat fields as name-value pairs in alphabetical order of name.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", request.appId));
        signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
        signParams.add(new BasicNameValuePair("package", request.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
        // the signature comes from the server
        request.sign = wxPay.sign;
        ShareUtil.getWXApi(this).sendReq(request);
        // Set after sendReq, so returning to the screen without a broadcast is read as a failed
        // payment.
        payPending = true;
    }

    /**
     * Rows come straight from packageList. getItem and getItemId return placeholders, so nothing
     * may rely on them, and isEnabled false keeps every row unclickable.
     */
    private class PackageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return packageList != null ? packageList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderListItem view;
            // Only an OrderListItem is reused; any other recycled view is replaced.
            if (convertView != null && convertView instanceof OrderListItem) {
                view = (OrderListItem) convertView;
            } else {
                view = new OrderListItem(PayOrderActivity.this);
            }
            view.setData(packageList.get(position));
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * =========================================
     * 微信支付的代码
     */
    private String signParams(List<NameValuePair> params) {
        // Joins the pairs in list order as name=value&, then adds key= with a fixed constant. For
        // example, appid a and noncestr n give "appid=a&noncestr=n&key=" plus the constant, and
        // SignUtils.sign hashes that string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=").append("YOUR_WX_API_KEY");
        String signStr = null;
        try {
            signStr = SignUtils.sign(builder.toString());
        } catch (Exception e) {
        }

        return signStr;
    }

    /**
     * Used for the coupon picker launch and to match its reply in onActivityResult.
     */
    private final int requestCode = 8;

    /**
     * ================================================================
     * 支付宝
     */
    private void startAliPay(PayRequest.AliPay aliPay) {
        // The server values go into static AlipayConfig fields. buildAlipayOrderInfo reads partner
        // and seller from there, so these writes must happen before it is called.
        AlipayConfig.seller  = aliPay.seller;
        AlipayConfig.partner = aliPay.partner;
        AlipayConfig.rsaPrivateKey = aliPay.rsaPrivateKey;
        AlipayConfig.rsaPublicKey = aliPay.rsaPublicKey;

        String orderInfo = buildAlipayOrderInfo(aliPay.outTradeNo, aliPay.order_sn_main, aliPay.needPay, aliPay.notifyUrl, "");
        // The RSA signature covers the exact unsigned string, and it is URL-encoded and quoted.
        // The result has the form orderInfo&sign="..."&sign_type="RSA".
        final String signedOrderInfo = orderInfo + "&sign=" + "\"" + URLEncoder.encode(RsaSigner.sign(orderInfo, AlipayConfig.rsaPrivateKey)) + "\""
                + "&sign_type=\"RSA\"";

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread and hands
        // its result back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                boolean statu = false;
                String memo = "";
                try {
                    com.alipay.sdk.app.PayTask payTask = new com.alipay.sdk.app.PayTask(
                            PayOrderActivity.this);

                    String result = payTask.pay(signedOrderInfo);

                    // Strips every brace and splits on semicolons. For example,
                    // resultStatus={9000};memo={} becomes resultStatus=9000 and memo=, which gives
                    // a status of "9000" and an empty memo.
                    String v[] = result.replace("{", "").replace("}", "").split(";");

                    String resultStatus = "";
                    for (int i = 0; i < v.length; i++) {
                        if (v[i].startsWith("resultStatus=")) {
                            resultStatus = v[i].substring(v[i].indexOf("=") + 1);
                        }
                        if (v[i].startsWith("memo=")) {
                            memo = v[i].substring(v[i].indexOf("=") + 1);
                        }
                    }
                    // Only the status "9000" counts as success; any other status passes its memo
                    // on as the failure message.
                    statu = "9000".equals(resultStatus);

                } catch (Exception e) {
                    statu = false;
                    memo = "支付出错,请重试";
                }
                final boolean finalStatu = statu;
                final String finalMemo = memo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(finalStatu, finalMemo);
                    }
                });
            }
        }.start();
    }

    private void onPayResult(boolean statu, String message) {
        // Success broadcasts an order update, opens the success screen for orderSn, and closes
        // this screen.
        if (statu) {
            Intent i =new Intent("com.elvonia.merchant.order_update");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            Intent intent = Router.paySuccess().setOrderId(orderSn).getIntent();
            startActivity(intent);
            finish();
        } else {
            // Only an order created on this screen from the cart is marked unread and updates the
            // badge at index 3; an order from the intent is left alone.
            if (cartOrderMsg != null) {
                UnreadOrderCache.addUnread(orderSn);
                MainActivity.updateBadge(3, 0);
            }
            showToast(message);
            // A failure still shows the message and moves to the order list, where the unpaid
            // order can be paid later, then broadcasts the update.
            gotoOrderList();
            LocalBroadcastManager.getInstance(PayOrderActivity.this)
                    .sendBroadcast(new Intent("com.elvonia.merchant.order_update"));
        }
    }

    /**
     * Builds the Alipay request as key="value" pairs joined by &, in a fixed order. The signature
     * in startAliPay is computed over this exact text, so any change in order or quoting changes
     * what gets signed. subject carries the order number and total_fee carries needPay.
     */
    private String buildAlipayOrderInfo(String outTradeNo, final String subject, final String totalFee, final String notifyUrl, final String tag) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("partner=\"");
        stringBuilder.append(AlipayConfig.partner);
        stringBuilder.append("\"");

        stringBuilder.append("&out_trade_no=\"");
        stringBuilder.append(outTradeNo);
        stringBuilder.append("\"");

        stringBuilder.append("&subject=\"");
        stringBuilder.append(subject);
        stringBuilder.append("\"");

        stringBuilder.append("&body=\"");
        stringBuilder.append("支付宝钱包");
        stringBuilder.append("\"");

        stringBuilder.append("&total_fee=\"");
        stringBuilder.append(totalFee);
        stringBuilder.append("\"");

        stringBuilder.append("&notify_url=\"");
        // Only the notify URL is URL-encoded; every other value is inserted as it is, inside the
        // quotes.
        stringBuilder.append(URLEncoder.encode(notifyUrl));
        stringBuilder.append("\"");

        stringBuilder.append("&service=\"mobile.securitypay.pay");
        stringBuilder.append("\"");

        stringBuilder.append("&_input_charset=\"UTF-8");
        stringBuilder.append("\"");

        stringBuilder.append("&payment_type=\"1");
        stringBuilder.append("\"");

        stringBuilder.append("&seller_id=\"");
        stringBuilder.append(AlipayConfig.seller);
        stringBuilder.append("\"");

        // Fixed fields that do not depend on the order: the service name, the charset, payment
        // type 1, the seller, and it_b_pay set to 1m.
        stringBuilder.append("&it_b_pay=\"1m");
        stringBuilder.append("\"");

        return new String(stringBuilder);
    }

}
