/*
 * Serializable compact goods entry: ids, name, string prices, image, int flag and double rate.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class HotGoods implements Serializable{
    public String goodsId;
    public String goodsName;
    public String marketPrice;
    public String specId;
    public String price;
    public String goodsImage;
    public int flag;
    public double rate;
}
