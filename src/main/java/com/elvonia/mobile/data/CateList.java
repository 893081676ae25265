/*
 * Two-level category tree: each Category holds an int id, a name and a list of SubCategory
 * entries, which have no children of their own.
 */
package com.elvonia.mobile.data;

import java.util.ArrayList;

public class CateList {
    public ArrayList<Category> categoryList;

    public static class Category{
        public int cateId;
        public String cateName;
        public ArrayList<SubCategory> lstSubCates;
    }

    public static class SubCategory{
        public int cateId;
        public String cateName;
    }
}
