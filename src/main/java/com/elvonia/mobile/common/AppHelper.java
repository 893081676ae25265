/*
 * Static access point for app-wide state. The getters hand out singletons bound to the application
 * instance. The class itself holds the current and secondary store ids, the default address, and a
 * one-shot login callback parked on the application object. Changes made through setStoreId are
 * announced with a local broadcast so listeners can reload; changes to the secondary id are not.
 */
package com.elvonia.mobile.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elvonia.util.BaseStore;
import com.elvonia.log.AppInfo;
import com.elvonia.log.LocationStore;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.address.AddressManager;
import com.elvonia.mobile.business.cart.CartCache;
import com.elvonia.mobile.business.location.LocationHelper;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.intent.Router;

/**
 * Description: APP帮助类.
 */
public class AppHelper {

    public static AppInfo getAppInfo() {
        return AppInfo.getInstance(LKApplication.getInstance());
    }

    public static LocationStore getLocationStore() {
        return LocationStore.getInstance(LKApplication.getInstance());
    }

    public static UserSession getUserSession() {
        return UserSession.getInstance(LKApplication.getInstance());
    }

    public static CityPreferences getCityPreferences() {
        return CityPreferences.getInstance(LKApplication.getInstance());
    }

    public static LocationHelper getLocationHelper() {
        return LocationHelper.getInstance(LKApplication.getInstance());
    }

    public static CartCache getCartStore() {
        return CartCache.getInstance(LKApplication.getInstance());
    }

    public static AddressManager getAddressStore() {
        return AddressManager.getInstance(LKApplication.getInstance());
    }

    public static ConfigurationStore getConfigStore() {
        return ConfigurationStore.getInstance(LKApplication.getInstance());
    }

    /**
     * The callback lives on the application object, so the screen that finishes login can collect
     * it with takeCallback; a second call made before that replaces the first callback.
     */
    public static void startWithCallback(Context context, Callback callback) {
        LKApplication.getInstance().loginCallback = callback;
        context.startActivity(Router.nativeLogin().getIntent());
    }

    /**
     * Returns the pending callback and clears it, so each callback is handed out once; a second
     * call returns null.
     */
    public static Callback takeCallback() {
        Callback cb = LKApplication.getInstance().loginCallback;
        LKApplication.getInstance().loginCallback = null;
        return cb;
    }

    /**
     * text must not be null; surrounding whitespace is trimmed before the text is placed on the
     * clipboard.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text.trim());
    }

    /**
     * An empty or unset id is replaced by AppConfig.NO_ID and remembered, so this never returns
     * null or empty.
     */
    public static String getStoreId() {
        if (TextUtils.isEmpty(storeId))
            storeId = AppConfig.NO_ID;
        return storeId;
    }

    /**
     * The field is updated before the broadcast, so receivers that read getStoreId see the new
     * value.
     */
    public static void setStoreId(String storeId) {
        AppHelper.storeId = storeId;
        LocalBroadcastManager.getInstance(LKApplication.getInstance())
                .sendBroadcast(new Intent("com.elvonia.storeid_change"));
    }

    public static String getSecondaryStoreId() {
        if (TextUtils.isEmpty(storeIdSecondary))
            storeIdSecondary = AppConfig.NO_ID;
        return storeIdSecondary;
    }

    public static void setSecondaryStoreId(String storeId) {
        AppHelper.storeIdSecondary = storeId;
    }

    /**
     * Logged in means the session holds a non-empty user id.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserSession.getInstance(LKApplication.getInstance()).getUserId());
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private static String storeId;
    private static String storeIdSecondary;

    private static AddressInfo defaultAddress;
    
    public static AddressInfo getDefaultAddress(){
        return defaultAddress;
    }
    
    /**
     * A null argument only clears the field; setTag is called just for a real address, with its
     * cityId.
     */
    public static void setDefaultAddress(AddressInfo addressInfo){
        if(addressInfo == null){
            defaultAddress = null;
            return;
        }
        defaultAddress = addressInfo;
        AppHelper.SessionStore.setTag(defaultAddress.cityId);
    }

    public static class LocationStoreHolder extends BaseStore {}

    public static class BusinessStoreHolder extends BaseStore {}

    public static class SessionStore extends PushManager {}
}
