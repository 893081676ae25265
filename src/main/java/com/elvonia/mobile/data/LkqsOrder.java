/*
 * Holds one order-list row as parsed from JSON, with getters for the shown fields. Nothing in the
 * class sets a field, so each keeps what parsing fills in: null strings and 0 ints for absent
 * keys. GetOrderDetailRequest.Response extends this class, so the detail reply maps the same order
 * keys and adds its own.
 */
package com.elvonia.mobile.data;

/**
 * One row of the order list: the order's goods, state and amounts. Field names are the JSON keys.
 */
public class LkqsOrder {
	private String order_id;
	private String order_sn_main;
	private String store_logo;
	private String store_name;
	private String statusName;
	private String goods_image;
	private String goods_name;
	private String price;
	private String quantity;
	private String order_amount;
	/**
	 * The pay and share flags are both public fields and getters; an absent key leaves 0.
	 */
	public int canPayOrder;
	public int canShareOrder;
	public String receipt_num; // 取货码
	/**
	 * Share data of the order, the same base type the home goods share bean extends.
	 */
	public AppShareInfo appShareInfo;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn_main() {
		return order_sn_main;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public int getCanPayOrder() {
		return canPayOrder;
	}

	public int getCanShareOrder() {
		return canShareOrder;
	}
}
