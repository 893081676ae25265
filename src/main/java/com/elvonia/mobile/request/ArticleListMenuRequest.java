/*
 * Loads the article category menu with a GET on api.article's getArticleCateList and parses the
 * reply into a Response holding a list of ArticleMenu.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ArticleMenu;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

public class ArticleListMenuRequest extends JsonRequest {
    public static class Response implements UnmixData {
        public List<ArticleMenu> aCateList;
    }

    public ArticleListMenuRequest(Context context, Class<Response> responseClass) {
        super(context);
        // A GET, unlike the write requests in this package.
        method = Request.Method.GET;
        // No body or query string is set; the URL carries its own act and app parameters.
        url = baseUrl + "/index.php?act=getArticleCateList&app=api.article";
        setResponseClass(responseClass);
    }
}
