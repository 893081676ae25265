/*
 * Serializable holder for one location fix: coordinates plus address, province, city and district
 * text copied from the SDK result.
 */
package com.elvonia.mobile.business.location;

public class LocationInfo implements java.io.Serializable {
    private static final long VERSION = 1L;
    public double latitude;
    public double longitude;
    public String addrStr;
    public String province;
    public String city;
    public String district;
    

}
