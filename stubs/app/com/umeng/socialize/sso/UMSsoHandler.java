// Stand-in for Umeng's platform handlers: registering one does nothing (no platform sign-in).
package com.umeng.socialize.sso;

public class UMSsoHandler {
    private String targetUrl;

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
    }
}
