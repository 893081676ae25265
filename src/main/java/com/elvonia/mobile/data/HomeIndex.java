/*
 * Home payload: a store id, work times, ad and quick-entry OperationInfo lists with their per-line
 * counts, categories, and a list of GoodsRecommendation blocks.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class HomeIndex  {
    public String storeId;
    public List<WorkTime> workTimeList;
    public List<OperationInfo> adList;
    public int lineCateNum;
    public List<Cate> catelist;
    public int lineQuickEnterNum;
    public List<OperationInfo> quickEnterList;
    public List<GoodsRecommendation> louList;
}
