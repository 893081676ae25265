/*
 * Serializable store reference: an int id plus a remark.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

/**
 * 门店
 *
 */
public class StoreInfo implements Serializable {

	public int storeId;

	public String remark;

}
