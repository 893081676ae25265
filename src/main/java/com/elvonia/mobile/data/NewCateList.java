/*
 * Lists NewCateOne entries whose four fields match NewCate, though the two are separate types.
 */
package com.elvonia.mobile.data;

import java.util.ArrayList;

public class NewCateList {
    public ArrayList<NewCateOne> list;

    public static class NewCateOne {
        public String cate_id;
        public String cate_name;
        public String parent_id;
        public String gcatelog;

    }
}
