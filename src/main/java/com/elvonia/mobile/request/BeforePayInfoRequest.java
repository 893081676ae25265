/*
 * Asks for order details before payment with a GET on beforePayOrderMsg and parses the reply as
 * PayOrderInfo. A coupon can optionally be named in the query string.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.PayOrderInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class BeforePayInfoRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public int couponId;
    }

    public BeforePayInfoRequest(Context context, Input input, Class<PayOrderInfo> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.shopping&act=beforePayOrderMsg";
        this.responseClass = responseClass;
        setQueryString(buildCouponParam(input));
    }

    /**
     * For a non-zero id this returns "&couponId=<id>", so 12 gives "&couponId=12". For 0, the
     * field's default, it returns null, and that null is what setQueryString receives.
     */
    private String buildCouponParam(Input input) {
        return input.couponId != 0 ? "&couponId=" + input.couponId : null;
    }
}
