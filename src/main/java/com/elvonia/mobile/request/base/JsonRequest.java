/*
 * Sends JSON API requests to the current domain and adds device, user and city values to each one,
 * both as headers and as body fields, then turns each reply into a success or error callback.
 * Query parameters go into params through setQueryParams or setQueryString. Body fields go into
 * jsonParams through setBodyParams or setBody, which check method when they are called, so method
 * has to be set before them. Each time getHeaders runs, it rebuilds the common values and
 * putParams copies them into jsonParams. The success listener compares the reply's "code" with
 * successCode, parses "result" with Gson when responseClass is set, and then clears listener.
 */
package com.elvonia.mobile.request.base;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.debug.log.Log2;
import com.elvonia.log.Logger;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.net.JsonApiRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends JsonApiRequest {
    /**
     * Both URLs are read from DomainManager when the instance is created, so a later domain switch
     * does not reach an existing request unless these public fields are reassigned.
     */
    public String baseUrl = DomainManager.getInstance().getCurrentDomainUrl();
    public String fallbackUrl = DomainManager.getInstance().getCurrentDomainUrl();

    /**
     * Headers set here are per instance; they are sent together with the map getHeaders builds
     * fresh on each call.
     */
    public JsonRequest(Context con) {
        super(con);

        headers.put("os", Build.VERSION.RELEASE);
        headers.put("channel", AppHelper.getAppInfo().getChannel());
        String openId = AppHelper.getLocationStore().getOpenId();
        headers.put("openId", openId);
        // A reply counts as a success only when the "code" field in its JSON body equals 200, as
        // checked in successListener.
        successCode = 200;
    }

    @Override
    protected HashMap<String, String> getHeaders() {
        // This local map hides the headers field; userId is added only while logged in, and cityId
        // falls back to "1" when no city is stored.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (AppHelper.isLoggedIn()) {
            headers.put("userId", AppHelper.getUserSession().getUserId());
        }
        headers.put("tcz", "1");
        // openId is URL-encoded here, while the constructor stores the raw value in the instance
        // headers.
        headers.put("openId", URLEncoder.encode(AppHelper.getLocationStore().getOpenId()));
        headers.put("width", String.valueOf(AppHelper.getLocationStore().getWidth()));
        headers.put("height", String.valueOf(AppHelper.getLocationStore().getHeight()));
        headers.put("cityId", AppHelper.getCityPreferences().getCity() == null ? "1" : AppHelper.getCityPreferences().getCity().cityId);
        headers.put("appVersion", AppHelper.getAppInfo().getVersionName());
        // Every call also copies these values into the JSON body, so jsonParams must already exist
        // when getHeaders runs.
        putParams(headers);
        return headers;
    }

    /**
     * Each key and value is turned into text with "" +, so a null value becomes the string "null";
     * body keys with the same name are overwritten.
     */
    public void putParams(HashMap<String, String> headers) {
        Iterator iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            try {
                jsonParams.put("" + entry.getKey(), "" + entry.getValue());
            } catch (JSONException e) {
                Logger.error("RequestLogin put param error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Every pair starts with "&", so the caller supplies the first separator. For example, a
     * logged-out user with a 1080x1920 screen and no stored city gets
     * "&userId=&width=1080&height=1920&appVersion=...&openId=...&cityId=1&storeId=18008". Only
     * openId is URL-encoded.
     */
    public StringBuilder commonQueryParams() {
        StringBuilder paramsBuilder = new StringBuilder();
        if (AppHelper.isLoggedIn()) {
            paramsBuilder.append("&userId=" + UserSession.getInstance(LKApplication.getInstance()).getUserId());
        } else {
            paramsBuilder.append("&userId=");
        }

        paramsBuilder.append("&width=" + String.valueOf(AppHelper.getLocationStore().getWidth()));
        paramsBuilder.append("&height=" + String.valueOf(AppHelper.getLocationStore().getHeight()));
        paramsBuilder.append("&appVersion=" + AppHelper.getAppInfo().getVersionName());
        paramsBuilder.append("&openId=" + URLEncoder.encode(AppHelper.getLocationStore().getOpenId()));
        paramsBuilder.append("&cityId=" + (AppHelper.getCityPreferences().getCity() == null
                ? "1"
                : AppHelper.getCityPreferences().getCity().cityId));
        paramsBuilder.append("&storeId=" + "18008");
        return paramsBuilder;
    }

    /**
     * Replaces any earlier params map, so parameters set before are lost; invalid pairs are
     * skipped as in setParams of the upload request.
     */
    public void setQueryParams(String[][] params) {
        this.params = new HashMap<>();
        for (String[] param : params) {
            if (param.length == 2 && !TextUtils.isEmpty(param[0]) && !TextUtils.isEmpty(param[1])) {
                this.params.put(param[0], param[1]);
            }
        }
    }

    /**
     * Parses "a=1&b=2" into {a=1, b=2}. Pieces such as "c=" or "d=x=y" do not split into exactly
     * two parts and are skipped, and values are not URL-decoded. An empty or null string leaves
     * the current params unchanged.
     */
    public void setQueryString(String p) {
        if (!TextUtils.isEmpty(p)) {
            this.params = new HashMap<>();
            String[] queryParam = p.split("&");
            for (String paramString : queryParam) {
                String[] paramsArray = paramString.split("=");
                if (paramsArray.length == 2 && !TextUtils.isEmpty(paramsArray[0]) && !TextUtils.isEmpty(paramsArray[1])) {
                    this.params.put(paramsArray[0], paramsArray[1]);
                }
            }
        }
    }

    public void setBodyParams(String[][] params) {
        // Body params are accepted only when method is POST or PUT; otherwise a toast is shown
        // and the body is left as it was.
        if (method == Request.Method.PUT || method == Request.Method.POST) {
            // A new JSONObject replaces the body, so fields from earlier calls and fields merged
            // in by putParams are discarded until getHeaders runs again.
            jsonParams = new JSONObject();
            for (String[] param : params) {
                if (param.length == 2 && !TextUtils.isEmpty(param[0]) && !TextUtils.isEmpty(param[1])) {
                    try {
                        jsonParams.put(param[0], param[1]);
                    } catch (JSONException e) {
                        Logger.error("RequestLogin put param error");
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(context, "往非Put/Post请求中添加了Put/Post参数", Toast.LENGTH_LONG).show();
        }
    }

    // This method is for setting Object of json params object
    public void setBodyParams(Object[][] params) {
        if (method == Request.Method.PUT || method == Request.Method.POST) {
            jsonParams = new JSONObject();
            for (Object[] param : params) {
                // Keys are cast to String, and a non-String key throws ClassCastException. Values
                // keep their type, so numbers or nested JSON are sent as such. Null values, and
                // values whose toString is empty, are skipped.
                if (param.length == 2 && !TextUtils.isEmpty((String) param[0]) && param[1] != null && !TextUtils.isEmpty(param[1].toString())) {
                    try {
                        jsonParams.put((String) param[0], param[1]);
                    } catch (JSONException e) {
                        Logger.error("RequestLogin put param error");
                        e.printStackTrace();
                    }
                }
            }
            Logger.verbose(jsonParams.toString());
        } else {
            Toast.makeText(context, "往非Put/Post请求中添加了Put/Post参数", Toast.LENGTH_LONG).show();
        }
    }

    public void setBody(JSONObject body) {
        if (method == Request.Method.PUT || method == Request.Method.POST) {
            // The caller's object becomes the body itself, so the getHeaders call below adds the
            // common fields to that same JSONObject.
            jsonParams = body;
            // merges the common header values into the body
            getHeaders();
        } else {
            Toast.makeText(context, "往非Put/Post请求中添加了Put/Post参数", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * optString returns "" when the field is absent.
     */
    public String getBodyParam(String name) {
        return jsonParams.optString(name);
    }

    @Override
    protected Response.Listener<JSONObject> successListener() {

        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // listener is null either because none was set or because an earlier reply already
                // cleared it; in both cases the reply is dropped.
                if (listener == null) {
                    Logger.error("the request listener is null !!!");
                    return;
                }

                // optInt gives 0 when "code" is absent, so a reply with no code succeeds only if
                // successCode is 0.
                int code = response.optInt("code");

                if (successCode == code) {
                    if (null == responseClass) {
                        listener.onSuccess(JsonRequest.this, response);
                    } else {
                        // The "result" field is parsed into responseClass; fromJson hands back
                        // null when parsing fails, and that null is passed to onSuccess.
                        String resultData = response.optString("result");
                        if (resultData != null) {
                            listener.onSuccess(JsonRequest.this, fromJson(resultData, responseClass));
                        } else {
                            listener.onSuccess(JsonRequest.this, fromJson(response.toString(), responseClass));
                        }
                    }
                    Log2.log(url);
                    Log2.logResponse("", response.toString());
                } else {
                    // 自己定义的错误描述
                    String errorMsg = response.optString("message");
                    // The text comes from "message", then from "msg", then from the fixed default.
                    // For example, {"code":500,"msg":"x"} gives onError with code 500 and "x".
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = response.optString("msg");
                    }
                    listener.onError(JsonRequest.this, code, TextUtils.isEmpty(errorMsg) ? "服务器返回数据错误" : errorMsg);
                    Log2.logResponse(Uri.decode(url), response.toString());
                }
                // Clearing the listener makes the callback fire once per request and drops the
                // reference to the caller.
                listener = null;
            }
        };
    }

    /**
     * Builds a new Gson for each call. Any parse exception is printed and null is returned, so
     * callers get null instead of an exception.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            t = new GsonBuilder().serializeNulls().create().fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    protected String errorMessageForCode(int code) {
        switch (code) {
            case 401:
                AppHelper.getUserSession().logout();
                return "未授权的请求 (401)";
            case 400:
                return "非法请求 (400)";
            case 500:
                return "服务异常，请稍后重试 (500)";
            default:
                return null;
        }
    }

    @Override
    protected String buildUrl(String path) {
        // The request URL comes from DomainManager.signUrl, not from baseUrl or fallbackUrl.
        return DomainManager.getInstance().signUrl(path);
    }
}
