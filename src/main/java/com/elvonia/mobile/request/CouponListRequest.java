/*
 * Lists coupons with a GET on couponList, passing a type filter in the query string, and parses
 * the reply as CouponList.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.CouponList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class CouponListRequest extends JsonRequest {
    public static class Input implements UnmixData {
        public int type;
    }

    public static Input newInput() {
        return new Input();
    }

    public CouponListRequest(Input input, Context context, Class<CouponList> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.shopping&act=couponList";
        setResponseClass(responseClass);
        setQueryString(buildTypeParam(input));
    }

    /**
     * Always adds the type, even the default 0; for example, type 2 becomes "&type=2", which
     * setQueryString receives.
     */
    private String buildTypeParam(Input input) {
        return "&type=" + input.type;
    }
}
