package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码接口
 */
public class ModifyPassWordRequest extends JsonRequest {

    /**
     * Posts the old and new passwords with userId as JSON, using Gson directly.
     */
    public ModifyPassWordRequest(Context context, Input input, Class<HttpCode> responseClass) {
        super(context);
        method = Request.Method.POST;
        // The commonQueryParams() text is appended straight after the act value, so it becomes part
        // of the URL.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.myCenter&act=ompassword" + commonQueryParams().toString();
        setResponseClass(responseClass);
        try {
            setBody(new JSONObject(new Gson().toJson(input)));
        } catch (JSONException e) {
            // On a JSON failure the request is still built without a body.
            e.printStackTrace();
        }
    }

    public static class Input implements UnmixData {
        public String oldpassword;
        public String newpassword;
        public String userId;
    }

}
