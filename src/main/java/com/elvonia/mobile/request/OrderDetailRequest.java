/*
 * Fetches one order from the current domain with either or both of its ids in the query string,
 * and parses the reply as OrderList.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * Fetches one order's detail with a GET. Note the constructor takes Input before Context.
 */
public class OrderDetailRequest extends JsonRequest {

    /**
     * Gives callers a fresh, empty Input to fill before they pass it to the constructor.
     */
    public static Input newInput() {
        return new Input();
    }

    public OrderDetailRequest(Input input, Context context, Class<OrderList> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php? app=api.myCenter&act=orderInfo";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        // Each id is sent only when non-empty, with a leading ampersand. orderId "42" alone gives
        // &orderId=42, and if both ids are empty the query string is empty.
        if(!TextUtils.isEmpty(input.orderId)){
            str.append("&orderId=");
            str.append(input.orderId);
        }
        if(!TextUtils.isEmpty(input.orderSnMain)){
            str.append("&orderSnMain=");
            str.append(input.orderSnMain);
        }
        return str.toString();
    }

    public static class Input implements UnmixData {
        public String orderId;
        public String orderSnMain;
    }
}
