/*
 * Builds the payment POST for one order: Input is serialized into a JSON body, and the
 * commonQueryParams() text is added to the URL.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.elvonia.log.Logger;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits an order for payment as a POST; the reply arrives as a raw String, and WXPay and
 * AliPay describe its possible shapes.
 */
public class PayRequest extends JsonRequest {
    /**
     * Payment type constants kept as plain ints. Nothing in this class reads them, so the value
     * placed in Input.payType is chosen by the caller.
     */
    public static final int PAY_TYPE_1 = 1;
    public static final int PAY_TYPE_2 = 2;
    public static final int PAY_TYPE_4 = 4;
    public static final int PAY_TYPE_207 = 207;

    public PayRequest(Context context, Input input, Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        // The commonQueryParams() text is appended to the URL just as in the other payment and login
        // requests.
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.default&act=payOrder" + commonQueryParams().toString();
        this.responseClass = responseClass;
        try {
            // On a JSONException the error is logged through Logger as well as printed. The
            // request keeps its URL and response class but has no body.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            Logger.error("Post参数错误!");
            e.printStackTrace();
        }
    }

    public static class Input implements UnmixData {
        /**
         * order_sn_main is a String while the other four fields are ints, so unset flags such as
         * isTaoxinka serialize as 0.
         */
        public String order_sn_main;
        public int payment_id;
        public int payType;
        public int isTaoxinka;
        public int isVcount;
    }

    public static class WXPay implements UnmixData {
        public String partner;
        public String needPay;
        public String timeStamp;
        public String nonceStr;
        /**
         * The JSON key is package, which is a Java keyword, so the field is named mPackage and
         * mapped to that key by Gson's SerializedName.
         */
        @SerializedName("package")
        public String mPackage;
        public String sign;
        public String prepayId;
    }

    /**
     * Field names match the JSON keys one to one, including the snake_case order_sn_main.
     */
    public static class AliPay implements UnmixData {
        public String partner;
        public String seller;
        public String rsaPrivateKey;
        public String rsaPublicKey;
        public String outTradeNo;
        public String needPay;
        public String order_sn_main;
        public String notifyUrl;
    }
}
