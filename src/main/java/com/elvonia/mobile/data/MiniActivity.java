/*
 * Holds an activity id string with amount and amountByOne counts.
 */
package com.elvonia.mobile.data;

public class MiniActivity {
    public String aId;
    public int amount;
    public int amountByOne;
}
