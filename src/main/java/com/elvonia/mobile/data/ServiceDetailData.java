package com.elvonia.mobile.data;

import java.util.List;

/**
 * The detail of one service item. Field names are the JSON keys.
 */
public class ServiceDetailData {
    /**
     * Every field is a string except recommend_msg, a list of lines; price needs parsing before
     * any arithmetic.
     */
    private String item_name;
    private String price;
    private String item_img;
    private String detailUrl;
    private List<String> recommend_msg;

    public String getItem_name() {
        return item_name;
    }

    public String getPrice() {
        return price;
    }

    public String getItem_img() {
        return item_img;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public List<String> getRecommend_msg() {
        return recommend_msg;
    }
}
