package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * Pages through the user's orders with a GET; flag selects the order group.
 */
public class OrderListRequest extends JsonRequest {

    public OrderListRequest(Context context, Input input, Class<OrderList> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.myCenter&act=orderList";
        this.responseClass = responseClass;
        setQueryString(buildQueryString(input));
    }

    /**
     * These are the values callers pass in Input.flag.
     */
    public static final int ORDER_FLAG_1 = 1;

    public static final int ORDER_FLAG_2 = 2;

    public static final int ORDER_FLAG_3 = 3;

    public static final int ORDER_FLAG_4 = 4;

    /**
     * All four keys are always sent; a null gt is appended as the text "null", for example
     * "&pageNum=1&flag=2&pageSize=10&gt=null".
     */
    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        str.append("&pageNum=");
        str.append(input.page);
        str.append("&flag=");
        str.append(input.flag);
        str.append("&pageSize=");
        str.append(input.page_per);
        str.append("&gt=");
        str.append(input.gt);
        return str.toString();
    }

    public static class Input implements UnmixData {
        public int page;
        public int page_per;
        public int flag;
        public String gt;
    }
}
