/*
 * Submits the checked-out cart as an order with a POST to submitOrders. It sends the address,
 * coupon, store and per-kind shipping times as JSON and gets back a Result holding orderSnMain and
 * needPay. Callers build an Input through newInput(), fill its ShippingTimes, and pass it to the
 * constructor. The constructor appends commonQueryParams() to the URL and serializes the Input
 * with JsonUtils.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.BookingGoods;
import com.elvonia.mobile.data.MaterialGoods;
import com.elvonia.mobile.data.StoreInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitOrderRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public long addressId;
        public String couponId;
        public ShippingTimes shippingTimes;
        public String storeId;
        /**
         * Preset to "android", so each new Input carries that value unless a caller overwrites it.
         */
        public String os = "android";
        /**
         * canUserTXK and addressId are primitives and hold 0 until set.
         */
        public int canUserTXK;

    }

    /**
     * Groups goods into three nested lists, booking, material and self_sales, each sent as part of
     * the Input body.
     */
    public static class ShippingTimes implements UnmixData {
        public List<BookingGoods> booking;
        public List<MaterialGoods> material;
        public List<StoreInfo> self_sales;
    }

    public static class Result implements UnmixData {
        public String orderSnMain;
        public String needPay;
    }

    public static Input newInput() {
        return new Input();
    }

    public CommitOrderRequest(Input inParam, Context context, Class<Result> responseClass) {
        super(context);
        method = Request.Method.POST;
        // commonQueryParams() output is appended after the fixed query string.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.shopping&act=submitOrders" + commonQueryParams().toString();
        try {
            setBody(new JSONObject(JsonUtils.toJson(inParam)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

}
