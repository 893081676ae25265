/*
 * Builds a POST to the gcategory action under the current domain and sends one cate_id. Unlike the
 * JsonRequest classes here, it extends ApiRequest and passes its body to setJsonBody. The reply
 * can be read into Response, whose result list holds DataBean entries.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.ArrayBase;
import com.elvonia.mobile.data.DataBean;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.ApiRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNNewCareListRequest extends ApiRequest {

    public static class Input implements UnmixData {
        public String cate_id;
    }

    /**
     * Adds a result list of DataBean to whatever ArrayBase declares.
     */
    public static class Response extends ArrayBase implements UnmixData {
        public List<DataBean> result;
    }

    /**
     * A POST. The input is sent as a JSON body built from its fields.
     */
    public GetNNewCareListRequest(Context context, Input input, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=gcategory";
        // If the JsonUtils text cannot be parsed, the trace is printed and setJsonBody is skipped.
        // The response class is still set below.
        try {
            setJsonBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(clazz);
    }
}
