/*
 * Application object for the process. In the main process it sets up logging, location, request
 * and image-loading singletons, then restores the saved default address into the session store. It
 * also counts started activities so it can log when the app starts and stops. The constructor
 * stores a static instance that other code reaches through getInstance. A start increments a
 * static counter and logs on the first one. A stop posts a message to a main-looper handler, which
 * decrements the counter later and logs a stop when it reaches zero.
 */
package com.elvonia.mobile.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.elvonia.log.AppInfo;
import com.elvonia.log.ErrorCallback;
import com.elvonia.log.LocationStore;
import com.elvonia.log.Logger;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LogUtil;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.net.ImageCacheProvider;
import com.elvonia.net.RequestManager;
import com.android.volley.toolbox.ImageLoader;

import java.util.Iterator;
import java.util.List;

/**
 * APP入口
 */
public class LKApplication extends Application {

    private RequestManager dataManager;
    private AppInfo appInfo;
    private LocationStore locationStore;
    private ImageLoader imageLoader;
    /**
     * Set when the framework constructs the application; getInstance throws IllegalStateException
     * until then.
     */
    private static LKApplication instance;

    public static LKApplication getInstance() {
        if (instance == null) throw new IllegalStateException("Application not init!!!");
        return instance;
    }

    public LKApplication() {
        instance = this;
    }

    private LogPrinter logListener;


    /**
     * Public and null at first; nothing shown here assigns it.
     */
    public AppHelper.Callback loginCallback = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any library setup, so resources resolve against default configuration
        // values, such as a font scale of 1, instead of the device's settings.
        resetConfiguration();
        Fresco.initialize(this);
        com.g.b.a_2.a(false);
        String pname = findProcessName(android.os.Process.myPid());
        // Full setup runs unless the process name is known and contains ":remote". A null name
        // from findProcessName therefore still takes this path.
        if (pname == null || pname.equals("com.wjwl.mobile.taocz") || !pname.contains(":remote")) {
            logListener = new LogPrinter();
            // Debug logging follows the saved flag in the main preferences and stays off when the
            // flag was never stored.
            Logger.setEnabled(getSharedPreferences(AppConfig.MAIN_PREFS, Context.MODE_PRIVATE).getBoolean(AppConfig.DEBUG_FLAG, false));
            appInfo = AppInfo.getInstance(this);
            // AppInfo and LocationStore share one LogPrinter, so errors from both end up in
            // LogUtil.
            appInfo.setCallback(logListener);
            locationStore = LocationStore.getInstance(this);
            locationStore.setCallback(logListener);
            dataManager = RequestManager.getInstance(this);
            imageLoader = ImageCacheProvider.getImageLoader(this);
            AppHelper.setDefaultAddress(TempAddressManager.getInstance().getAddress());
            // The session store is initialized before the tag below is set from the restored
            // default address. A null address or an empty city id leaves the tag unset.
            AppHelper.SessionStore.init();
            if (AppHelper.getDefaultAddress() != null && !TextUtils.isEmpty(AppHelper.getDefaultAddress().cityId))
                AppHelper.SessionStore.setTag(AppHelper.getDefaultAddress().cityId);
        }
    }

    // 将资源配置重置为默认值
    private void resetConfiguration() {
        Resources resources = this.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    class LogPrinter implements ErrorCallback {
        @Override
        public void onError(String e) {
            LogUtil.log(e);
        }
    }


    /**
     * Walks the running app processes and returns the name of the one with this pid. Returns null
     * when the list is unavailable or has no matching entry.
     */
    private String findProcessName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        if (l == null) {
            return processName;
        }
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            if (info.pid == pID) {
                processName = info.processName;
                return processName;
            }
        }
        return processName;
    }

    public void reportAppStart() {
        Logger.info("application", "onApplicationStart");
    }

    public void reportAppStop() {
        Logger.info("application", "onApplicationStop");
    }

    public void reportAppResume() {
        Logger.info("application", "onApplicationResume");
    }

    public void reportAppPause() {
        Logger.info("application", "onApplicationPause");
    }


    /**
     * Static counters shared with the handler. activityStartCount equals the starts seen minus the
     * stop messages already handled.
     */
    private static int activityStartCount = 0;
    private static int activityResumeCount = 0;

    public void activityStarted(Activity activity) {
        activityStartCount++;
        if (activityStartCount == 1) {
            reportAppStart();
        }
    }

    public void activityStopped(Activity activity) {
        // The decrement is deferred through the handler. For example, with the count at 1, a stop
        // is posted and another activity then starts (count 2). The message brings the count back
        // to 1, so no stop is reported.
        lifecycleHandler.sendEmptyMessage(1);
    }

    public void activityResumed(Activity activity) {
        activityResumeCount++;
        if (activityResumeCount == 1) {

        }
    }

    public void activityPaused(Activity activity) {

    }

    private static Handler lifecycleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Message 1 is a stop. The pre-decrement logs the stop only when this message brings
            // the count to exactly 0.
            if ((message.what == 1) && (--LKApplication.activityStartCount == 0))
                LKApplication.getInstance().reportAppStop();

            // Message 2 schedules message 3 a hundred milliseconds later. Message 3 decrements the
            // resume counter and logs a pause when it reaches 0.
            if (message.what == 2)
                sendEmptyMessageDelayed(3, 100L);

            if ((message.what == 3) && (--LKApplication.activityResumeCount == 0))
                LKApplication.getInstance().reportAppPause();
        }
    };


}
