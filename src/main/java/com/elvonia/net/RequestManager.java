/*
 * Acts as the process-wide entry point that sends each request kind to its transport. API and JSON
 * requests become Volley requests added to a queue obtained from RequestQueueHolder, and image
 * requests are built by ImageRequest before being queued. Uploads bypass the queue and run through
 * UploadRequest itself. The single instance is created on the first getInstance call, and later
 * calls return that instance whatever Application they pass.
 */
package com.elvonia.net;

import android.app.Application;
import android.content.Context;

import com.elvonia.log.Logger;
import com.elvonia.mobile.request.base.ApiRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

public class RequestManager {

    public static final String ACTION_TOKEN_INVALID = "com.elvonia.network.token_invalid";

    private RequestQueue queue;

    private static RequestManager instance;

    public static RequestManager getInstance(Application application) {
        if (instance == null) {
            instance = new RequestManager(application);
        }
        return instance;
    }

    private RequestManager(Context context) {
        queue = RequestQueueHolder.getRequestQueue(context);
    }

    public void release() {

    }

    /**
     * When hasUrl() is false the listener gets code -1 and nothing is queued.
     */
    public void sendStringRequest(final ApiRequest apiRequest, final RequestListener listener) {
        if (!apiRequest.hasUrl()) {
            Logger.error("参数错误，网络请求已取消!");
            listener.onError(apiRequest, -1, "参数错误，网络请求已取消!");
            return;
        }
        com.android.volley.toolbox.JsonObjectRequest request = apiRequest.execute(listener);
        queue.add(request);
    }

    public void sendJsonRequest(final JsonApiRequest apiRequest, final RequestListener listener) {
        // Uses the same URL check as sendStringRequest: a missing URL gives an immediate onError
        // with code -1, and nothing is queued.
        if (!apiRequest.hasUrl()) {
            Logger.error("参数错误，网络请求已取消!");
            listener.onError(apiRequest, -1, "参数错误，网络请求已取消!");
            return;
        }
        Request<JSONObject> request = apiRequest.execute(listener);
        queue.add(request);
    }

    public void sendImageRequest(ImageRequest request, final BitmapListener listener) {
        com.android.volley.toolbox.ImageRequest bitmapRequest = request.buildRequest(listener);
        queue.add(bitmapRequest);
    }

    public void uploadFile(UploadRequest apiRequest, RequestListener listener) {
        // The listener is set before the URL check so the async result can reach it; a missing URL
        // is reported with code 0, unlike -1 in the send methods.
        apiRequest.setListener(listener);
        if (apiRequest.hasUrl()) {
            apiRequest.executeAsync();
        } else {
            Logger.error("参数错误，网络请求已取消!");
            listener.onError(apiRequest, 0, "参数错误，网络请求已取消");
        }

    }

    /**
     * Runs the whole upload on the calling thread and returns its result JSON, so on Android it
     * cannot be called from the main thread.
     */
    public JSONObject executeUpload(UploadRequest apiRequest) {
        return apiRequest.uploadSync();
    }

    public void cancelRequest(BaseRequest request) {
        // Only an ApiRequest can be cancelled here; any other BaseRequest is ignored.
        if (request instanceof ApiRequest) {
            ((ApiRequest) request).cancel();
        }

    }

}
