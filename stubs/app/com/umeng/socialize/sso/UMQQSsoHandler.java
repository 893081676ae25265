// Stand-in for Umeng's UMQQSsoHandler (share service): keeps nothing, signs in nowhere.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
