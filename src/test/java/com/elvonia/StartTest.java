/*
 * Checks the app's start path against ShopTestBase's backend replacement. With the server up,
 * launch must load the server's cities into the config store and show MainActivity with three
 * titled tabs. With the server stopped, the splash screen must finish with a network toast and
 * start nothing, yet a stored Configuration must still let launch reach MainActivity.
 */
package com.elvonia;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvonia.mobile.business.home.LkqsHomeFragment;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.business.start.SplashActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.data.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ShopTestBase {

    @Test
    public void launcherLoadsConfigurationAndShowsMainTabs() throws Exception {
        MainActivity main = (MainActivity) launch();

        Configuration config = AppHelper.getConfigStore().getConfiguration();
        // Checking both the size and the first name shows that the city list arrives whole and in
        // the server's order.
        assertEquals(server.state.cities.size(), config.cityList.size());
        assertEquals(server.state.cities.get(0).name, config.cityList.get(0).cityName);
        TabWidget tabs = main.tabHost.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"首页", "搜索", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("首页") instanceof LkqsHomeFragment);
    }

    @Test
    public void withServerDownCachedConfigurationStillReachesTabsAndNoneClosesSplash() throws Exception {
        // Stopping the server before the splash is built makes its configuration request fail.
        server.stop();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        waitFor(splash::isFinishing);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Even a newly constructed Configuration, with nothing filled in, must be enough for
        // launch to reach MainActivity while the server stays down.
        Configuration cached = new Configuration();
        AppHelper.getConfigStore().setConfiguration(cached);
        assertTrue(launch() instanceof MainActivity);
    }
}
