/*
 * Bundle of settings used to filter a goods list.
 */
package com.elvonia.mobile.data;

/**
 * 用于商品列表筛选的因子
 *
 */
public class SelectFactor {
	public String cateName; // 一级分类名

	public String order; // 排序

	public String sort; // 按名称升序降序

	public int brandId; // 品牌id

	public int shopId; // 店铺id

	public String keywords; // 关键字

	public int cateId; // 一级分类id

	public int isnew; // 新品：1，特价：2

	/**
	 * Assigns all eight arguments as given, without checks.
	 */
	public SelectFactor(String cateName, String order, String sort, int brandId,
			int shopId, String keywords, int cateId, int isnew) {
		this.cateName = cateName;
		this.order = order;
		this.sort = sort;
		this.brandId = brandId;
		this.shopId = shopId;
		this.keywords = keywords;
		this.cateId = cateId;
		this.isnew = isnew;
	}

	/**
	 * Leaves the ints at 0 and the strings null, so only the needed filters have to be set.
	 */
	public SelectFactor() {
	}

}
