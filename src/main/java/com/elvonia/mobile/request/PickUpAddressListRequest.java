package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.ApiRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店自提接口
 */
public class PickUpAddressListRequest extends ApiRequest {

    /**
     * Returns a fresh, empty Input; this request sends no fields of its own.
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * Fetches the store pickup shops with a POST. Note the constructor takes Input before
     * Context.
     */
    public PickUpAddressListRequest(Input input, Context context, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=shops";
        setResponseClass(responseClass);
        try {
            setJsonBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class Response implements UnmixData {
        public List<PickUpAddressListRequest.ShopData> result;
    }

    public static class Input implements UnmixData {
    }

    /**
     * A pickup shop; static, as it travels serialized in the result of the pickup screen.
     */
    public static class ShopData implements UnmixData, Serializable {
        public String shop_id;
        public String shop_mob;
        public String shop_contact;
        public String address;
        public String shop_name;
    }
}
