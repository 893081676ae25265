/*
 * Serializable goods-detail bundle combining a GoodsMsg, a StoreMsg, a WxInfo block, share data, a
 * GoodsRecommendation of hot goods and a GoodsAct. Each nested class is a plain set of string
 * fields with no logic.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class GoodsDetails implements Serializable {
    public GoodsMsg goodsMsg;
    public StoreMsg storeMsg;
    public WxInfo wxInfo;
    public Share goodsShareInfo;
    public GoodsRecommendation hotGoodsList;
    public GoodsAct goodsAct;

    /**
     * All store fields, including fee_base and free_price, are held as strings.
     */
    public static class StoreMsg {
        public String store_logo;
        public String store_id;
        public String fee_base;
        public String address;
        public String free_price;
        public String tel_business;
        public String store_name;
        public String msg;
        public String delivery;
        public String url;

    }

    public static class WxInfo {
        public String iconUrl;
        public String textInfo;
        public String wxName;
    }
    public static class GoodsAct {
        public String title;
        public String subId;
        public String activityUrl;
    }
}
