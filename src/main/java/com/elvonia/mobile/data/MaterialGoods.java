/*
 * Serializable entry like BookingGoods, but keyed by an int storeId instead of a specId.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class MaterialGoods implements Serializable {
    public int storeId;
    public String time;
    public String remark;
}
