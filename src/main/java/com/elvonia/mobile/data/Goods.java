/*
 * Goods record marked UnmixData with ids, name, prices, image lists, stock, limits, labels and
 * store details. Prices and amount are strings while stock, sales and limitCount are ints, so
 * arithmetic on the prices needs parsing first.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class Goods implements UnmixData {
    public String goodsId;
    public String specId;
    public String goodsName;
    public String marketPrice;
    public String price;
    public String goodsImage;
    public List<String> goodsSmallImageList;
    public List<String> goodsImageList;
    public int flag;

    public int stock;
    public String amount;
    public String errorMsg;
    public int limitCount;
    public List<GoodsLabel> labels;

    public int overdue;
    public int tip; 

    public String specName;
    public float rate;
    public String status;
    public String delivery;
    public String store_id ;
    public String store_name ;
    public int sales;
}
