/*
 * Caches the splash-screen ad and its image through ACache, using a fixed JSON key and an image
 * file name. saveSplashAd compares a new ad with the cached one on a worker thread. When the id
 * changed or no bitmap was passed, it calls downloadSplashImage, whose network callback hands the
 * bitmap to saveSplashImage for storing on another thread. The save and download paths all read
 * the static appContext, so initialize or getSplashBitmap must run before them.
 */
package com.elvonia.mobile.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elvonia.mobile.data.SplashAd;
import com.elvonia.net.BitmapListener;
import com.elvonia.net.ImageRequest;
import com.elvonia.net.RequestManager;

import org.afinal.simplecache.ACache;
import com.elvonia.util.JsonUtils;

/**
 * 启动页广告的管理程序：缓存广告信息，并在需要时下载广告图片保存为
 * server_splash_image.png
 *
 */
public class AdImageManager {
    private static final String CACHE_AD_JSON_KEY = "com.elvonia.mobile.common.AdImageManager.cache_ad_json";
    private static final String SPLASH_IMAGE_FILE = "server_splash_image.png";

    /**
     * Used by every cache and network call here; only getSplashBitmap and initialize set it.
     */
    private static Application appContext;


    public static Bitmap getSplashBitmap(Application app) {
        AdImageManager.appContext = app;
        if (ConfigurationStore.getInstance(appContext).getConfiguration() == null) {
        }
        return null;
    }

    public static void initialize(Application app) {
        AdImageManager.appContext = app;
        // The cache is opened only when ConfigurationStore already holds a configuration.
        if (ConfigurationStore.getInstance(appContext).getConfiguration() != null) {
            ACache.get(appContext);
        }
    }

    private static void saveSplashAd(final SplashAd ad, final Bitmap bitmap) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ACache fileCache = ACache.get(appContext);
                /* 如果当前广告id已下载，不重复下载广告图片 */
                boolean needDownloadImage = false;
                {
                    String json = fileCache.getAsString(CACHE_AD_JSON_KEY);
                    SplashAd cacheAd = JsonUtils.fromJson(json, SplashAd.class);
                    // With the same id as the cached ad, the stored JSON is kept; otherwise the
                    // new ad replaces it and its image is marked for download, e.g. cached adId 3
                    // and new adId 4 leads to a download.
                    if (cacheAd != null && cacheAd.adId == ad.adId)
                        needDownloadImage = false;
                    else {
                        fileCache.put(CACHE_AD_JSON_KEY, JsonUtils.toJson(ad));
                        needDownloadImage = true;
                    }
                }

                // A null bitmap forces a download even when the ad id is unchanged.
                if (needDownloadImage || bitmap == null)
                    downloadSplashImage(ad.imageUrl);
            }
        }).start();
    }

    private static void saveSplashImage(final Bitmap bitmap) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ACache fileCache = ACache.get(appContext);
                // Stores the bitmap under SPLASH_IMAGE_FILE on a fresh thread, so the disk write
                // runs off the calling thread.
                fileCache.put(SPLASH_IMAGE_FILE, bitmap);
            }
        }).start();
    }

    private static void downloadSplashImage(String url) {
        if (TextUtils.isEmpty(url))
            return;

        // Only http and https URLs are requested; empty URLs and any other scheme return without a
        // request.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The image is requested at the width and height held by the location store.
            int width = AppHelper.getLocationStore().getWidth();
            int height = AppHelper.getLocationStore().getHeight();
            ImageRequest request = new ImageRequest(url, width, height);
            RequestManager.getInstance(appContext).sendImageRequest(request,
                    new BitmapListener() {

                        @Override
                        public void onBitmap(ImageRequest req, Bitmap bitmap) {
                            saveSplashImage(bitmap);
                        }

                        @Override
                        public void onError(ImageRequest request, String text) {
                            LogUtil.log("下载广告图失败" + text);
                        }
                    });
        }
    }
}
