/*
 * Pairs a goods list with the same Activities.Activity type that Activities nests.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class ActivityGoods
{
    public List<Goods> goodsList;
    public Activities.Activity activity;
}
