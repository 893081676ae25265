/*
 * Removes goods from the shopping cart with a POST to delShoppingCart, naming the entry by aId,
 * specId and flag, and reads the reply as an HttpCode. The body is the JsonUtils form of Input.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGoodsFromCartRequest extends JsonRequest {
    public static class Input implements UnmixData {
        /**
         * aId is declared int here but String in AddGoodsCartRequest.
         */
        public int aId;
        public String specId;
        public int flag;
    }

    public static Input newInput() {
        return new Input();
    }

    public DeleteGoodsFromCartRequest(Input inParam, Context context, Class<HttpCode> responseClass) {
        super(context);
        method = Request.Method.POST;
        try {
            setBody(new JSONObject(JsonUtils.toJson(inParam)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is assigned after the body, with commonQueryParams() output appended.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.shopping&act=delShoppingCart" + commonQueryParams().toString();
        setResponseClass(responseClass);
    }

}
