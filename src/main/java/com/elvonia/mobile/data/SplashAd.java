package com.elvonia.mobile.data;

public class SplashAd {
    public int adId;
    /**
     * endtime is a long. Its unit is not stated.
     */
    public long endtime;
    public int duration;
    public String imageUrl;
    public int isCanSkip;
}
