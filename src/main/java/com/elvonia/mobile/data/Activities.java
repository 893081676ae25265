/*
 * Groups an OperationInfo, an Activity, a total count and a goods list. The nested Activity
 * carries that activity's type, id, texts, prices, stock, purchase limit and labels.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class Activities {
    public OperationInfo operationInfo;
    public Activity activity;
    public int total;
    public List<Goods> goodsList;

    public static class Activity {
        public int type;
        public int aId;
        public String title;
        public String desc;
        public String errorMsg;
        public int amount;
        public int limitCount;
        public String priceDesc;
        public String marketPriceDesc;
        public int stock;
        public double marketPrice;
        public double price;
        public List<GoodsLabel> labels;
    }
}
