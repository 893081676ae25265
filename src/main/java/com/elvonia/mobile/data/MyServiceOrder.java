/*
 * Three public int counters, payNum, deliveryNum and refundNum, each defaulting to 0.
 */
package com.elvonia.mobile.data;

public class MyServiceOrder{

    public int payNum;
    public int deliveryNum;
    public int refundNum;
}
