/*
 * Builds a POST for the goods of one category under the current domain. The caller's class decides
 * how the reply is read.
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
 * Sends its input as a JSON body rather than a query string, as a POST.
 */
public class GetGooodsByCateIdRequest extends JsonRequest {

    public GetGooodsByCateIdRequest(Context context, Input input, Class<NnewGoodsByIdResult> clazz) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=getGoodsBycateId";
        // The JsonUtils text is parsed again into a JSONObject. On a JSONException the trace is
        // printed and no body is set. The constructor still finishes and sets the response class.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(clazz);
    }

    /**
     * page and perpage are ints, so when left unset they hold 0.
     */
    public static class Input implements UnmixData {
        public String cate_id;
        public int page;
        public int perpage;
    }
    
}
