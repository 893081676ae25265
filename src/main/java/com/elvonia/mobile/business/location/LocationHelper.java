/*
 * Wraps the Baidu LocationClient as a lazily created single instance that requests a fix, stops
 * the client after each result and caches the last valid one. The constructor sets bd09ll
 * coordinates, full address lookup and network-first priority, then starts a first request.
 * getLocation, requestLocation and addCallback restart the client if it is stopped and ask again.
 * The inner listener logs each result, stops the client, copies a valid fix into lastLocation and
 * hands that value to every queued callback. getTextFor and getCurrentCityId map the located city
 * name onto a cityId from the stored configuration's city list.
 */
package com.elvonia.mobile.business.location;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.elvonia.log.Logger;
import com.elvonia.mobile.common.ConfigurationStore;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    /**
     * Receives the value held when a fix arrives: null if no valid fix has come yet, or the
     * previous fix when the new one is rejected.
     */
    public static interface LocationCallback {
        void onLocation(LocationInfo info);
    }

    /**
     * Created on the first getInstance call and reused after that; the Application passed then is
     * the context that getTextFor later casts back.
     */
    private static LocationHelper instance;
    private Context context;
    private LocationInfo lastLocation;
    /**
     * Callbacks waiting for the next fix, added by addCallback and drained in insertion order by
     * the listener.
     */
    private ArrayList<LocationCallback> pendingCallbacks = new ArrayList<LocationCallback>();
    public LocationClient client;
    public LocationReceiver listener;

    public static LocationHelper getInstance(Application context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private LocationHelper(Context context) {
        this.context = context;
        client = new LocationClient(context);
        listener = new LocationReceiver();
        configureOption();
        // A first fix is requested as soon as the helper is built, so lastLocation may already be
        // set by the time callers read it.
        startLocating();
    }

    private void startLocating() {
        // Removing any earlier registration of this listener before adding it keeps a single
        // registration if this runs again.
        client.unRegisterLocationListener(listener);
        client.registerLocationListener(listener);
        client.start();
        client.requestLocation();
    }

    private void configureOption() {

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setAddrType("all");
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.disableCache(false);
        client.setLocOption(option);
    }

    /**
     * Returns the fix held now, not the one being requested; the new result reaches lastLocation
     * only when the listener runs, so callers that need it should use addCallback.
     */
    public LocationInfo getLocation() {
        // The listener stops the client after every result, so it has to be started again before
        // each new request.
        if (!client.isStarted()) {
            client.start();
        }
        client.requestLocation();
        return lastLocation;
    }

    public LocationInfo getLastLocation() {
        return lastLocation;
    }

    public void requestLocation() {
        if (!client.isStarted()) {
            client.start();
        }
        client.requestLocation();
    }

    public void addCallback(LocationCallback callback) {
        pendingCallbacks.add(callback);
        requestLocation();
    }

    private boolean isValidLocation(BDLocation location) {
        // Double.MIN_VALUE is the smallest positive double, so each test fails only for a
        // coordinate of exactly zero: 30.27, 120.15 passes, while 0.0 for either value is
        // rejected.
        return location != null && !(Math.abs(location.getLatitude()) < Double.MIN_VALUE)
                && !(Math.abs(location.getLongitude()) < Double.MIN_VALUE);
    }

    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            logLocation(location);

            Logger.verbose("LocType : " + location.getLocType() + "\n");

            // Stopping here limits the client to one result per request until getLocation,
            // requestLocation or addCallback starts it again.
            if (client.isStarted()) {
                client.stop();
            }
            // An invalid fix leaves lastLocation untouched, so waiting callbacks still get the
            // previous fix or null.
            if (isValidLocation(location)) {
                lastLocation = new LocationInfo();
                lastLocation.latitude = location.getLatitude();
                lastLocation.longitude = location.getLongitude();
                lastLocation.addrStr = location.getAddrStr();
                lastLocation.province = location.getProvince();
                lastLocation.city = location.getCity();
                lastLocation.district = location.getDistrict();
            }
            // Each callback is removed before it runs, so it gets one result and the queue is
            // empty when the loop ends.
            while (pendingCallbacks.size() > 0) {
                pendingCallbacks.remove(0).onLocation(lastLocation);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    public String getDefaultText() {
        return "";
    }

    /**
     * The cityId of the configured city whose name starts the given one ("杭州市" matches "杭州"); "" if none.
     */
    public String getTextFor(String city) {
        // The cast holds because the constructor only receives the Application passed to
        // getInstance.
        Configuration configuration = ConfigurationStore.getInstance((Application) context).getConfiguration();
        if (city != null && configuration != null && configuration.cityList != null) {
            for (RegionInfoPlusCityIdAndName item : configuration.cityList) {
                // Skipping empty names matters because every string starts with an empty prefix,
                // so such an entry would match any city; the first match in list order wins.
                if (!TextUtils.isEmpty(item.cityName) && city.startsWith(item.cityName)) {
                    return item.cityId;
                }
            }
        }
        return "";
    }

    /**
     * The cityId of the last located city; "" before the first fix.
     */
    public String getCurrentCityId() {
        return lastLocation == null ? "" : getTextFor(lastLocation.city);
    }

    public void logLocation(BDLocation location) {
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append("\nerror code : ");
        sb.append(location.getLocType());
        sb.append("\nlatitude : ");
        sb.append(location.getLatitude());
        sb.append("\nlontitude : ");
        sb.append(location.getLongitude());
        sb.append("\nradius : ");
        sb.append(location.getRadius());
        // GPS and network fixes add their extra fields and a status note, the other listed types
        // add only a note, and any other type adds nothing before the common tail.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());
            sb.append("\nheight : ");
            sb.append(location.getAltitude());
            sb.append("\ndirection : ");
            sb.append(location.getDirection());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\ndescribe : ");
            sb.append("gps定位成功");

        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            //运营商信息
            sb.append("\noperationers : ");
            sb.append(location.getOperators());
            sb.append("\ndescribe : ");
            sb.append("网络定位成功");
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            sb.append("\ndescribe : ");
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            sb.append("\ndescribe : ");
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            sb.append("\ndescribe : ");
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
        sb.append("\nlocationdescribe : ");
        sb.append(location.getLocationDescribe());
        // The POI list may be null, in which case no POI lines are written.
        List<Poi> list = location.getPoiList();
        if (list != null) {
            sb.append("\npoilist size = : ");
            sb.append(list.size());
            for (Poi p : list) {
                sb.append("\npoi= : ");
                sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
            }
        }
        Logger.verbose(sb.toString());
        Log.i("BaiduLocationApiDem", sb.toString());
    }
}
