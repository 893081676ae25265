/*
 * Serializable city with a string id, a name and its list of RegionInfo entries.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.List;

public class CityInfo implements Serializable {
    public String cityId;
    public String cityName;
    public List<RegionInfo> regionList;
}
