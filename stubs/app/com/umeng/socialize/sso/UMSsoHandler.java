// Stand-in for Umeng's platform handlers: registering one does nothing (no platform sign-in).
package com.umeng.socialize.sso;

public class UMSsoHandler {
    /**
     * The link is dropped here; Umeng's handler opens it from the shared item.
     */
    public void setTargetUrl(String targetUrl) {
    }

    public void addToSocialSDK() {
    }
}
