package com.elvonia.mobile.data;

/**
 * A city of the configuration (cityId, cityName, regionList, cityImg, shortCode) or an address picked in it
 * (region, address and coordinates, filled in by the app).
 */
public class RegionInfoPlusCityIdAndName extends CityInfo {
    public String cityImg;
    public String shortCode;
    public String regionId;
    public String regionName;
    public String address;
    /**
     * Coordinates are strings; parse them before any distance math.
     */
    public String latitude;
    public String longitude;
}
