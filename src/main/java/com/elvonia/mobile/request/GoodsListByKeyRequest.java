/*
 * Sends a goods search by POSTing the category, keywords, a gt value and the paging fields as one
 * JSON object.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.NnewGoodsByIdResult;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索查询
 */
public class GoodsListByKeyRequest extends JsonRequest {


    /**
     * Posts the search filters as a JSON body to the getgoods action, and the reply
     * is parsed as NnewGoodsByIdResult.
     */
    public GoodsListByKeyRequest(Context context, Input input, Class<NnewGoodsByIdResult> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=getgoods";
        try {
            // Every Input field is serialized, so page and perpage go out even when they are 0. A
            // parse failure is only printed and leaves the body unset.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    public static class Input implements UnmixData {

        public String cateId;

        public String keywords;

        public String gt;

        /**
         * page and perpage travel in the body, not in a query string as they do in the GET listing
         * requests.
         */
        public int page;

        public int perpage;
    }
}
