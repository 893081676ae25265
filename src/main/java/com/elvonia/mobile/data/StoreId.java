/*
 * Holds a single store id, kept as a string.
 */
package com.elvonia.mobile.data;

/**
 * 门店id列表，扫码购使用
 *
 */
public class StoreId {
	public String storeId;
}
