/*
 * Fetches payment details for one main order number from the current domain and parses them as
 * PayOrderInfo.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.PayOrderInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * Fetches payment details for one main order number with a GET.
 */
public class PayInfoRequest extends JsonRequest {

    public PayInfoRequest(Context context, Input input, Class<PayOrderInfo> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.shopping&act=payOrderMsg";
        this.responseClass = responseClass;
        addOrderSnParam(input);
    }

    /**
     * Builds the one-key query string and passes it to setQueryString itself, so the constructor
     * sets no query string of its own. orderSnMain "S9" gives &orderSnMain=S9, and a null value
     * becomes &orderSnMain=null.
     */
    private void addOrderSnParam(Input input) {
        StringBuilder str = new StringBuilder();
        str.append("&orderSnMain=");
        str.append(input.orderSnMain);
        setQueryString(str.toString());
    }

    public static class Input implements UnmixData {
        public String orderSnMain;
    }
}
