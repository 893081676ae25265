package com.elvonia.mobile.data;

import java.util.List;

/**
 * Paged order list. Paging values stay as strings, as received.
 */
public class OrderList {
	public List<LkqsOrder> list;

	public String page;

	public String perpage;

	public String total_count;

	public String total_page;

}
