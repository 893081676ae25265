/*
 * Serializable category node whose children list nests further Category nodes to any depth.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    public long cateId;
    public String cateName;
    public List<Category> children;
}
