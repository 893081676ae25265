package com.elvonia.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request sent through Volley: params go into the query and jsonParams is the body of a POST
 * or PUT. Subclasses read the reply in successListener.
 */
public abstract class JsonApiRequest extends BaseRequest {

    protected RequestListener listener;

    private Request<JSONObject> request;

    public JsonApiRequest(Context context) {
        super(context);
    }

    /**
     * RequestManager sends the request only when this is true, i.e. when a URL is set.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Stores the listener and builds the Volley request. It does not queue the request; the
     * returned object has to be added to a queue by the caller.
     */
    public JsonObjectRequest execute(RequestListener listener) {
        this.listener = listener;
        // getHeaders also copies the common values into jsonParams, so it runs before the body is taken
        final Map<String, String> allHeaders = new HashMap<String, String>(headers);
        Map<String, String> common = getHeaders();
        if (common != null) {
            // putAll runs after the copy of headers, so a common header replaces a same-named
            // per-request one.
            allHeaders.putAll(common);
        }
        // Removing through the values view drops whole entries, so a header whose value is null is
        // never sent.
        allHeaders.values().removeAll(Collections.singleton(null));
        // Only POST and PUT carry jsonParams. For GET or DELETE the body is null even when
        // jsonParams is set.
        JSONObject body = method == Request.Method.POST || method == Request.Method.PUT ? jsonParams : null;
        // Query params are appended first, so buildUrl sees the URL with them already in it.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, buildUrl(appendParams(url)), body,
                successListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (JsonApiRequest.this.listener == null) {
                    return;
                }
                // -1 stands for a failure with no HTTP reply at all, such as a timeout or a
                // refused connection.
                int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                String message = errorMessageForCode(code);
                JsonApiRequest.this.listener.onError(JsonApiRequest.this, code,
                        message != null ? message : "网络连接失败，请稍后重试");
                // The listener is cleared after the first error, so it is told at most once.
                // cancel() clears it too, so an error that arrives after cancel reaches nobody.
                JsonApiRequest.this.listener = null;
            }
        }) {
            // Volley reads the headers when it sends. This returns the map prepared above, so
            // later changes to headers do not reach this request.
            @Override
            public Map<String, String> getHeaders() {
                return allHeaders;
            }
        };
        // With a backoff multiplier of 1, Volley doubles the timeout on each retry. For example,
        // timeout 10000 and maxRetries 2 give tries of 10 s, 20 s and 40 s.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, 1f));
        request = jsonRequest;
        return jsonRequest;
    }

    /**
     * Null or empty params return the URL untouched. Otherwise each pair is percent-encoded and
     * added after any query the URL already has, such as app and act.
     */
    private String appendParams(String url) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    protected abstract Response.Listener<JSONObject> successListener();

    /**
     * The text shown for an HTTP error status, or null for the general one.
     */
    protected abstract String errorMessageForCode(int code);

    /**
     * The listener is cleared before the Volley cancel, so no callback can reach it once cancel
     * has started.
     */
    public void cancel() {
        listener = null;
        if (request != null) {
            request.cancel();
        }
    }
}
