/*
 * Runs a single-item checkout: it reads the goods, buy type and tuan id from the launching intent,
 * loads cart data such as the last address, enabled payment channels and balances, lets the user
 * change quantity and payment options, then submits the order and pays for it. Setup runs
 * onCreate, then loadCartMessage, then bindCartData, then preselectPayment. The buy button runs
 * onBuyClicked, then submitOrder, then startPayment, which hands off to Alipay on a worker thread
 * or to WeChat. Buy type "0" prices at cost price and delivers to an address, while other types
 * use a pickup point with name and phone. The quantity buttons, balance toggles and buy check
 * share totalPrice, payableAmount and the checkbox states, and a WeChat result arrives by local
 * broadcast while returningFromWx is set.
 */
package com.elvonia.mobile.business.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ParcelFormatException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.intent.CartPayIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.request.GetCartMsgRequest;
import com.elvonia.mobile.request.PayRequest;
import com.elvonia.mobile.request.PickUpAddressListRequest;
import com.elvonia.mobile.request.SubmitOrderRequest;
import com.elvonia.mobile.widget.CheckboxItem;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;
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

public class LkqsPayActivity extends LKTitleBarActivity {
    /**
     * Built from the launching intent in onCreate and the source of the goods bean, the buy type
     * flag and the tuan id.
     */
    CartPayIntent params;
    private HomeListData.GoodsBean.ListBean goods;
    private TczNetworkImageView storeLogoView;
    private TczNetworkImageView goodsImageView;
    private TextView goodsTitleView;
    private TextView goodsSpecView;
    private TextView goodsNumView;
    private ImageView goodsAddButton;
    private ImageView goodsMinusButton;
    private TextView storeNameView;
    /**
     * "0" means delivery to an address; submitOrder fills pickup fields only when this is "1" and
     * address fields otherwise.
     */
    private String buyType;
    private TextView pickupTextView;
    private TextView addressTextView;
    private CheckboxItem moneyItem;
    private CheckboxItem taocardItem;
    private CheckboxItem wxPayItem;
    private CheckboxItem aliPayItem;
    private TextView freightView;
    private TextView payCountView;
    private TextView payCountContextView;
    private TextView buyButton;
    private TextView addressEditTextView;
    private TextView nameTextView;
    private TextView telTextView;
    /**
     * Comes from the last address in the cart data or from the address picker; "0" marks a missing
     * address and blocks a delivery checkout. It is also passed as the tag when opening address
     * management.
     */
    private String shopId;

    private RelativeLayout pickupLayout;
    private ImageView setMoreButton;
    private RelativeLayout addressLayout;
    private RelativeLayout usernameLayout;
    private RelativeLayout telLayout;

    private RelativeLayout spareLayoutA;
    private RelativeLayout spareLayoutB;
    private ImageView spareImageA;
    private ImageView spareImageB;
    private ImageView spareImageC;
    private ImageView spareImageD;
    private boolean spareFlag;
    /**
     * Set only after a successful submit; handleBack checks it to decide between leaving and
     * opening the order list.
     */
    private String orderSnMain;
    private String orderId;

    private SubmitOrderRequest submitRequest;
    /**
     * Replaced in onCreate by the intent's order id and sent to the server as tuan_id.
     */
    private String tuanId = "0";
    
    //商品数量
    private int quantity = 1;
    /**
     * Read from the first spec: cost price for buy type "0", regular price otherwise; it stays 0
     * if that read or parse throws.
     */
    private double unitPrice;
    /**
     * quantity times unitPrice rounded to two decimals; bindCartData resets it to unitPrice,
     * matching the starting quantity of 1.
     */
    private double totalPrice;
    /**
     * totalPrice minus any checked balance and card amounts, floored at 0; while it is 0 the buy
     * check needs no payment channel.
     */
    private double payableAmount;
    /**
     * Stops startPayment from sending a second pay request while one is outstanding; both pay
     * callbacks clear it.
     */
    private boolean paying;
    private PayRequest payRequest;
    private GetCartMsgRequest cartMsgRequest;

    /**
     * Supplies consignee and phone for delivery orders; filled from the last address or replaced
     * by the picker result.
     */
    AddressInfo selectedAddress = new AddressInfo();
    /**
     * Read by updatePayAmount and preselectPayment for support flags and balance strings; null
     * until the cart request succeeds, in which case their try blocks catch the failure.
     */
    GetCartMsgRequest.Response cartResponse;
    /**
     * Null until the pickup picker returns a shop; onBuyClicked refuses a pickup order without
     * one.
     */
    PickUpAddressListRequest.ShopData pickupShop;

    /**
     * Order total parsed from the submit response.
     */
    private double orderMoney;

    /**
     * Set once a WeChat pay request is sent and cleared by whichever of the receiver or onResume
     * sees it first, so exactly one of them reports the outcome.
     */
    private boolean returningFromWx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkqs_pay_tuan);
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver, new IntentFilter("com.elvonia.mobile.wxapi.WXPAY"));
        // Without a login the screen finishes and a login flow starts; a failed login only shows a
        // toast.
        if (!AppHelper.isLoggedIn()) {
            finish();
            AppHelper.startWithCallback(this, new AppHelper.Callback() {
                @Override
                public void onSuccess() {}

                @Override
                public void onFailure() {
                    showToast("登录失败");
                }
            });
        }

        initViews();

        params = new CartPayIntent(getIntent());
        goods = params.getBean();
        buyType = params.getFlag();
        tuanId = params.getOrderId();
        // If the specs list is empty or the price isn't numeric, unitPrice stays 0 and none of the
        // layout visibility changes below are applied.
        try {
        	if(buyType.equals("0")) {
                unitPrice = Double.parseDouble(goods.getSpecs().get(0).getCost_price());
                pickupLayout.setVisibility(View.GONE);
                telLayout.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);        		
        	}else {
                unitPrice = Double.parseDouble(goods.getSpecs().get(0).getPrice());
                pickupLayout.setVisibility(View.VISIBLE);
                telLayout.setVisibility(View.VISIBLE);
                usernameLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Payment choices depend on the cart response, so bindCartData runs only after this
        // request succeeds.
        loadCartMessage();
    }

    /**
     * Looks up every view and wires the listeners; onCreate calls it before reading the intent
     * because the price branch changes visibility on these layouts.
     */
    private void initViews() {
        setTitleText("结算付款");

        pickupLayout = (RelativeLayout)findViewById(R.id.choose_zitidian);
        setMoreButton = (ImageView)findViewById(R.id.set_more);
        addressLayout = (RelativeLayout)findViewById(R.id.choose_address_layout);
        addressTextView  = (TextView)findViewById(R.id.address_context);
        pickupTextView  = (TextView)findViewById(R.id.ziti_text);
        usernameLayout = (RelativeLayout)findViewById(R.id.choose_username_layout);
        nameTextView = (TextView)findViewById(R.id.name_context);
        telLayout = (RelativeLayout)findViewById(R.id.choose_tel_layout);
        telTextView = (TextView)findViewById(R.id.tel_context);

        storeLogoView = (TczNetworkImageView)findViewById(R.id.store_logo);
        storeNameView = (TextView)findViewById(R.id.store_name);
        
        goodsImageView= (TczNetworkImageView)findViewById(R.id.pay_good_img);
        goodsTitleView= (TextView)findViewById(R.id.pay_good_title);
        goodsSpecView= (TextView)findViewById(R.id.pay_good_spec);
        goodsAddButton= (ImageView)findViewById(R.id.pay_good_add);
        goodsNumView= (TextView)findViewById(R.id.pay_good_num);
        goodsMinusButton= (ImageView)findViewById(R.id.pay_good_jian);

        moneyItem = (CheckboxItem)findViewById(R.id.item_money);
        taocardItem = (CheckboxItem)findViewById(R.id.item_taocard);

        wxPayItem= (CheckboxItem)findViewById(R.id.item_wx_pay);
        aliPayItem= (CheckboxItem)findViewById(R.id.item_ali_pay);
        buyButton= (TextView)findViewById(R.id.right_buy);
        freightView= (TextView)findViewById(R.id.mian_yun_fei);
        payCountView= (TextView)findViewById(R.id.pay_count);
        payCountContextView= (TextView)findViewById(R.id.pay_count_context);
        addressEditTextView = (TextView)findViewById(R.id.address_edit);

        pickupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 opens the pickup point picker; onActivityResult reads the chosen
                // shop.
                startActivityForResult(Router.pickup().getIntent(),11);
            }
        });

        addressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(Router.manageAddress().setTag(shopId).getIntent(),12);
            }
        });
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked();
            }
        });

        // WeChat and Alipay act as a radio pair that may also both be off: clicking one toggles it
        // and unchecks the other, so checked Alipay plus a WeChat click leaves only WeChat
        // checked.
        wxPayItem.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wxPayItem.isChecked()) {
                    wxPayItem.setChecked(false);
                } else {
                    wxPayItem.setChecked(true);
                }
                aliPayItem.setChecked(false);
            }
        });

        aliPayItem.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aliPayItem.isChecked()) {
                    aliPayItem.setChecked(false);
                } else {
                    aliPayItem.setChecked(true);
                }
                wxPayItem.setChecked(false);
            }
        });

        // The balance toggles recompute the payable amount; the channel toggles don't, since they
        // change only how the remainder is paid.
        taocardItem.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taocardItem.isChecked()) {
                    taocardItem.setChecked(false);
                } else {
                    taocardItem.setChecked(true);
                }
                updatePayAmount();
            }
        });

        moneyItem.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moneyItem.isChecked()) {
                    moneyItem.setChecked(false);
                } else {
                    moneyItem.setChecked(true);
                }
                updatePayAmount();
            }
        });

    }

    /**
     * Validates the form for the current buy type before submitting: delivery needs address text,
     * a non-"0" shopId and a contact line, while pickup needs a picked shop with an id and a phone
     * number. A payment channel is required only while payableAmount is above 0, so an order fully
     * covered by balances goes through with neither checked.
     */
    private void onBuyClicked(){
    	if(buyType.equals("0")) {
            if(TextUtils.isEmpty(addressEditTextView.getText().toString())) {
                showShortToast("请选择收货地址");
                return;
            }
            // When shopId is "0" the address text holds a prompt rather than being empty, so this
            // check is what rejects that case.
            if(shopId.equals("0")) {
            	showShortToast("请选择收货地址");
            	return;
            }
            if(TextUtils.isEmpty(addressTextView.getText().toString())) {
                showShortToast("请选择收货地址");
                return;
            }
    	}else {
    		if (pickupShop == null || TextUtils.isEmpty(pickupShop.shop_id)) {
                showShortToast("请选择自提点");
                return;
            }
            if(TextUtils.isEmpty(telEditText().getText().toString())) {
                showShortToast("请输入联系电话");
                return;
            }
    	}
        if (!wxPayItem.isChecked() && !aliPayItem.isChecked()&&payableAmount>0) {
            showToast("请选择一种支付方式");
            return;
        }

        confirmSubmit();
    }

    /**
     * Forwards straight to submitOrder.
     */
    private void confirmSubmit() {
        submitOrder();
    }

    /**
     * Cancels any in-flight submit, builds the input from the first spec and the current quantity,
     * and sends it. On success it stores the order numbers and amount and moves straight to
     * payment with the main order number; a null response only dismisses the loading dialog.
     */
    private void submitOrder(){
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        SubmitOrderRequest.Input input = SubmitOrderRequest.newInput();
        input.spec_id = goods.getSpecs().get(0).getSpec_id();
        input.quantity = "" + quantity;
        // Pickup orders take the contact from the edit fields; delivery orders take it from
        // selectedAddress along with the address text.
        if(buyType.equals("1")) {
            input.shop_id = pickupShop.shop_id;
            input.phone_mob = telEditText().getText().toString();
            input.consignee = nameEditText().getText().toString();
        }else {
        	input.address = addressEditTextView.getText().toString();
            input.phone_mob=selectedAddress.phone_mob;
            input.consignee=selectedAddress.consignee;
        }
        input.buytype = buyType;
        input.tuan_id = tuanId;
        input.source = "1";
        
        submitRequest = new SubmitOrderRequest(input, this, SubmitOrderRequest.Response.class);
        showLoading("载入中......");
        sendRequest(submitRequest, new RequestListener<SubmitOrderRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, SubmitOrderRequest.Response response) {
                submitRequest = null;
                dismissLoading();
                if (response != null) {
                    orderSnMain = response.order_sn_main;
                    orderId = response.order_id;
                    orderMoney = Double.parseDouble(response.money);
                    showShortToast("订单提交成功");
                    startPayment(orderSnMain);
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String message) {
                submitRequest = null;
                dismissLoading();
                showToast("提交订单出错");
            }
        });
    }

    /**
     * Maps the channel to a payment id: 207 when WeChat is checked, 4 for Alipay, 0 when neither
     * is. The balance choices go out as 1 or 0, and the response's "result" object is parsed by
     * channel. A needPay of "0" or empty means nothing is left to pay, so that case is reported as
     * paid at once.
     */
    private void startPayment(String orderSnMain) {
        int paymentId = 0;
        if (wxPayItem.isChecked()) {
            paymentId = 207;
        } else if (aliPayItem.isChecked()) {
            paymentId = 4;
        }
        // The guard sits after the id is chosen, so a repeat call while a request is pending does
        // nothing.
        if (paying)
            return;
        paying = true;
        if (payRequest != null) {
            payRequest.cancel();
        }
        PayRequest.Input input = new PayRequest.Input();
        input.payment_id = paymentId;
        input.order_sn_main = orderSnMain;
        input.isTaoxinka = taocardItem.isChecked() ? 1 : 0;
        input.isVcount = moneyItem.isChecked() ? 1 : 0;
        payRequest = new PayRequest(this, input, null);
        showLoading("正在支付...");
        sendRequest(payRequest, new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object o) {
                payRequest = null;
                if (aliPayItem.isChecked()) {
                    JSONObject object = ((JSONObject) o).optJSONObject("result");
                    PayRequest.AliPay alipay = JsonUtils.fromJson(object, PayRequest.AliPay.class);
                    if (!"0".equals(alipay.needPay) && !TextUtils.isEmpty(alipay.needPay)) {
                        launchAliPay(alipay);
                    } else {
                        onPayResult(true, null);
                    }
                } else if (wxPayItem.isChecked()) {
                    JSONObject object=((JSONObject) o).optJSONObject("result");
                    PayRequest.WXPay wxPay = JsonUtils.fromJson(object, PayRequest.WXPay.class);
                    if (!"0".equals(wxPay.needPay) && !TextUtils.isEmpty(wxPay.needPay)) {
                        launchWxPay(wxPay);
                    } else {
                        onPayResult(true, null);
                    }
                } else {
                    JSONObject object=((JSONObject) o).optJSONObject("result");
                    PayRequest.AliPay alipay = JsonUtils.fromJson(object, PayRequest.AliPay.class);
                    if (!"0".equals(alipay.needPay) && !TextUtils.isEmpty(alipay.needPay)) {
                        launchAliPay(alipay);
                    } else {
                        onPayResult(true, null);
                    }
                }
                // Loading is dismissed and paying cleared once the hand-off starts; the Alipay
                // result arrives later from its own thread.
                dismissLoading();
                paying = false;
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String message) {
                payRequest = null;
                dismissLoading();
                showToast(message);
                paying = false;
            }
        });
    }

    /**
     * Both branches broadcast an order update, open the order list and the order detail, then
     * finish. Success opens the list with order type 0; failure shows the message and goes through
     * openOrderList with type 1.
     */
    private void onPayResult(boolean successful, String message) {
        if (successful) {
            Intent intent = new Intent("com.elvonia.merchant.order_update");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            startActivity(Router.order().setOrderType(0).getIntent());
            startActivity(Router.orderDetail().setOrderId(orderId).getIntent());
            finish();
        } else {
            showToast(message);
            openOrderList();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvonia.merchant.order_update"));
        }
    }

    private void openOrderList() {
        startActivity(Router.order().setOrderType(1).getIntent());
        startActivity(Router.orderDetail().setOrderId(orderId).getIntent());
        finish();
    }

    /**
     * Copies the server-sent seller, partner and keys into the static AlipayConfig, builds the
     * order string, signs it with RSA and appends the URL-encoded sign and sign_type. PayTask.pay
     * blocks, so it runs on a new thread and the result is posted back to the UI thread.
     */
    private void launchAliPay(PayRequest.AliPay alipay) {
        AlipayConfig.seller = alipay.seller;
        AlipayConfig.partner = alipay.partner;
        AlipayConfig.rsaPrivateKey = alipay.rsaPrivateKey;
        AlipayConfig.rsaPublicKey = alipay.rsaPublicKey;
        String orderInfo = buildAliPayParams(alipay.outTradeNo, alipay.order_sn_main,
                alipay.needPay, alipay.notifyUrl,"");
        String sign = RsaSigner.sign(orderInfo, AlipayConfig.rsaPrivateKey);
        final String payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign) + "\"&sign_type=\"RSA\"";

        Thread thread = new Thread(){
            @Override
            public void run() {
                String resultStatus = "";
                String memo = "";
                boolean successful = false;
                try {
                    PayTask alipay = new PayTask(LkqsPayActivity.this);
                    String payResult = alipay.pay(payInfo);
                    // Braces are removed and the string is split on ";", then each value after the
                    // first "=" is taken, so "resultStatus={9000};memo={ok}" gives resultStatus
                    // "9000" and memo "ok".
                    String[] pairs = payResult.replace("{", "").replace("}", "").split(";");
                    for (int i = 0; i < pairs.length; i++) {
                        String payPair = pairs[i];
                        if (payPair.startsWith("resultStatus=")) {
                            resultStatus = payPair.substring(payPair.indexOf("=") + 1);
                        }
                        if (payPair.startsWith("memo=")) {
                            memo = payPair.substring(payPair.indexOf("=") + 1);
                        }
                    }
                    // Only status "9000" counts as success; any other status, or none found, is
                    // reported as failure with the memo text.
                    successful = "9000".equals(resultStatus);
                } catch (Exception e) {
                    // Any exception from the SDK call or the parsing becomes a failure with a
                    // retry message.
                    memo = "支付出错,请重试";
                }
                final boolean successFlag = successful;
                final String memoText = memo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(successFlag, memoText);
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * WeChat hands its pay result back as a local broadcast before this screen resumes; onResume
     * counts a return without one as a failure.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless this screen launched a WeChat pay; clearing the flag
            // keeps onResume from also reporting a failure.
            if (returningFromWx) {
                returningFromWx = false;
                PayResp resp = new PayResp(intent.getExtras());
                // errCode 0 is success; any other code shows the retry message.
                onPayResult(resp.errCode == 0, "支付失败,请重试");
            }
        }
    };

    /**
     * If WeChat is missing or can't pay, a toast is shown and the flag stays false, leaving the
     * submitted order on this screen. Otherwise the server's prepay fields are copied into a
     * PayReq and sent, and returningFromWx is set only after sendReq.
     */
    private void launchWxPay(PayRequest.WXPay wxPay) {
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

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", request.appId));
        signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
        signParams.add(new BasicNameValuePair("package", request.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
        // The signature comes from the server response and is not computed on the device.
        request.sign = wxPay.sign;
        ShareUtil.getWXApi(this).sendReq(request);
        returningFromWx = true;
    }

    /**
     * Builds the Alipay order string as key="value" pairs joined by "&"; only notify_url is
     * URL-encoded. The subject is the main order number, total_fee is needPay as given, and
     * it_b_pay is "1m".
     */
    private String buildAliPayParams(String out_trade_no, String order_sn_main, String needPay,
                                     String notify_url,String sellerId) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(AlipayConfig.partner).append("\"")
                .append("&out_trade_no=\"").append(out_trade_no).append("\"")
                .append("&subject=\"").append(order_sn_main).append("\"")
                .append("&body=\"").append("支付宝钱包").append("\"")
                .append("&total_fee=\"").append(needPay).append("\"")
                .append("&notify_url=\"").append(URLEncoder.encode(notify_url)).append("\"")
                .append("&service=\"").append("mobile.securitypay.pay").append("\"")
                .append("&_input_charset=\"").append("UTF-8").append("\"")
                .append("&payment_type=\"").append("1").append("\"")
                .append("&seller_id=\"").append(AlipayConfig.seller).append("\"")
                .append("&it_b_pay=\"").append("1m").append("\"");
        String payInfo = new String(sb);
        return payInfo;
    }

    /**
     * Looked up on each call rather than cached; bindCartData prefills it from the last address.
     */
    private EditText nameEditText(){
        return (EditText)findViewById(R.id.name_edit);
    }

    private EditText telEditText(){
        return (EditText)findViewById(R.id.tel_edit);
    }

    /**
     * A return from WeChat with the flag still set means no result broadcast came first, so it
     * counts as a failure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (returningFromWx) {
            returningFromWx = false;
            onPayResult(false, "支付失败,请重试");
        }
    }

    /**
     * Cancels any earlier cart request and sends an empty input. Success stores and binds the
     * response; an error shows the server message and leaves the payment items as laid out.
     */
    private void loadCartMessage() {
        if (cartMsgRequest != null) {
            cartMsgRequest.cancel();
        }
        GetCartMsgRequest.Input input = GetCartMsgRequest.newInput();
        cartMsgRequest = new GetCartMsgRequest(input, this, GetCartMsgRequest.Response.class);
        showLoading("载入中......");
        sendRequest(cartMsgRequest, new RequestListener<GetCartMsgRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, final GetCartMsgRequest.Response response) {
                cartMsgRequest = null;
                dismissLoading();
                if (response != null) {
                    cartResponse = response;
                    bindCartData(response);
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String message) {
                cartMsgRequest = null;
                dismissLoading();
                showToast(message);
            }
        });
    }

    /**
     * Finishes the screen when there are no goods. Otherwise it prefills the last address into
     * both the pickup contact fields and the delivery fields, wires the quantity buttons, shows
     * each channel and balance by its "1" flag, and preselects payment.
     */
    private void bindCartData(final GetCartMsgRequest.Response response) {
        if (goods != null) {
        	if(response.getLastAddressInfo()!=null) {
        		GetCartMsgRequest.Response.LastAddressInfoBean information = response.getLastAddressInfo();
        		nameEditText().setText(information.getConsignee());
        		telEditText().setText(information.getPhone_mob());
        		addressEditTextView.setText(information.getAddress());
        		addressTextView.setText(information.getConsignee()+"   "+information.getPhone_mob());
                
                selectedAddress.consignee=information.getConsignee();
                selectedAddress.phone_mob=information.getPhone_mob();
                shopId = information.getShop_id();
                // A shopId of "0" hides the contact line and puts a prompt in the address field,
                // which onBuyClicked then rejects.
                if(shopId.equals("0")) {
                    addressTextView.setVisibility(View.GONE);
                    addressEditTextView.setText("请选择收货地址");
                }else {
                	addressTextView.setVisibility(View.VISIBLE);
                }
        	}
            if (goods.getStore()!=null) {
                storeLogoView.setUrl(goods.getStore().getStore_logo());
                storeNameView.setText(goods.getStore().getStore_name());
            }

            goodsImageView.setUrl(goods.getBase().getDefault_image());
            goodsTitleView.setText(goods.getBase().getGoods_name());
            goodsNumView.setText(quantity + "");
            goodsAddButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: unitPrice 19.9 at quantity 3 gives the double 59.699999…, and
                    // setScale(2, 4), where 4 is BigDecimal.ROUND_HALF_UP, turns it into 59.70
                    // before updatePayAmount subtracts balances.
                    quantity = quantity + 1;
                    goodsNumView.setText(quantity + "");
                    goodsMinusButton.setImageResource(R.drawable.g_reduce);
                    //计算总价格
                    try {
                        totalPrice = quantity * unitPrice;
                        BigDecimal totalPriceBigDecimal =new BigDecimal(totalPrice);
                        totalPrice = totalPriceBigDecimal.setScale(2,4).doubleValue();
                        updatePayAmount();
                    } catch (ParcelFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
            goodsMinusButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At quantity 1 the minus button does nothing, and reaching 1 swaps in the
                    // other minus icon.
                    if (quantity > 1) {
                        goodsMinusButton.setImageResource(R.drawable.g_reduce);
                        quantity = quantity - 1;
                        if (quantity == 1) {
                            goodsMinusButton.setImageResource(R.drawable.btn_square_sbstract);
                        }
                        goodsNumView.setText(quantity + "");
                        try {
                            totalPrice = quantity * unitPrice;
                            BigDecimal totalPriceBigDecimal =new BigDecimal(totalPrice);
                            totalPrice = totalPriceBigDecimal.setScale(2,4).doubleValue();
                            updatePayAmount();
                        } catch (ParcelFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Shows the unit price first; preselectPayment overwrites it with the net amount when
            // it changes anything.
            payCountView.setText("\uffe5"+unitPrice);
            try {
                totalPrice = unitPrice;
                payableAmount = totalPrice;
                if (response.supportAliPay.equals("1")) {
                    aliPayItem.setVisibility(View.VISIBLE);
                } else {
                    aliPayItem.setVisibility(View.GONE);
                }
                if (response.supportWeixinPay.equals("1")) {
                    wxPayItem.setVisibility(View.VISIBLE);
                } else {
                    wxPayItem.setVisibility(View.GONE);
                }
                // The card row shows only when it is supported and its amount isn't "0", with that
                // amount string as its subtitle.
                if (response.supportTxk.equals("1") && !response.txkNum.equals("0")) {
                    taocardItem.setVisibility(View.VISIBLE);
                    taocardItem.setSubTitle(response.txkNum);
                } else {
                    taocardItem.setVisibility(View.GONE);
                }
                if(response.supportVcount.equals("1")&&!response.vcount.equals("0")) {
                    moneyItem.setVisibility(View.VISIBLE);
                    moneyItem.setSubTitle(response.vcount);
                }else {
                    moneyItem.setVisibility(View.GONE);
                }
                preselectPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the amount from totalPrice by subtracting the balance and then the card, each only
     * if supported and checked, with each step floored at 0. Example: total 50, balance 30 and
     * card 40 give 20 and then 0; the result is rounded half up to two places and displayed.
     */
    private void updatePayAmount() {
        payableAmount = totalPrice;
        try {
            if (cartResponse.supportVcount.equals("1") && moneyItem.isChecked()) {
                if (payableAmount < Double.parseDouble(cartResponse.vcount)) {
                    payableAmount = 0;
                } else {
                    payableAmount -= Double.parseDouble(cartResponse.vcount);
                }
            }
            if (cartResponse.supportTxk.equals("1") && taocardItem.isChecked()) {
                if (payableAmount < Double.parseDouble(cartResponse.txkNum)) {
                    payableAmount = 0;
                } else {
                    payableAmount -= Double.parseDouble(cartResponse.txkNum);
                }
            }
            BigDecimal amountTmp = new BigDecimal(payableAmount);
            payableAmount = amountTmp.setScale(2, 4).doubleValue();
            payCountView.setText("\uffe5"+payableAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-checks the balance and then the card when either is supported and non-zero, subtracting
     * in the same order as updatePayAmount. If one covers the rest it shows 0 and returns early
     * without checking Alipay; otherwise a positive remainder checks Alipay and is shown rounded.
     */
    private void preselectPayment() {
        payableAmount = totalPrice;
        try {
            if (cartResponse.supportVcount.equals("1")&&!cartResponse.vcount.equals("0")) {
                moneyItem.setChecked(true);
                if (payableAmount < Double.parseDouble(cartResponse.vcount)) {
                    payableAmount = 0;
                    payCountView.setText("\uffe5"+payableAmount);
                    return;
                } else {
                    payableAmount -= Double.parseDouble(cartResponse.vcount);
                }
            }
            if (cartResponse.supportTxk.equals("1")&&!cartResponse.txkNum.equals("0")) {
                taocardItem.setChecked(true);
                if (payableAmount < Double.parseDouble(cartResponse.txkNum)) {
                    payableAmount = 0;
                    payCountView.setText("\uffe5"+payableAmount);
                    return;
                } else {
                    payableAmount -= Double.parseDouble(cartResponse.txkNum);
                }
            }
            if (payableAmount > 0) {
                aliPayItem.setChecked(true);
                BigDecimal amountTmp = new BigDecimal(payableAmount);
                payableAmount = amountTmp.setScale(2, 4).doubleValue();
                payCountView.setText("\uffe5"+payableAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code returned by the picker, not on the request code, and reads
        // the chosen item from the serializable "address" extra.
        if(resultCode==11){
            pickupShop  = (PickUpAddressListRequest.ShopData) data.getExtras().getSerializable("address");
            pickupTextView.setText(pickupShop.shop_name+"   "+pickupShop.address);
        }else if(resultCode==12){
            selectedAddress = (AddressInfo) data.getExtras().getSerializable("address");
            addressEditTextView.setText(selectedAddress.address);
            addressTextView.setText(selectedAddress.consignee+"   "+selectedAddress.phone_mob);
            // For delivery the address's addr_id becomes shopId, so "0" triggers the same prompt
            // as in bindCartData.
            shopId = selectedAddress.addr_id;
            if(shopId.equals("0")) {
                addressTextView.setVisibility(View.GONE);
                addressEditTextView.setText("请选择收货地址");
            }else {
            	addressTextView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void handleBack() {
        showAlertDialog(null, "您确认要放弃这次支付吗？", "确认", "取消", new LKBaseActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (TextUtils.isEmpty(orderSnMain)) {
                    onBackPressed();
                } else {
                    openOrderList();
                }
            }
        });
    }
}
