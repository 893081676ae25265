/*
 * Serializable row for one scanned product: its barcode, price, quantity and stock, all as
 * strings, plus the store where it was scanned.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

/**
 * @anno 扫码购商品数据
 */

public class ScanGoods implements Serializable {
    public String bn; // 商品条码
    public String goods_id;
    public String goods_name; // 商品名称
    public String price;
    public String quantity;
    public String stock; // 库存
    public String dian_id; // 门店id
    public String dian_name; // 门店名字
}
