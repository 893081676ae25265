/*
 * Serializable address suggestion. Longitude and latitude arrive as decimal strings, as in the
 * sample, and must be parsed before any numeric use.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

/**
 * 输入地址返回的对象
 */
public class SearchAddInfo implements Serializable{
    // "regionId":"65","regionName":"天河区", "address":"中国广东省广州市天河区名城路",
    // "desc": "名城路(地铁站)  中国广东省广州市天河区(城市)",
    // "longitude":"113.253208", "latitude":"23.131691"
    public String regionId;
    public String regionName;
    public String address;
    public String desc;
    public String longitude;
    public String latitude;
}
