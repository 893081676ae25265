/*
 * Wraps the WeChat SDK for APP_ID: each call asks WXAPIFactory for a handle, used to check install
 * and API support. Both share methods go through share, which reports failure at once when WeChat
 * is not installed and otherwise hands off to ShareUtils with the WeChat target.
 */
package com.wjwl.mobile.taocz.wxapi;

import android.app.Activity;
import android.content.Context;

import com.elvonia.mobile.common.ShareUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat helpers: the API handle for pay requests and sharing to friends or moments.
 */
public class ShareUtil {
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public interface ShareCallback {
        void onSuccess();

        void onFail();
    }

    public static IWXAPI getWXApi(Context context) {
        return WXAPIFactory.createWXAPI(context, APP_ID);
    }

    public static boolean isWXInstalled(Context context) {
        return getWXApi(context).isWXAppInstalled();
    }

    /**
     * Asks a fresh handle whether the installed app supports the SDK's API.
     */
    public static boolean isPaySupported(Context context) {
        return getWXApi(context).isWXAppSupportAPI();
    }

    public static void shareToTimeline(Activity activity, String title, String desc, String imgUrl,
                                       String link, ShareCallback callback) {
        share(activity, title, desc, imgUrl, link, callback);
    }

    public static void shareToSession(Activity activity, String title, String desc, String imgUrl,
                                      String link, ShareCallback callback) {
        // Takes the same path as shareToTimeline.
        share(activity, title, desc, imgUrl, link, callback);
    }

    /** Opens the WeChat share panel (friends and moments). */
    private static void share(Activity activity, String title, String desc, String imgUrl,
                              String link, ShareCallback callback) {
        if (!isWXInstalled(activity)) {
            // The callback must not be null; it is called on both paths.
            callback.onFail();
            return;
        }
        ShareUtils.share(activity, desc, title, imgUrl, link, ShareUtils.SHARE_TO_WEIXIN);
        // onSuccess is called right after ShareUtils.share returns; no share result is awaited
        // here.
        callback.onSuccess();
    }
}
