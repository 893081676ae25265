/*
 * One page of goods with page, perpage and has_next ints; total_page is a string while total_count
 * is an int.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class NnewGoodsByIdResult {
    public String total_page;
    public List<HomeListData.GoodsBean.ListBean> list;
    public int total_count;
    public int page;
    public int has_next;
    public int perpage;
}
