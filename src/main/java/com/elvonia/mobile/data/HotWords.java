/*
 * Holds keyword entries, each entry holding a keyword string and a num string.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述：热门搜索
 */
public class HotWords implements Serializable {
    public ArrayList<HotWord> keywords;
    public static class HotWord {
        public String num;
        public String keyword;
    }
}
