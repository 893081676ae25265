/*
 * Splash screen that opens the main tab once a Configuration is available. With one already
 * stored, a delayed handler message opens the main tab after delayMillis while the request
 * refreshes the store in the background. With none stored, only a successful response opens the
 * main tab, and an error closes the screen. Debug builds also show the DEBUG_VERSION manifest
 * metadata.
 */
package com.elvonia.mobile.business.start;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.elvonia.util.DisplayUtils;
import com.elvonia.log.Logger;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.AdImageManager;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.ConfigurationRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class SplashActivity extends LKBaseActivity {
    private Handler handler;

    private final int mode = MODE_PRIVATE;

    /**
     * Delay in milliseconds, used only when a configuration is already stored.
     */
    private int delayMillis = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        showDebugVersion();

        // Any message opens the main tab; only message 0 is ever sent.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                goToMain();
            }

        };

        if (AppHelper.getConfigStore().getConfiguration() != null) {
            handler.sendEmptyMessageDelayed(0, delayMillis);
        }

        requestConfiguration();
    }

    private void showDebugVersion() {
        if(DisplayUtils.isDebug()){
            TextView debugVersion = (TextView) findViewById(R.id.text_debug_version);

            try{
                ApplicationInfo info = LKApplication.getInstance().getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // Missing metadata or a missing text view ends in the catch, which only logs.
                debugVersion.setText(info.metaData.getString("DEBUG_VERSION"));
            }catch (Exception e){
                Logger.error("获取Debug版本号失败");
            }
        }
    }

    private void goToMain() {
        startActivity(Router.mainTab(0).getIntent());
        finish();
    }

    private void requestConfiguration() {
        ConfigurationRequest.ConfigurationInput input = new ConfigurationRequest.ConfigurationInput();
        ConfigurationRequest request = new ConfigurationRequest(this, input, Configuration.class);
        sendRequest(request, new RequestListener<Configuration>() {
            @Override
            public void onSuccess(BaseRequest request, Configuration data) {
                // Read before setConfiguration, so it reflects whether the delayed handler message
                // was scheduled in onCreate.
                boolean configExists = AppHelper.getConfigStore().getConfiguration() != null;
                AppHelper.getConfigStore().setConfiguration(data);
                // On a first launch nothing else will open main, so it happens here; when a
                // configuration was already stored the handler does it, and main is not started
                // twice.
                if (!configExists) {
                    goToMain();
                }
                // Runs on every success, after the new configuration is stored.
                AdImageManager.initialize(LKApplication.getInstance());
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                showToast(message);
                boolean configExists = AppHelper.getConfigStore().getConfiguration() != null;
                // Without a stored configuration there is nothing to start with, so the screen
                // closes; with one, the pending handler message still opens main.
                if (!configExists) {
                    finish();
                }
            }
        });
    }
}
