/*
 * Holds one lazily created AddressManager with a Context; prepare has an empty body.
 */
package com.elvonia.mobile.business.address;

import android.app.Application;
import android.content.Context;

/**
 * 地址管理类
 */
public class AddressManager {

    /**
     * The first call's Application is kept; later calls ignore their argument and return the same
     * instance.
     */
    public static AddressManager getInstance(Application application) {
        if (instance == null) {
            instance = new AddressManager(application);
        }
        return instance;
    }

    private AddressManager(Context context) {
        this.context = context;
    }

    public void prepare() {

    }

    private static AddressManager instance;
    private Context context;
}
