package com.elvonia.mobile.data;

/**
 * One service item of a category (/UserService/getItem). Field names are the JSON keys.
 */
public class ServiceListItem {
    private String item_id;
    private String item_name;
    private String item_img;
    /**
     * price is public and read directly, unlike the fields behind getters.
     */
    public String price;

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_img() {
        return item_img;
    }
}
