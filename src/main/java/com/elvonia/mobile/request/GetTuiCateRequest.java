/*
 * Builds a POST to the getTuiCate action under the current domain. It goes through ApiRequest and
 * setJsonBody rather than JsonRequest. When Response is passed as the class, the reply's result
 * list holds TuiCateData entries.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.ApiRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTuiCateRequest extends ApiRequest {

    /**
     * Declares no fields, so the body carries no parameters of its own.
     */
    public static class Input implements UnmixData {
    }

    /**
     * result holds one TuiCateData for each entry the server returns.
     */
    public static class Response implements UnmixData {
        public List<TuiCateData> result;
    }

    /**
     * A home tab: its position id and title.
     */
    public static class TuiCateData implements UnmixData {
        public String position_id;
        public String position_name;

    }

    public GetTuiCateRequest(Context context, Input input, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=getTuiCate";
        // If parsing the JsonUtils text throws JSONException, the trace is printed and setJsonBody
        // is skipped. The response class is still set below.
        try {
            setJsonBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(clazz);
    }

}
