/*
 * Serializable record of one address: consignee, contact numbers, city and region ids with their
 * names, coordinates kept as strings, and an int default flag.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    public String addr_id;
    public String user_id;
    public String consignee;
    public String telphone;
    public String address;
    public String addressDetail;
    public String cityId;
    public String cityName;
    public String regionId;
    public String regionName;
    public String latitude;
    public String longitude;
    public int defaults;
    public String mobile;
    public String create_date;
    /**
     * Unlike the string addr_id, this id is an int, and nothing here links the two.
     */
    public int addressId;
    public String phone_mob;
}
