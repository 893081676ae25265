/*
 * Fetches all service categories by POSTing to /UserService/getClass on the current domain and
 * parses a ServiceCateList. Its newInput() and constructor work with CouponActiveRequest.Input, so
 * the body is that type's commoncode field as serialized by JsonUtils.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.ServiceCateList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllServiceCateListRequest extends JsonRequest {
    public static class Input implements UnmixData {
        public String id;

    }

    /**
     * Returns a CouponActiveRequest.Input, the type the constructor takes.
     */
    public static CouponActiveRequest.Input newInput() {
        return new CouponActiveRequest.Input();
    }

    public GetAllServiceCateListRequest(CouponActiveRequest.Input inParam, Context context, Class<ServiceCateList> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/UserService/getClass";
        try {
            setBody(new JSONObject(JsonUtils.toJson(inParam)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

}
