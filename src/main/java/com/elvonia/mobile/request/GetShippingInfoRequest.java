/*
 * Builds a request to the shippingMsg action under the current domain. createInput gives an empty
 * Input, and the caller sets taoOrderSn and passes it with a response class such as
 * ShippingInfoList.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.ShippingInfoList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * Sends taoOrderSn in the query string of a GET.
 */
public class GetShippingInfoRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String taoOrderSn;
    }

    public static Input createInput() {
        return new Input();
    }

    public GetShippingInfoRequest(Input input, Context context, Class<ShippingInfoList> clazz) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.myCenter&act=shippingMsg";
        setResponseClass(clazz);
        // Runs after url is set. input must not be null, or buildQuery throws
        // NullPointerException.
        setQueryString(buildQuery(input));
    }

    /**
     * Produces 'taoOrderSn=' followed by the value, with no '&' in front. For example, "T100"
     * gives 'taoOrderSn=T100', and null gives 'taoOrderSn=null'.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("taoOrderSn=").append(input.taoOrderSn);
        return sb.toString();
    }
}
