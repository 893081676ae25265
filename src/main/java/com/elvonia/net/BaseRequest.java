/*
 * Holds the configuration that subclasses share for an HTTP request, kept in protected fields:
 * method, URL, timeout, retry count, success code, form and JSON parameters, headers and the class
 * a response maps to. The constructor stores the context and starts the header map with a UTF-8
 * charset entry.
 */
package com.elvonia.net;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseRequest {
    protected int maxRetries = 2;
    protected int method;
    /**
     * 5 * 1000 gives a default of 5000 ms, and maxRetries defaults to 2.
     */
    protected int timeout = 5 * 1000;
    protected String url;
    protected int successCode;
    protected Context context;
    protected Class<?> responseClass;
    protected HashMap<String, String> params;
    protected JSONObject jsonParams = new JSONObject();
    protected HashMap<String, String> headers;
    protected String   tag;

    protected void setResponseClass(Class<?> cls) {
        responseClass = cls;
    }

    protected String buildUrl(String url) {
        return url;
    }

    protected HashMap<String, String> getHeaders() {
        return null;
    }

    public BaseRequest(Context context) {
        this.context = context;
        headers = new HashMap<String, String>();
        headers.put("Charset", "UTF-8");
    }

    public static interface ResponseCallback extends Request.Method {

    }

}
