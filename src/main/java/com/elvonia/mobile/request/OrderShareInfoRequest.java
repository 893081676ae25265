/*
 * Fetches the after-payment share content for an order with a GET. The reply carries an image, a
 * description, an arrival code and a nested share block.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * 支付后晒单信息
 */
public class OrderShareInfoRequest extends JsonRequest {


    public OrderShareInfoRequest(Context context, Input input) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.shopping&act=afterPay";
        // Unlike the sibling requests, the response class is fixed here, so callers pass only the
        // context and the input.
        this.responseClass = Response.class;
        setQueryString(buildQueryString(input));
    }


    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        // The key is orderSnMain but the value comes from Input.orderId, and there is no leading
        // ampersand: orderId "A1" gives orderSnMain=A1.
        str.append("orderSnMain=");
        str.append(input.orderId);
        return str.toString();
    }

    public static class Input implements UnmixData {
        public String orderId;
    }

    public static class Response implements UnmixData {
        public String image;
        public Share share;
        public String desc;
        public String arrivalCode;
    }

    public static class Share implements UnmixData {
        public String title;
        public String content;
        public String icon;
        public String url;
    }

}
