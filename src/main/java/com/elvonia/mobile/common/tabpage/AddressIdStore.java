/*
 * Keeps one default address id in memory and mirrors it to a private SharedPreferences file under
 * the key default_addressId. The stored value is read once, at construction, and each set writes
 * through with commit(), which blocks until the write finishes.
 */
package com.elvonia.mobile.common.tabpage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AddressIdStore {
    private static AddressIdStore instance;
    private Context context;
    private String prefsName = "com.elvonia.mobile.common.DefaultAddressIdManager";
    private String addressId;

    /**
     * The application passed on the first call fixes the shared instance; arguments to later calls
     * are ignored.
     */
    public static AddressIdStore getInstance(Application application) {
        if (instance == null) {
            instance = new AddressIdStore(application);
        }
        return instance;
    }

    public AddressIdStore(Context context) {
        this.context = context;
        SharedPreferences preferences = this.context.getSharedPreferences(
                this.prefsName, Context.MODE_PRIVATE);
        // Null until some id has been saved.
        addressId = preferences.getString("default_addressId", null);
    }

    public String getAddressId() {
        return this.addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
        SharedPreferences preferences = this.context.getSharedPreferences(
                this.prefsName, Context.MODE_PRIVATE);
        preferences.edit()
                .putString("default_addressId", addressId)
                .commit();
    }
}
