package com.elvonia.mobile.data;

public class Store {
	public long id; // 门店id
	
	public String icon; // 门店icon
	
	public String name; // 门店名字
	
	public String title; // 标题
	
	public String url;
	
	/**
	 * Start and end are ints. Their unit is not stated.
	 */
	public int starttime; // 开始时间
	
	public int endtime; // 结束时间
}
