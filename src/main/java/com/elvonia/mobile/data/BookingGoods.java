/*
 * Serializable entry pairing a specId with a time and a remark string.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class BookingGoods implements Serializable {
    public String specId;
    public String time;
    public String remark;
}
