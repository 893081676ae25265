/*
 * Uploads one file as a multipart POST with Apache commons-httpclient. The file path comes from
 * the "file" entry of formParams, and every other entry is sent as a text part. uploadSync runs on
 * the calling thread and returns a JSON object with code and desc instead of throwing an
 * exception. executeAsync does the same work in an AsyncTask, adds the token header, parses a 200
 * body as JSON itself, and passes the object to handleResult on the main thread, which calls the
 * listener's onSuccess or onError.
 */
package com.elvonia.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elvonia.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends BaseRequest {

    /**
     * Set by RequestManager.uploadFile and cleared by clearListener; once it is cleared,
     * handleResult reports nothing.
     */
    private RequestListener listener;

    protected HashMap<String, String> formParams;

    public UploadRequest(Context context) {
        super(context);
    }

    public boolean isValid() {
        return true;
    }

    void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as having no URL.
     */
    boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    @SuppressWarnings("deprecation")
    public JSONObject uploadSync() {
        JSONObject result = new JSONObject();

        try {
            PostMethod mPost = new PostMethod(buildUrl(url));

            String path = URLDecoder.decode(formParams.remove("file").replaceFirst("file://", ""), "utf-8");

            File file = new File(path);

            List<Part> parts = new ArrayList<Part>();
            // The file part always comes first under the name "file"; the remaining form entries
            // follow in HashMap iteration order.
            parts.add(new FilePart("file", file));

            if (formParams != null && !formParams.isEmpty()) {
                Set<String> keys = formParams.keySet();
                for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
                    String name = iter.next();
                    parts.add(new StringPart(name, formParams.get(name)));
                }
            }

            Part[] ps = parts.toArray(new Part[parts.size()]);

            mPost.setRequestEntity(new MultipartRequestEntity(ps, mPost.getParams()));

            HttpClient mClient = new HttpClient();

            int status = mClient.executeMethod(mPost);

            // Only status 200 counts as success; the raw body goes into desc as a string, and code
            // is the string "200".
            if (status == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(mPost.getResponseBodyAsStream(), "UTF-8"));
                StringBuffer result_msg = new StringBuffer();
                String temp;
                // readLine drops line breaks, so a multi-line body is joined into a single line.
                while ((temp = reader.readLine()) != null) {
                    result_msg.append(temp);
                }
                reader.close();
                String data = result_msg.toString();

                result.putOpt("code", "200");
                result.putOpt("desc", data);
            } else {
                // Other statuses keep code as an int; for example, a 404 gives code 404 and a desc
                // ending in 404.
                result.putOpt("code", status);
                result.putOpt("desc", "服务器出错，错误码" + status);
            }

        } catch (Exception e) {
            try {
                // Any exception, such as a failed connection or a path that is not a readable
                // file, gives code "202" with the exception text as desc.
                result.putOpt("code", "202");
                result.putOpt("desc", e.toString());
            } catch (JSONException e1) {

            }
            Logger.error("上传文件出现异常，出错信息为:" + e.toString());
        }
        return result;
    }

    public void executeAsync() {
        AsyncTask<Object, Object, JSONObject> task = new AsyncTask<Object, Object, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Object... params) {
                return upload(params);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                handleResult(result);
            }

            @SuppressWarnings("deprecation")
            protected JSONObject upload(Object... args) {
                Logger.verbose(" Begin Request, url: " + url);

                JSONObject result = new JSONObject();
                try {
                    PostMethod mPost = new PostMethod(buildUrl(url));

                    // Sends the value stored under "token" in headers as the request header "t";
                    // uploadSync does not add this header.
                    mPost.addRequestHeader("t", headers.get("token"));

                    String path = URLDecoder.decode(formParams.remove("file").replaceFirst("file://", ""), "utf-8");

                    File file = new File(path);

                    List<Part> parts = new ArrayList<Part>();
                    parts.add(new FilePart("file", file));

                    if (formParams != null && !formParams.isEmpty()) {
                        Set<String> keys = formParams.keySet();
                        for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
                            String name = iter.next();
                            parts.add(new StringPart(name, formParams.get(name)));
                        }
                    }

                    Part[] ps = parts.toArray(new Part[parts.size()]);

                    mPost.setRequestEntity(new MultipartRequestEntity(ps, mPost.getParams()));

                    HttpClient mClient = new HttpClient();

                    // Only the connect timeout is set here, at 20000 ms; the timeout field
                    // inherited from BaseRequest is not used.
                    mClient.getParams().setIntParameter("http.connection.timeout", 20000);

                    int status = mClient.executeMethod(mPost);

                    if (status == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(mPost.getResponseBodyAsStream(), "UTF-8"));
                        StringBuffer result_msg = new StringBuffer();
                        String temp;
                        while ((temp = reader.readLine()) != null) {
                            result_msg.append(temp);
                        }
                        reader.close();
                        String data = result_msg.toString();
                        // Unlike uploadSync, this path returns the parsed 200 body as the result
                        // itself, so the server's own "code" field decides success in
                        // handleResult. A body that is not JSON throws and becomes code "202".
                        return new JSONObject(data);
                    } else {
                        result.putOpt("code", status);
                        result.putOpt("desc", "服务器出错，错误码" + status);
                    }
                } catch (Exception e) {
                    try {
                        result.putOpt("code", "202");
                        result.putOpt("desc", e.toString());
                    } catch (JSONException e1) {

                    }
                    Logger.error("上传文件出现异常，出错信息为:" + e.toString());
                }
                return result;
            }

            // An empty code is reported as -1. Code "200" is parsed with Gson into responseClass.
            // Any other code is parsed as an integer, and a non-numeric code is reported as -1.
            protected void handleResult(JSONObject result) {
                String code;
                // Nothing is reported if the listener was cleared before the task finished.
                if (listener != null) {
                    code = result.optString("code");
                    if (TextUtils.isEmpty(code)) {
                        listener.onError(UploadRequest.this, -1, "上传文件出现异常");
                        Logger.verbose(" Request Failed, url: " + url + ", response: " + "上传文件出现异常");
                    } else {
                        if ("200".equals(code)) {
                            // The whole result object is mapped into responseClass, not only one
                            // field of it.
                            listener.onSuccess(UploadRequest.this, new Gson().fromJson(result.toString(), responseClass));
                            Logger.verbose(" Request Success, url: " + url + ", response: " + result.toString());
                        } else {
                            listener.onError(UploadRequest.this, parseCode(code), result.optString("desc"));
                            Logger.verbose(" Request Failed, url: " + url + ", response: " + result.toString());
                        }
                    }
                }
            }
        };
        // On recent Android versions, AsyncTask.execute runs tasks one at a time, so uploads
        // started together wait for each other.
        task.execute();
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Example: "500" returns 500.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
