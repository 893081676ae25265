/*
 * Builds a POST request for the updateWrdCartQuantity action of api.default on the inherited
 * baseUrl, sending dian_id, goods_id and quantity as a JSON body and typing the reply as ScanCart.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ScanCart;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

// 更新某个商品的购物车数量
public class UpdateScanCartRequest extends JsonRequest {
    public UpdateScanCartRequest(Context context, Input input,
                                 Class<ScanCart> lr) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=updateWrdCartQuantity";
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setResponseClass(lr);
    }

    public static class Input implements UnmixData {
        /**
         * All three fields are Strings, quantity included, so callers must format the count as
         * text.
         */
        public String dian_id, goods_id, quantity;
    }


}
