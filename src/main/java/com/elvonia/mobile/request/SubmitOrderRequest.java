/*
 * Submits an order by POSTing the Input fields as JSON to the submitOrder action on baseUrl; the
 * reply gives order_id, order_sn_main and money.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class SubmitOrderRequest extends JsonRequest {

    /**
     * Lets callers get an empty Input to fill before they build the request.
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * Posts the order fields as JSON to baseUrl. Note the constructor takes Input
     * before Context.
     */
    public SubmitOrderRequest(Input input, Context context, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=submitOrder";
        try {
            // A JSONException is only printed; the response class below is still set, and the
            // request has no body.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    public static class Input implements UnmixData {
        public String phone_mob;
        public String address;
        public String consignee;
        public String shop_id;
        public String tuan_id;
        /**
         * quantity is a String like every other Input field, so callers convert counts to text
         * before filling it in.
         */
        public String quantity;
        public String spec_id;
        public String buytype;
        public String source;
        public String postscript;
    }

    /**
     * Keys match the reply's snake_case names, and money is held as a String rather than a number.
     */
    public static class Response implements UnmixData {
        public String order_id;
        public String order_sn_main;
        public String money;
    }

}
