/*
 * Serializable account summary: a title, int points and coupon count, plus vcount and txkNum
 * strings.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class MyAccount implements Serializable {

    public String title;
    public int points;
    public int couponsNum;

    public String vcount;
    public String txkNum;
}
