/*
 * Builds a GET for the goods of one store under the current domain, with optional category and
 * sub-category filters. Input holds paging as ints and the filters as text. buildQuery drops empty
 * optional filters but always sends the shop and the paging. Response pairs an Operation with
 * GoodsInfo when the caller passes it as the class.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.data.Operation;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class GetStoreGoodsRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String cateId;
        public String subCateId;
        public String shopId;
        public String showSubCatelist;
        public int pageNum;
        public int pageSize;
    }

    public static class Response implements UnmixData {
        public Operation operationInfo;
        public GoodsInfo goodsInfo;
    }

    public GetStoreGoodsRequest(Context context, Input input,
            Class clazz) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.goods&act=GoodsListByStoreId";
        setResponseClass(clazz);
        setQueryString(buildQuery(input));
    }

    /**
     * cateId, subCateId and showSubCatelist are added only when TextUtils.isEmpty returns false,
     * meaning not null and not empty. So neither 'null' nor an empty value goes out for them.
     */
    private String buildQuery(Input input) {
        StringBuilder bu = new StringBuilder();
        if (!TextUtils.isEmpty(input.cateId)) {
            bu.append("&cateId=").append(input.cateId);
        }
        if (!TextUtils.isEmpty(input.subCateId)) {
            bu.append("&subCateId=").append(input.subCateId);
        }
        if (!TextUtils.isEmpty(input.showSubCatelist)) {
            bu.append("&showSubCatelist=").append(input.showSubCatelist);
        }
        // These three are always sent, and a null shopId becomes 'shopId=null'. For example,
        // cateId "", subCateId "5", shopId "9", pageNum 1 and pageSize 20 give
        // '&subCateId=5&shopId=9&pageNum=1&pageSize=20'.
        bu.append("&shopId=").append(input.shopId);
        bu.append("&pageNum=").append(input.pageNum);
        bu.append("&pageSize=").append(input.pageSize);
        return bu.toString();
    }

}
