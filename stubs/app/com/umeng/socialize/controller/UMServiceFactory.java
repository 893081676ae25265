// Stand-in for Umeng's share service factory: hands out the one share service (the app asks for one descriptor).
package com.umeng.socialize.controller;

public class UMServiceFactory {
    private static final UMSocialService service = new UMSocialService();

    public static UMSocialService getUMSocialService(String descriptor) {
        return service;
    }
}
