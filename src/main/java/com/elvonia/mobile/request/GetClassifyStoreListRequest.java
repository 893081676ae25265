/*
 * Gets a page of stores with a GET on getRecommendStores, placing page number, page size and
 * typeId in the query string. The reply is parsed into a Response holding a storeList.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.Store;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

public class GetClassifyStoreListRequest extends JsonRequest {
    public static class Response implements UnmixData {
        public List<Store> storeList;
    }

    /**
     * A plain holder, not an UnmixData type like the other inputs; it is built by newParams() and
     * read by buildPageParam.
     */
    public static class StoreListParams {
        public int pageNum;
        public int pageSize;
        public String typeId;
        public String keyword;
    }

    public static StoreListParams newParams() {
        return new StoreListParams();
    }

    public GetClassifyStoreListRequest(StoreListParams params, Context context,
                                       Class responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=getRecommendStores";
        setResponseClass(responseClass);
        setQueryString(buildPageParam(params));
    }

    /**
     * For pageNum 1, pageSize 20 and typeId "3" this gives "&pageNum=1&pageSize=20&typeId=3"; a
     * null typeId is written as typeId=null.
     */
    private String buildPageParam(StoreListParams params) {
        return "&pageNum=" + params.pageNum + "&pageSize=" + params.pageSize + "&typeId=" + params.typeId;
    }
}
