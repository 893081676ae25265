/*
 * Scan-to-buy cart holding the item count as a string and the scanned goods.
 */
package com.elvonia.mobile.data;

import java.util.List;

/**
 * @anno 扫码购车数据
 */

public class ScanCart {
    public String amount;//商品总数
    public List<ScanGoods> list;

}
