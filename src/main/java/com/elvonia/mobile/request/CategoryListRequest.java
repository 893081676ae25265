/*
 * Requests the category list from the api.configure cateList action and reads it into a Response
 * holding Category entries.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.Category;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;

import java.util.List;

public class CategoryListRequest extends JsonRequest {

    public static class Response implements UnmixData {
        public List<Category> cateList;
    }

    public static class CategoryParams {

    }

    /**
     * method is left as JsonRequest sets it, and no body or query string is added here.
     */
    public CategoryListRequest(Context context, CategoryParams params, Class responseClass) {
        super(context);
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.configure&act=cateList";
        setResponseClass(responseClass);
    }
}
