/*
 * Pairs a specId string with an int amount.
 */
package com.elvonia.mobile.data;

public class MicroGoods {
    public String specId;
    public int amount;
}
