/*
 * Builds a paged goods listing for one store from the current domain: optional filters and paging
 * go into the query string, and the reply splits into operation info and a goods block.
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
 *  门店所有商品的接口
 */
public class ShopGoodsRequest extends JsonRequest{

    /**
     * Lists all goods of one store with paging; method is left unset, so the request is a GET.
     */
    public ShopGoodsRequest(Context context, Input input, Class responseClass) {
        super(context);
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.goods&act=goodsListByStoreId";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    private String buildQueryString(Input input){
        StringBuilder str = new StringBuilder();
        // shopId, subCateId and showSubCatelist are each sent only when non-empty. A null or empty
        // value drops the key entirely rather than sending it blank.
        if(!TextUtils.isEmpty(input.shopId)) {
            str.append("&shopId=");
            str.append(input.shopId);
        }
        if(!TextUtils.isEmpty(input.subCateId)){
            str.append("&subCateId=");
            str.append(input.subCateId);
        }
        if(!TextUtils.isEmpty(input.showSubCatelist)){
            str.append("&showSubCatelist=");
            str.append(input.showSubCatelist);
        }
        // Paging is always appended. shopId "5" with no sub-category, page 2 and size 10 gives
        // &shopId=5&pageNum=2&pageSize=10, and unset ints go out as 0.
        str.append("&pageNum=");
        str.append(input.pageNum);
        str.append("&pageSize=");
        str.append(input.pageSize);
        return str.toString();
    }

    public static class Input implements UnmixData{
        public String shopId;
        public String subCateId;
        public String showSubCatelist;
        public int pageNum;
        public int pageSize;
    }

    /**
     * Holds the same two fields as GoodsGridRequest.Response.
     */
    public static class Response implements UnmixData{
        public Operation operationInfo;
        public GoodsInfo goodsInfo;
    }



}
