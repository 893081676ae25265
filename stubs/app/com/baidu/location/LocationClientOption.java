// Stand-in for the Baidu location SDK's options: kept, but the stand-in always reports one fix per request.
package com.baidu.location;

public class LocationClientOption {
    public static final int NetWorkFirst = 2;

    String coorType;
    int scanSpan;
    String addrType;
    int priority;
    boolean cacheDisabled;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }
}
