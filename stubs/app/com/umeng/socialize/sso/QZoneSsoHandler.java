// Stand-in for Umeng's QZoneSsoHandler (share service): keeps nothing, signs in nowhere.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
