/*
 * Pairs a HotGoods list with one OperationInfo entry.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class HotGoodsList {
    public List<HotGoods> goodsList;
    public OperationInfo operationInfo;
}
