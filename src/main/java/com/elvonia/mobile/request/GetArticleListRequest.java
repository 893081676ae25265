/*
 * Loads one page of articles for a category by POSTing cate_id, page_num and page_size to
 * api.article's getArticleList, and reads a Response holding an articleList. The URL is built from
 * baseUrl after the body is set.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.ArticleData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleListRequest extends JsonRequest {

    public static class Response implements UnmixData {
        public List<ArticleData> articleList;

    }

    public static class Input implements UnmixData, Serializable {
        public String cate_id;
        /**
         * page_num and page_size are ints and hold 0 until the caller sets them.
         */
        public int page_num;
        public int page_size;

    }

    public GetArticleListRequest(Input inParam, Context context, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(responseClass);
        try {
            setBody(new JSONObject(JsonUtils.toJson(inParam)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = baseUrl + "/index.php?act=getArticleList&app=api.article";
    }
}
