/*
 * Runs checkout for one goods item. The goods and order number come from the launching intent, and
 * a cart request then decides which payment methods and balance or card deductions are shown and
 * what total is displayed. Tapping buy sends a pay request with the chosen method and deduction
 * flags. The server reply either settles the order at once when nothing is due, or supplies
 * parameters for an Alipay payment run on a background thread or a WeChat payment request. Both
 * paths end in onPayResult. WeChat results come back through a local broadcast receiver, and the
 * awaitingWxResult flag links sending, receipt and onResume.
 */
package com.elvonia.mobile.business.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.PayGoods;
import com.elvonia.mobile.intent.CartPayIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.GetCartMsgRequest;
import com.elvonia.mobile.request.PayRequest;
import com.elvonia.mobile.request.PickUpAddressListRequest;
import com.elvonia.mobile.request.SubmitOrderRequest;
import com.elvonia.mobile.widget.CheckboxItem;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;
import com.elvonia.util.JsonUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.wjwl.mobile.taocz.alipay.AlipayConfig;
import com.wjwl.mobile.taocz.alipay.RsaSigner;
import com.wjwl.mobile.taocz.wxapi.ShareUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LkqsGoPayActivity extends LKTitleBarActivity {
    private CheckboxItem wxPayItem;
    private CheckboxItem aliPayItem;
    private CheckboxItem moneyItem;
    private CheckboxItem taoCardItem;

    private TczNetworkImageView storeLogo;
    private TextView storeName;
    private TczNetworkImageView goodImage;
    private TextView goodTitle;
    private TextView goodSpec;

    private TextView payCountLabel;
    private TextView payTotalText;

    private TextView freightText;
    private TextView buyButton;

    private SubmitOrderRequest submitOrderRequest;
    private PayRequest payRequest;
    private GetCartMsgRequest cartRequest;

    /**
     * Taken from the intent and sent as order_sn_main in the pay request; in handleBack an empty
     * value means back leaves without opening the order list.
     */
    private String orderSn;
    private String payStatusText;
    /**
     * Starts at 1 but onCreate replaces it with the parsed goods quantity; it is only shown in the
     * spec text as "x" plus the count.
     */
    private int goodsCount = 1;
    /**
     * Guards against a second pay request while one is in flight; set in requestPayment and
     * cleared in both of its callbacks.
     */
    private boolean paying;
    private boolean closing;
    /**
     * True from sending a WeChat request until either wxPayReceiver or onResume sees it; whichever
     * comes first clears it and reports, so each WeChat payment is reported once.
     */
    private boolean awaitingWxResult;
    /**
     * Goods price minus the checked deductions, floored at zero; it is only displayed, since the
     * pay request sends deduction flags and the server works out the amount due.
     */
    private double payableAmount;
    /**
     * Parsed from the goods price text in bindCartMsg and left at 0 if that parse fails.
     */
    private double goodsPrice;
    private double amount;

    CartPayIntent intentParser;
    GetCartMsgRequest.Response cartResponse;
    private PayGoods payGoods;
    PickUpAddressListRequest.ShopData shopData;
    private String selectedPayMode = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lkqs_go_pay_tuan);
        initViews();
        // Registered before any payment can start so a WeChat result broadcast cannot be missed;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver, new IntentFilter("com.elvonia.mobile.wxapi.WXPAY"));

        intentParser = new CartPayIntent(getIntent());
        payGoods = intentParser.getPayGoods();
        orderSn = intentParser.getOrderId();
        // The goods quantity must be a decimal integer string, otherwise parseInt throws and the
        // screen fails to open.
        goodsCount = Integer.parseInt(payGoods.num);

        // The cart response decides which payment items are visible and which deductions are
        // pre-checked.
        loadCartMsg();
    }

    private void initViews() {
        setTitleText("结算付款");

        storeLogo = (TczNetworkImageView) findViewById(R.id.store_logo);
        storeName = (TextView) findViewById(R.id.store_name);

        goodImage = (TczNetworkImageView) findViewById(R.id.pay_good_img);
        goodTitle = (TextView) findViewById(R.id.pay_good_title);
        goodSpec = (TextView) findViewById(R.id.pay_good_spec);

        moneyItem = (CheckboxItem) findViewById(R.id.item_money);
        taoCardItem = (CheckboxItem) findViewById(R.id.item_taocard);

        wxPayItem = (CheckboxItem) findViewById(R.id.item_wx_pay);
        aliPayItem = (CheckboxItem) findViewById(R.id.item_ali_pay);

        buyButton = (TextView) findViewById(R.id.right_buy);
        freightText = (TextView) findViewById(R.id.mian_yun_fei);

        payTotalText = (TextView) findViewById(R.id.pay_count);

        payCountLabel = (TextView) findViewById(R.id.pay_count_context);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked();
            }
        });

        // Alipay is the default method until the cart response says which methods are supported.
        aliPayItem.setChecked(true);
        // The two payment items act as exclusive toggles: a tap flips the tapped item and unchecks
        // the other, so both can end unchecked (which onBuyClicked rejects) but never both
        // checked.
        wxPayItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxPayItem.isChecked()) {
                    wxPayItem.setChecked(false);
                } else {
                    wxPayItem.setChecked(true);
                }
                aliPayItem.setChecked(false);
            }
        });
        aliPayItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliPayItem.isChecked()) {
                    aliPayItem.setChecked(false);
                } else {
                    aliPayItem.setChecked(true);
                }
                wxPayItem.setChecked(false);
            }
        });
        // The deduction items are independent toggles; each tap recomputes the displayed total.
        taoCardItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taoCardItem.isChecked()) {
                    taoCardItem.setChecked(false);
                } else {
                    taoCardItem.setChecked(true);
                }
                recalcTotal();
            }
        });
        moneyItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moneyItem.isChecked()) {
                    moneyItem.setChecked(false);
                } else {
                    moneyItem.setChecked(true);
                }
                recalcTotal();
            }
        });
    }

    private void onBuyClicked() {
        if (!wxPayItem.isChecked() && !aliPayItem.isChecked()) {
            showToast("请选择一种支付方式");
            return;
        }
        startPay();
    }

    private void startPay() {
        requestPayment(orderSn);
    }

    private void requestPayment(String orderSn) {
        // Stays 0 only if neither method is checked, which onBuyClicked already rules out; WeChat
        // sends 207, Alipay sends 4.
        int paymentId = 0;

        if (wxPayItem.isChecked())
            paymentId = 207;
        else if (aliPayItem.isChecked())
            paymentId = 4;

        // A second tap while a request is in flight returns here, before the in-flight request
        // could be cancelled and replaced.
        if (paying)
            return;
        paying = true;
        if (payRequest != null)
            payRequest.cancel();
        PayRequest.Input input = new PayRequest.Input();
        input.payment_id = paymentId;
        input.order_sn_main = orderSn;
        // Only flags are sent for the deductions; the server applies them and returns the
        // remaining amount as needPay.
        input.isTaoxinka = taoCardItem.isChecked() ? 1 : 0;
        input.isVcount = moneyItem.isChecked() ? 1 : 0;
        payRequest = new PayRequest(this, input, null);
        showLoading("正在支付...");
        sendRequest(payRequest, new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object data) {
                payRequest = null;
                // The reply is parsed according to which method is checked when it arrives; the
                // last branch reads it in the Alipay shape.
                if (aliPayItem.isChecked()) {
                    PayRequest.AliPay payInfo = JsonUtils.fromJson(((JSONObject) data).optJSONObject("result"), PayRequest.AliPay.class);
                    // needPay of "0" or empty means the deductions already cover the order, so it
                    // is reported as paid without opening a payment client.
                    if ("0".equals(payInfo.needPay) || TextUtils.isEmpty(payInfo.needPay)) {
                        onPayResult(true, null);
                    } else {
                        payWithAlipay(payInfo);
                    }
                } else if (wxPayItem.isChecked()) {
                    PayRequest.WXPay payInfo = JsonUtils.fromJson(((JSONObject) data).optJSONObject("result"), PayRequest.WXPay.class);
                    if ("0".equals(payInfo.needPay) || TextUtils.isEmpty(payInfo.needPay)) {
                        onPayResult(true, null);
                    } else {
                        payWithWeixin(payInfo);
                    }
                } else {
                    PayRequest.AliPay payInfo = JsonUtils.fromJson(((JSONObject) data).optJSONObject("result"), PayRequest.AliPay.class);
                    if ("0".equals(payInfo.needPay) || TextUtils.isEmpty(payInfo.needPay)) {
                        onPayResult(true, null);
                    } else {
                        payWithAlipay(payInfo);
                    }
                }
                // For Alipay the client runs on its own thread, so loading is dismissed while that
                // client is still open.
                dismissLoading();
                paying = false;
            }

            @Override
            public void onError(BaseRequest request, int errCode, String errorMsg) {
                payRequest = null;
                dismissLoading();
                showToast(errorMsg);
                paying = false;
            }
        });
    }

    /**
     * Both outcomes broadcast the order-update action so listeners can refresh. Success opens the
     * order screen with type 0 and closes this one; failure shows the message and goes through
     * goToOrderList, which uses type 1.
     */
    private void onPayResult(boolean success, String resultMsg) {
        if (success) {
            Intent intent = new Intent("com.elvonia.merchant.order_update");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            startActivity(Router.order().setOrderType(0).getIntent());
            finish();
        } else {
            showToast(resultMsg);
            goToOrderList();

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvonia.merchant.order_update"));
        }
    }

    /**
     * Starts main tab 2 and then the order screen with type 1 on top of it, then closes this
     * screen.
     */
    private void goToOrderList() {
        startActivity(Router.mainTab(2).getIntent());
        startActivity(Router.order().setOrderType(1).getIntent());
        finish();
    }

    private void payWithAlipay(final PayRequest.AliPay payInfo) {
        // These static fields are shared state that buildAlipayOrderInfo reads for partner and
        // seller, so they must be set before the order string is built.
        AlipayConfig.seller = payInfo.seller;
        AlipayConfig.partner = payInfo.partner;
        AlipayConfig.rsaPrivateKey = payInfo.rsaPrivateKey;
        AlipayConfig.rsaPublicKey = payInfo.rsaPublicKey;
        String orderInfo = buildAlipayOrderInfo(payInfo.outTradeNo, payInfo.order_sn_main, payInfo.needPay, payInfo.notifyUrl, "");
        // The signature covers the exact string built above and is appended URL-encoded with
        // sign_type; any change to orderInfo after signing would invalidate it.
        orderInfo += "&sign=\"" + URLEncoder.encode(RsaSigner.sign(orderInfo, AlipayConfig.rsaPrivateKey)) + "\"&sign_type=\"RSA\"";
        final String orderInfo2 = orderInfo;
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the UI thread and posts
        // its outcome back with runOnUiThread.
        Thread mPayThread = new Thread() {
            @Override
            public void run() {
                String resultStatus = "";
                String memo = "";
                boolean isPaySucceed = false;
                try {
                    // 构造PayTask 对象
                    PayTask payTask = new PayTask(LkqsGoPayActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = payTask.pay(orderInfo2);
                    // Braces are stripped and the text is split on semicolons; for example
                    // "resultStatus={9000};memo={ok}" becomes "resultStatus=9000" and "memo=ok",
                    // whose values are taken after the first "=".
                    result = result.replace("{", "");
                    result = result.replace("}", "");
                    String[] arr = result.split(";");
                    for (int i = 0; i < arr.length; i++) {
                        String item = arr[i];
                        if (item.startsWith("resultStatus=")) {
                            resultStatus = item.substring(item.indexOf("=") + 1);
                        }
                        if (item.startsWith("memo=")) {
                            memo = item.substring(item.indexOf("=") + 1);
                        }
                    }
                    // Only "9000" counts as success; any other status, including an empty one when
                    // the key is absent, is a failure reported with memo as the message.
                    isPaySucceed = "9000".equals(resultStatus);
                } catch (Exception e) {
                    // Any exception, such as a null result, is turned into a failure with a fixed
                    // retry message.
                    isPaySucceed = false;
                    memo = "支付出错,请重试";
                }

                final boolean finalIsPaySucceed = isPaySucceed;
                final String finalMemo = memo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(finalIsPaySucceed, finalMemo);
                    }
                });

            }
        };
        mPayThread.start();
    }

    /**
     * WeChat hands its pay result back as a local broadcast before this screen resumes; onResume
     * counts a return without one as a failure.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag check means a broadcast only counts while a WeChat payment is pending, and
            // clearing it stops onResume from also reporting a failure.
            if (awaitingWxResult) {
                awaitingWxResult = false;
                PayResp resp = new PayResp(intent.getExtras());
                // errCode 0 is success; any other code reports the fixed failure message.
                onPayResult(resp.errCode == 0, "支付失败,请重试");
            }
        }
    };

    private void payWithWeixin(PayRequest.WXPay payInfo) {
        // Both checks return before awaitingWxResult is set, so no result is expected afterwards
        // and the screen simply stays open.
        if (!ShareUtil.isWXInstalled(this)) {
            showToast("您还没有安装微信");
            return;
        }
        if (!ShareUtil.isPaySupported(this)) {
            showToast("您的微信版本不支持支付功能");
            return;
        }
        PayReq req = new PayReq();
        // 微信开放平台的应用APPID
        req.appId = "YOUR_WX_APP_ID";
        // 微信支付分配的商户号
        req.partnerId = payInfo.partner;
        // 微信返回的支付交易会话ID
        req.prepayId = payInfo.prepayId;
        req.packageValue = payInfo.mPackage;
        // 随机字符串
        req.nonceStr = payInfo.nonceStr;
        // 时间戳
        req.timeStamp = payInfo.timeStamp;

        // 签名参数未被使用，签名取自服务器返回
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        // The request carries the server's signature as returned; the fields above are copied
        // unchanged from the same response.
        req.sign = payInfo.sign;

        ShareUtil.getWXApi(this).sendReq(req);
        // Set only after sendReq; if the screen resumes while this is still true, no result
        // broadcast arrived first.
        awaitingWxResult = true;
    }

    /**
     * Builds key="value" pairs joined by "&", for example
     * partner="P"&out_trade_no="T"&…&it_b_pay="1m". From the service line on, each append opens a
     * value that the next append closes, with the last append closing the final quote. Only
     * notify_url is URL-encoded; the other values go in raw, so they must not contain a double
     * quote.
     */
    private String buildAlipayOrderInfo(String outTradeNo, String orderSn, String needPay, String notifyUrl, String description) {
        // 合作商户ID
        String orderInfo = "partner=" + "\"" + AlipayConfig.partner + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + orderSn + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + "支付宝钱包" + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + needPay + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(notifyUrl) + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay";
        orderInfo += "\"&_input_charset=\"UTF-8";
        // 支付类型， 固定值
        orderInfo += "\"&payment_type=\"1";
        orderInfo += "\"&seller_id=\"" + AlipayConfig.seller;
        orderInfo += "\"&it_b_pay=\"1m";
        orderInfo += "\"";
        return new String(orderInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on first display, but the flag is false then; later it means the user
        // came back from WeChat without a result broadcast, which counts as failure.
        if (awaitingWxResult) {
            awaitingWxResult = false;
            onPayResult(false, "支付失败,请重试");
        }
    }

    private void loadCartMsg() {
        // Cancels any earlier request so only one response binds to the views.
        if (cartRequest != null) {
            cartRequest.cancel();
        }
        GetCartMsgRequest.Input input = GetCartMsgRequest.newInput();
        cartRequest = new GetCartMsgRequest(input, this, GetCartMsgRequest.Response.class);
        showLoading("载入中......");
        sendRequest(cartRequest, new RequestListener<GetCartMsgRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetCartMsgRequest.Response response) {
                cartRequest = null;
                dismissLoading();
                // A null response leaves the initial state, with all items visible, Alipay checked
                // and cartResponse still null.
                if (response != null) {
                    cartResponse = response;
                    bindCartMsg(response);
                }
            }

            @Override
            public void onError(BaseRequest request, int errCode, String errorMsg) {
                cartRequest = null;
                dismissLoading();
                showToast(errorMsg);
            }
        });
    }

    private void bindCartMsg(GetCartMsgRequest.Response data) {
        // Without goods data the screen finishes instead of binding.
        if (payGoods != null) {
            if (payGoods != null) {
                storeLogo.setUrl(payGoods.storeLogo);
                storeName.setText(payGoods.storeName);
            }
            goodSpec.setText("x" + goodsCount);
            goodImage.setUrl(payGoods.goodDefaultImage);
            goodTitle.setText(payGoods.goodsName);
            payTotalText.setText("￥" + payGoods.goodsPrice);
            // On a parse failure goodsPrice keeps its previous value while the raw price text is
            // still displayed.
            try {
                goodsPrice = Double.parseDouble(payGoods.goodsPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // equals is called on these server fields, so each support flag and amount must be
            // non-null or binding throws.
            if (data.supportAliPay.equals("1")) {
                aliPayItem.setVisibility(View.VISIBLE);
            } else {
                aliPayItem.setVisibility(View.GONE);
            }
            if (data.supportWeixinPay.equals("1")) {
                wxPayItem.setVisibility(View.VISIBLE);
            } else {
                wxPayItem.setVisibility(View.GONE);
            }
            // A deduction item is shown only when supported and its amount text is not "0"; the
            // subtitle shows that amount as received.
            if (data.supportTxk.equals("1") && !data.txkNum.equals("0")) {
                taoCardItem.setVisibility(View.VISIBLE);
                taoCardItem.setSubTitle(data.txkNum);
            } else {
                taoCardItem.setVisibility(View.GONE);
            }
            if (data.supportVcount.equals("1") && !data.vcount.equals("0")) {
                moneyItem.setVisibility(View.VISIBLE);
                moneyItem.setSubTitle(data.vcount);
            } else {
                moneyItem.setVisibility(View.GONE);
            }
            applyDefaultDeductions();
        } else
            finish();
    }

    /**
     * Applies balance first, then card, each flooring at zero. For example, price 100 with balance
     * 30 and card 80 gives 70, then 0 because 70 is below 80. This path does not round, and a
     * parse failure leaves the displayed text unchanged.
     */
    private void recalcTotal() {
        payableAmount = goodsPrice;
        try {
            if (cartResponse.supportVcount.equals("1")) {
                if (moneyItem.isChecked()) {
                    if (payableAmount < Double.parseDouble(cartResponse.vcount)) {
                        payableAmount = 0;
                    } else {
                        payableAmount -= Double.parseDouble(cartResponse.vcount);
                    }
                }
            }
            if (cartResponse.supportTxk.equals("1")) {
                if (taoCardItem.isChecked()) {
                    if (payableAmount < Double.parseDouble(cartResponse.txkNum)) {
                        payableAmount = 0;
                    } else {
                        payableAmount -= Double.parseDouble(cartResponse.txkNum);
                    }
                }
            }
            payTotalText.setText("￥" + payableAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-checks each available deduction in order. If the balance alone covers the price it
     * returns before the card is checked; for example, price 50 with balance 60 shows 0 and leaves
     * the card unchecked. A positive remainder is rounded half-up to 2 places, so 100 minus 33.333
     * shows 66.67, and Alipay is checked.
     */
    private void applyDefaultDeductions() {
        payableAmount = goodsPrice;
        try {
            if (cartResponse.supportVcount.equals("1") && !cartResponse.vcount.equals("0")) {
                moneyItem.setChecked(true);
                if (payableAmount < Double.parseDouble(cartResponse.vcount)) {
                    payableAmount = 0;
                    payTotalText.setText("￥" + payableAmount);
                    return;
                } else {
                    payableAmount -= Double.parseDouble(cartResponse.vcount);
                }

            }
            if (cartResponse.supportTxk.equals("1") && !cartResponse.txkNum.equals("0")) {
                taoCardItem.setChecked(true);
                if (payableAmount < Double.parseDouble(cartResponse.txkNum)) {
                    payableAmount = 0;
                    payTotalText.setText("￥" + payableAmount);
                    return;
                } else {
                    payableAmount -= Double.parseDouble(cartResponse.txkNum);
                }
            }
            if (payableAmount > 0) {
                aliPayItem.setChecked(true);
                payableAmount = new BigDecimal(payableAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                payTotalText.setText("￥" + payableAmount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver does not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
    }

    @Override
    protected void handleBack() {
        // Asks for confirmation before leaving. With no order number, confirming goes back
        // normally; with one, it opens the order list through goToOrderList.
        showAlertDialog(null,
                "您确认要放弃这次支付吗？",
                "确认",
                "取消",
                new LKBaseActivity.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (TextUtils.isEmpty(orderSn)) {
                            onBackPressed();
                        } else {
                            goToOrderList();
                        }
                    }
                });
    }
}
