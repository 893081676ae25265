package com.elvonia.mobile.data;

import java.util.List;

/**
 * The app configuration the server returns for act=configure.
 */
public class Configuration {
    public NewVersion androidVersion;
    /**
     * Each city carries cityId, cityName, regionList, cityImg and shortCode.
     */
    public List<RegionInfoPlusCityIdAndName> cityList;
    public AboutUs aboutUs;
    public H5 h5s;
}
