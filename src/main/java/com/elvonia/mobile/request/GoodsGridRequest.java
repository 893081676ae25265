/*
 * Builds a category goods listing request for the current domain: the Input fields become a query
 * string, and the reply is parsed into operation info plus a goods block.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.data.Operation;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;

/**
 * Lists goods by category with paging; method is left unset, so the request is a GET.
 */
public class GoodsGridRequest extends JsonRequest {
    public GoodsGridRequest(Context context, Input input, Class responseClass) {
        super(context);
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.goods&act=goodsListByCateId";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    /**
     * Each optional string filter is appended only when it is non-empty, always with a leading
     * ampersand. A null or empty filter drops its key entirely.
     */
    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        if (!TextUtils.isEmpty(input.cateId)) {
            str.append("&cateId=");
            str.append(input.cateId);
        }
        if (!TextUtils.isEmpty(input.subCateId)) {
            str.append("&subCateId=");
            str.append(input.subCateId);
        }
        if (!TextUtils.isEmpty(input.showSubCatelist)) {
            str.append("&showSubCatelist=");
            str.append(input.showSubCatelist);
        }
        // pageNum and pageSize are ints, so they are always present. With cateId "3", nothing else
        // set, page 1 and size 20, the result is &cateId=3&pageNum=1&pageSize=20; unset ints go
        // out as 0.
        str.append("&pageNum=");
        str.append(input.pageNum);
        str.append("&pageSize=");
        str.append(input.pageSize);
        return str.toString();
    }

    public static class Input implements UnmixData {
        public String cateId;
        public String subCateId;
        public String showSubCatelist;
        public int pageNum;
        public int pageSize;
    }

    /**
     * Holds the same two fields as ShopGoodsRequest.Response.
     */
    public static class Response implements UnmixData {
        public Operation operationInfo;
        public GoodsInfo goodsInfo;
    }
}
