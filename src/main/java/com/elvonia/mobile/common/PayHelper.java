/*
 * Starts payment of an order and reports the outcome through PayCallback. startPay sends a
 * PayRequest through the activity; on success it maps the server's "result" object to Alipay or
 * WeChat parameters and hands them to the matching SDK. The static pendingRequest allows one
 * request in flight at a time, and a new startPay cancels the previous one. WeChat's outcome
 * arrives later as a local broadcast, caught by a receiver registered before the SDK call.
 * Alipay's blocking PayTask runs on a worker thread, and its result is posted back to the UI
 * thread.
 */
package com.elvonia.mobile.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elvonia.mobile.request.PayRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.util.JsonUtils;
import com.elvonia.util.SignUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.wjwl.mobile.taocz.alipay.AlipayConfig;
import com.wjwl.mobile.taocz.alipay.RsaSigner;
import com.wjwl.mobile.taocz.wxapi.ShareUtil;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayHelper {
    /**
     * The request now in flight, kept so that a later startPay can cancel it; both listener
     * callbacks set it back to null.
     */
    private static PayRequest pendingRequest;

    /**
     * @param activity 上下文Activity 用于或去网络请求
     * @param payType  支付类型 4 表示支付宝支付 207 表示微信支付
     */
    public static void startPay(final LKBaseActivity activity, final int payType, String orderSn, final PayCallback callback) {

        // A null activity or callback, or an empty order number, returns silently: no loading
        // indicator, no request and no callback.
        if (activity == null || TextUtils.isEmpty(orderSn) || callback == null) {
            return;
        }


        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        // The values 2, 0 and 0 are fixed for every request, while payment_id carries the chosen
        // method, 4 or 207.
        PayRequest.Input input = new PayRequest.Input();
        input.order_sn_main = orderSn;
        input.payment_id = payType;
        input.payType = 2;
        input.isTaoxinka = 0;
        input.isVcount = 0;
        pendingRequest = new PayRequest(activity, input, null);

        activity.showLoading("正在支付...");
        activity.sendRequest(pendingRequest, new RequestListener() {

            @Override
            public void onSuccess(BaseRequest request, Object object) {
                pendingRequest = null;
                //支持支付宝和微信,其中payType是4,表示支付宝,payType是207,表示微信
                if (payType == 4) {
                    // The response object is cast to JSONObject, and optJSONObject gives null if
                    // the "result" key is absent.
                    PayRequest.AliPay aliPay = JsonUtils.fromJson(((JSONObject) object)
                            .optJSONObject("result"), PayRequest.AliPay.class);
                    payWithAliPay(aliPay, activity, callback);
                } else if (payType == 207) {
                    PayRequest.WXPay wxPay = JsonUtils.fromJson(((JSONObject) object)
                            .optJSONObject("result"), PayRequest.WXPay.class);
                    payWithWeChat(wxPay, activity, callback);
                }

                // This runs for every payType; with a value other than 4 or 207, nothing is paid
                // and the callback is never invoked.
                activity.dismissLoading();
            }

            @Override
            public void onError(BaseRequest request, int error, String message) {
                // On a request error only a toast with the server message is shown; PayCallback is
                // not called.
                pendingRequest = null;
                activity.dismissLoading();
                activity.showToast(message);
            }
        });

    }


    private static void payWithWeChat(PayRequest.WXPay wxPay, final LKBaseActivity activity, final PayCallback callback) {

        // The receiver unregisters itself on its first delivery, so it handles exactly one result;
        // errCode 0 is success and any other code is reported as failure.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.dismissLoading();
                LocalBroadcastManager.getInstance(activity)
                        .unregisterReceiver(this);
                PayResp resp = new PayResp(intent.getExtras());
                if (resp.errCode == 0) {
                    callback.onPayResult(true, 207,
                            "支付成功");
                } else {
                    callback.onPayResult(false, 207,
                            "支付失败,请重试");
                }

            }
        };
        // Registered before sendReq so that the broadcast carrying the WeChat result can be
        // caught.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("com.elvonia.mobile.wxapi.WXPAY"));

        if (!ShareUtil.isWXInstalled(activity)) {
            activity.showToast("您还没有安装微信");
        } else {
            if (!ShareUtil.isPaySupported(activity)) {
                activity.showToast("您的微信版本不支持支付功能");
            } else {
                PayReq req = new PayReq();

                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = wxPay.partner;
                req.prepayId = wxPay.prepayId;
                req.packageValue = wxPay.mPackage;
                req.nonceStr = wxPay.nonceStr;
                req.timeStamp = wxPay.timeStamp;

                List<NameValuePair> params = new LinkedList<NameValuePair>();

                params.add(new BasicNameValuePair("appid", req.appId));
                params.add(new BasicNameValuePair("noncestr", req.nonceStr));
                params.add(new BasicNameValuePair("package", req.packageValue));
                params.add(new BasicNameValuePair("partnerid", req.partnerId));
                params.add(new BasicNameValuePair("prepayid", req.prepayId));
                params.add(new BasicNameValuePair("timestamp", req.timeStamp));
                // The signature is taken from the server response and is not computed from the
                // params list.
                req.sign = wxPay.sign;
                ShareUtil.getWXApi(activity).sendReq(req);
            }

        }

    }

    /**
     * Joins the pairs in list order as name=value&, then appends key= and the API key, and signs
     * the result; for example [(appid,a),(noncestr,n)] gives "appid=a&noncestr=n&key=…". If
     * SignUtils throws, it returns null.
     */
    private static String signParams(List<NameValuePair> params) {
        StringBuilder signSrc = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            signSrc.append(params.get(i).getName())
                    .append('=')
                    .append(params.get(i).getValue())
                    .append('&');
        }

        signSrc.append("key=").append("YOUR_WECHAT_API_KEY");

        String sign = null;
        try {
            sign = SignUtils.sign(signSrc.toString());
        } catch (Exception e) {

        }
        return sign;
    }


    private static void payWithAliPay(final PayRequest.AliPay aliPay, final LKBaseActivity activity, final PayCallback callback) {

        // getOrderInfo reads partner and seller from these static AlipayConfig fields, so they
        // must be assigned first; the values persist for later payments.
        AlipayConfig.seller = aliPay.seller;
        AlipayConfig.partner = aliPay.partner;
        AlipayConfig.rsaPrivateKey = aliPay.rsaPrivateKey;
        AlipayConfig.rsaPublicKey = aliPay.rsaPublicKey;

        // The main order number is used as the subject.
        String orderInfo = getOrderInfo(aliPay.outTradeNo, aliPay.order_sn_main, aliPay.needPay, aliPay.notifyUrl, "");
        String sign = RsaSigner.sign(orderInfo, AlipayConfig.rsaPrivateKey);
        // The final string is the order info followed by &sign="<URL-encoded
        // signature>"&sign_type="RSA". The signature is encoded with the platform default charset.
        final String paymentInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign) + "\"&" + "sign_type=\"RSA\"";
        // PayTask.pay blocks until the user finishes, so it runs off the UI thread.
        new Thread() {
            public void run() {
                boolean payResult = false;
                String msg = "";
                try {


                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(paymentInfo);

                    // After the braces are stripped, the result is split on ';'. For example,
                    // "resultStatus={9000};memo={};result={…}" becomes "resultStatus=9000",
                    // "memo=" and "result=…", and each part is matched by prefix.
                    result = result.replace("{", "");
                    result = result.replace("}", "");

                    String[] resultStr = result.split(";");
                    String resultStatus = "";
                    String memo = "";

                    for (int i = 0; i < resultStr.length; i++) {

                        if (resultStr[i].startsWith("resultStatus=")) {
                            resultStatus = resultStr[i].substring(resultStr[i].indexOf("=") + 1);
                        }

                        if (resultStr[i].startsWith("memo=")) {
                            memo = resultStr[i].substring(resultStr[i].indexOf("=") + 1);
                        }
                    }
                    // Only status "9000" counts as success; any other or missing status gives
                    // false, with memo as the message.
                    payResult = "9000".equals(resultStatus);
                    msg = memo;
                } catch (Exception e) {
                    // Any exception, such as a null result string, is reported as a failure with a
                    // generic retry message.
                    msg = "支付出错,请重试";
                }

                final boolean finalPayResult = payResult;
                final String finalMsg = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayResult(finalPayResult, 4, finalMsg);
                    }
                });
            }
        }.start();

    }

    /**
     * Builds key="value" pairs joined by &. Only notify_url is URL-encoded; the other values go in
     * raw, so a double quote inside one would break the format.
     */
    private static String getOrderInfo(String order_sn, String subject, String total_fee, String notify_url, String method) {
        // 签约合作者身份ID
        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append("partner=\"").append(AlipayConfig.partner)
                .append("\"&out_trade_no=\"").append(order_sn)
                .append("\"&subject=\"").append(subject)
                .append("\"&body=\"").append("支付宝钱包")
                .append("\"&total_fee=\"").append(total_fee)
                .append("\"&notify_url=\"").append(URLEncoder.encode(notify_url))
                .append("\"&service=\"").append("mobile.securitypay.pay")
                .append("\"&_input_charset=\"UTF-8")
                .append("\"&payment_type=\"").append("1")
                .append("\"&seller_id=\"").append(AlipayConfig.seller)
                .append("\"&it_b_pay=\"").append("1m") //设置未付款交易的超时时间
                .append("\"");

        return new String(orderInfo);
    }

    /**
     * payType is echoed back as 4 for Alipay or 207 for WeChat; the Alipay result is delivered on
     * the UI thread.
     */
    public interface PayCallback {
        public void onPayResult(boolean success, int payType, String msg);
    }
}
