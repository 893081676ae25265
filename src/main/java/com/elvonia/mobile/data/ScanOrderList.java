/*
 * One page of scan-to-buy orders, with the paging counters kept as strings.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class ScanOrderList {

    public String has_next;
    public String page;
    public String perpage;
    public String total_count;
    public String total_page;
    public List<ScanOrderDetail> list; // 扫码购订单
}
