/*
 * Serializable page of goods: a total count and the Goods list.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.List;

public class GoodsInfo implements Serializable{
    public int total;
    public List<Goods> goodsList;
}
