// Stand-in for Umeng's WeChat handler (share service): friends or moments, signs in nowhere.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /**
     * Ignored here; in Umeng, true sends the share to moments instead of a chat.
     */
    public void setToCircle(boolean toCircle) {
    }
}
