package com.elvonia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.server.ShopServer;
import com.elvonia.server.ShopState;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend replacement that the app reaches through its own domain setting.
 * The app's singletons outlive one test's Application under Robolectric, so they are dropped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    private static final String[] SINGLETONS = {"com.elvonia.log.LocationStore", "com.elvonia.log.AppInfo",
            "com.elvonia.net.RequestManager", "com.elvonia.mobile.business.location.LocationHelper",
            "com.elvonia.mobile.business.cart.CartCache", "com.elvonia.mobile.business.address.AddressManager",
            "com.elvonia.mobile.common.FakeAddressCache", "com.elvonia.mobile.common.UserSession",
            "com.elvonia.mobile.common.FakeAddressListCache", "com.elvonia.mobile.common.TempAddressManager",
            "com.elvonia.mobile.common.DomainManager", "com.elvonia.mobile.common.CityPreferences",
            "com.elvonia.mobile.common.ConfigurationStore", "com.elvonia.mobile.common.CategoryCache",
            "org.afinal.simplecache.ACache", "com.elvonia.mobile.common.CartAnimator"};

    protected ShopServer server;

    /** The screens open() built, for a test to pause or close. */
    protected final List<ActivityController<Activity>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        IWXAPI.answer = PayResp.ERR_USER_CANCEL;
        server = ShopServer.start(0);
        DomainData domain = new DomainData();
        domain.domain = server.url();
        domain.secret = "test";
        domain.desc = "test";
        DomainManager.getInstance().setCurrentDomain(domain);
    }

    /** Closes the screens first, which cancels their requests and stops their timers, so nothing reaches the next test. */
    @After
    public void stopServer() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds: Volley answers from its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity class that the manifest resolves an intent to, as the system would. */
    public static Class<?> resolve(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertTrue("no activity for " + intent, info != null);
        return Class.forName(info.activityInfo.name);
    }

    /** Starts the app from its launcher as the system would and returns the screen the splash opens. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity((Class<Activity>) resolve(launcher), launcher).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) resolve(next), next).setup().get();
    }

    public static Intent route(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Builds and sets up the activity the manifest resolves the intent to (from a copy: building sets its component). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) resolve(intent), new Intent(intent)).setup();
        screens.add(c);
        return (T) c.get();
    }

    /** A user the server knows, saved in the app the way the login screens save one. */
    protected ShopState.User login(String id, String name) {
        ShopState.User u = new ShopState.User();
        u.id = id;
        u.name = name;
        server.state.users.add(u);
        AppHelper.getUserSession().saveUser(name, id);
        return u;
    }

    /** The device's last GPS fix, as the location service reports it. */
    protected static void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The button the title bar holds on its right. */
    protected static void clickTitleRight(Activity a) {
        View content = a.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        ViewGroup bar = (ViewGroup) parent.getChildAt(parent.indexOfChild(content) - 1);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
    }
}
