/*
 * Wraps the list of address suggestions returned by a search.
 */
package com.elvonia.mobile.data;

import java.util.List;

/**
 * 筛选后返回的数据类
 */
public class SearchAddInfoList {

    public List<SearchAddInfo> addressList;
}
