/*
 * Wraps an ArrayList of NewCate entries in a field named list.
 */
package com.elvonia.mobile.data;

import java.util.ArrayList;

public class OneNewCateList {
    public ArrayList<NewCate> list;
}
