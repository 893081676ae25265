/*
 * Adds goods to the shopping cart with a POST to addShoppingCart and reads the reply as a
 * Response. The constructor serializes the Input with JsonUtils into the JSON body, then builds
 * the URL from the current domain.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsCartRequest extends JsonRequest {
    /**
     * Parsed reply carrying aId, specId, num and a message.
     */
    public static class Response implements UnmixData {
        public String aId;
        public String message;
        public String specId;
        public int num;
    }

    public static class Input implements UnmixData {
        public String cityId;
        public String storeId;
        public String specId;
        public String openId;
        public String aId;
        /**
         * flag and num are ints, so they hold 0 unless the caller sets them.
         */
        public int flag;
        public int num;
    }


    public static Input newInput() {
        return new Input();
    }

    public AddGoodsCartRequest(Input inParam, Context context, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(responseClass);
        try {
            setBody(new JSONObject(JsonUtils.toJson(inParam)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commonQueryParams() is appended after the fixed query, so whatever it renders goes on the
        // end of the URL.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.shopping&act=addShoppingCart" + commonQueryParams().toString();
    }

}
