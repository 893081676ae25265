/*
 * One label on a goods item: a display name and an image URL.
 */
package com.elvonia.mobile.data;

public class GoodsLabel {
    public String name;
    public String imageUrl;
}
