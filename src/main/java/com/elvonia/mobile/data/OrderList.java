package com.elvonia.mobile.data;

import java.util.List;

/**
 * Paged order list. Paging values stay as strings, as received.
 */
public class OrderList {
	public List<LkqsOrder> list;

	/** The older order list's rows (api.myCenter&act=orderList). */
	public List<Order> orderList;

	public String page;

	public String perpage;

	public String total_count;

	public String total_page;

}
