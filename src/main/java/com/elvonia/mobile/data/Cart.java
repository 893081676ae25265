/*
 * Holds cart totals as doubles plus the list of OrderPackage entries.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class Cart {
    public double totalPrice;
    public double shippingFeeTotal;
    public List<OrderPackage> packageList;
}
