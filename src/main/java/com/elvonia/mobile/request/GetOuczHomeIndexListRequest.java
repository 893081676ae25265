/*
 * Builds a POST for one page of home index items at a given position. Input is turned into a JSON
 * body, and the reply is read into the caller's class, such as HomeListData.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the request above that uses the same indexList action, this one uses baseUrl and a JSON
 * body.
 */
public class GetOuczHomeIndexListRequest extends JsonRequest {

    /**
     * perpage is a String and page is an int, so when left unset they are null and 0.
     */
    public static class Input implements UnmixData {
        public String position_id;
        public String perpage;
        public int page;
    }

    public static class Response implements UnmixData {

    }

    /**
     * Returns a new Input with every field at its default.
     */
    public static Input createInput() {
        return new Input();
    }

    public GetOuczHomeIndexListRequest(Input input, Context context, Class<HomeListData> clazz) {
        super(context);
        method = Request.Method.POST;
        // baseUrl is a base class field, read here after super(context) has run.
        url = baseUrl + "/index.php?app=api.default&act=indexList";
        setResponseClass(clazz);
        // A JSONException is printed and leaves the body unset. The response class was already set
        // above.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
