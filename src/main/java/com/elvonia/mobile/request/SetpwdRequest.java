/*
 * Sends a new password and the user id as a JSON body with a PUT to the setpassword action, and
 * reads the reply as HttpCode.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SetpwdRequest extends JsonRequest {


    /**
     * Sets a new password with a PUT.
     */
    public SetpwdRequest(Context context, Input input, Class<HttpCode> responseClass) {
        super(context);
        method = Request.Method.PUT;
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.myCenter&act=setpassword";
        // The response class is assigned to the field directly instead of through
        // setResponseClass.
        this.responseClass = responseClass;

        // param starts as null so that it is still in scope after the try. If parsing fails it
        // stays null, and setBody is then called with null.
        JSONObject param = null;
        try {
            param = new JSONObject(JsonUtils.toJson(input));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setBody(param);
    }


    public static class Input implements UnmixData {

        public String newpassword;
        public String userId;

    }

}
