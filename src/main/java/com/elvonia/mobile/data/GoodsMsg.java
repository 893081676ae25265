/*
 * Detail fields of one goods item: ids, name, string prices and sales, images, a detail URL, a
 * double rate, a purchase limit, labels and validity text.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class GoodsMsg{
    public String goodsId;
    public String specId;
    public String goodsName;
    public String marketPrice;
    public String price;
    public String sales;
    public List<String> goodsImageList;
    public String detailUrl;
    public int flag;

    public double rate;
    public int limitCount;
    public List<GoodsLabel> labels;
    public String validityTime;
    public String consumerDesc;
    public int tip;

}
