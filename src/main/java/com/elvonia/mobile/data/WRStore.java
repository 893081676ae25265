package com.elvonia.mobile.data;

/**
 * 微润还支持的门店
 * 
 */
public class WRStore {
	public String dian_id; // 门店id

	public String dian_name; // 门店名称

	public String dian_address; // 门店地址

	/**
	 * The value is the string "0" or "1".
	 */
	public String status; // 0 微润还不支持 1 微润还支持
}
