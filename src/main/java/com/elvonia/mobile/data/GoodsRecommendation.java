/*
 * A goods block with an OperationInfo header, a total, a per-line count lineGoodsNum and its goods
 * list. SubInfo adds selectable brands, categories and stores, each entry an id and name string
 * pair.
 */
package com.elvonia.mobile.data;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecommendation{

    public OperationInfo operationInfo;
    public int total;
    public int lineGoodsNum;
    public List<Goods> goodsList;
    public SubInfo subInfo;
    public static class SubInfo{
        public ArrayList<BrandSelect> brands;
        public ArrayList<CateSelect> cates;
        public ArrayList<StoresSelect> stores;
    }
    public static class BrandSelect{
        public String brand_id;
        public String brand_name;
    }
    public static class CateSelect{
        public String cate_id;
        public String cate_name;
    }
    public static class StoresSelect{
        public String store_name;
        public String store_id;
    }
}
