/*
 * Uploads a portrait through a FileRequest: the constructor turns Input into name/value pairs for
 * setParams, and the reply's result holds a url.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.FileRequest;

/**
 * 头像上传接口
 */
public class PutImageRequest extends FileRequest {
    /**
     * This constructor sets only the context; the url, response class and params are not set here.
     */
    public PutImageRequest(Context context) {
        super(context);
    }

    public static Input newInput() {
        return new Input();
    }

    /**
     * Uploads a portrait image.
     */
    public PutImageRequest(Context context, Input input, Class<Response> responseClass) {
        super(context);
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=update_portrait";
        setResponseClass(responseClass);
        setParams(buildParams(input));
    }

    /**
     * Returns exactly two pairs, file and userId, in that order. userId is read from AppHelper's
     * user session rather than from Input.userId, so the session is consulted every time a request
     * is built.
     */
    private String[][] buildParams(Input input) {
        Class clazz = input.getClass();
        int fieldCount = clazz.getFields().length;
        String[][] params = new String[][]{
                {"file", input.file},
                {"userId", AppHelper.getUserSession().getUserId()},
                };
        return params;

    }

    public static class Input implements UnmixData {
        public String file;
        public String userId;
    }

    public static class Response implements UnmixData {
        public Result result;
    }

    public static class Result implements UnmixData {
        public String url;
    }
}
