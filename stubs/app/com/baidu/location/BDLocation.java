// Stand-in for the Baidu location SDK's fix: position, address parts and result type as LocationClient filled them.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 4;
    public static final int TypeNetWorkException = 5;
    public static final int TypeCriteriaException = 6;

    int locType = TypeCriteriaException;
    String time;
    double latitude;
    double longitude;
    float radius;
    float speed;
    double altitude;
    float direction;
    String addrStr;
    String province;
    String city;
    String district;

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * In this stub this is always 0, unlike Baidu's SDK, which gives the satellite count for GPS
     * fixes.
     */
    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getOperators() {
        return 0;
    }

    /**
     * In this stub this gives the address line, unlike Baidu's SDK, which gives a separate short
     * description of the place.
     */
    public String getLocationDescribe() {
        return addrStr;
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
