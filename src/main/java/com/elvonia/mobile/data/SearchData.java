/*
 * Serializable search filter whose id fields each hold a comma-separated list in a single string.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class SearchData implements Serializable {
	public String cateIds; // 主商品分类，如：334,344

	public String brandIds; // 品牌id ，如：2099,2679

	public String keyWorIds; // 关键字

	public String storeIds; // 店铺id，如：2099,2679
}
