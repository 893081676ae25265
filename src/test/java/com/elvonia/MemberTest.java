/*
 * Robolectric tests drive the member screens against a local shop server and check the results in
 * that server's state and in the user session. The screens covered are phone-code login, account
 * login, web login, the "my" tab, settings, logout, the about page and the debug panel. Small
 * helpers type into views and click them by id, open the activity a screen queued, and collect
 * visible text. Each test then waits on a toast, a view's text or a finishing screen before
 * asserting. Within a test the order matters, for example a verify code is read from server state
 * only after the success toast shows it was sent.
 */
package com.elvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.debug.DebugPanelActivity;
import com.elvonia.mobile.business.login.LoginActivity;
import com.elvonia.mobile.business.login.NativeMainLoginActivity;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.business.membercenter.AboutUsActivity;
import com.elvonia.mobile.business.membercenter.LkqsMyFragment;
import com.elvonia.mobile.business.membercenter.MyInfoActivity;
import com.elvonia.mobile.business.membercenter.SetActivity;
import com.elvonia.mobile.business.order.LkqsOrderActivity;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.intent.OrderTypeIntent;
import com.elvonia.mobile.intent.WebIntent;
import com.elvonia.mobile.widget.SwitchView;
import com.elvonia.server.ShopServer;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberTest extends ShopTestBase {

    /**
     * Actions caught by the receivers that listen registers, in arrival order. JUnit makes a new
     * test instance for each test method, so the count starts empty in every test.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /**
     * Registers one receiver for each action on the application's LocalBroadcastManager, so a test
     * counts only the actions it names.
     */
    private void listen(String... actions) {
        for (String action : actions) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent.getAction());
                }
            }, new IntentFilter(action));
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Starts the activity that the given one started, as the system would. */
    private <T extends Activity> T start(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so an intent already
        // taken by an earlier call is not seen again.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** All texts the screen shows. */
    private static String text(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Starting at the decor view takes in the title bar as well as the content.
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view ends the walk for its whole subtree, so hidden text never
        // counts as shown.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their text is collected too; only non-text
        // groups are walked into.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared. A toast with the same text shown earlier in the test
        // would end the wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneLoginSendsCodeThenLogsIn() throws Exception {
        // Counts login broadcasts so the test can check that exactly one is sent.
        listen("com.elvonia.usercenter.login");
        NativeMainLoginActivity login = open(route("taocz://nativelogin"));
        // Seven digits are rejected on the client with a toast before any code is requested.
        type(login, R.id.et_phone, "1380000");
        click(login, R.id.btn_get_check);
        waitToast("请输入正确的手机号码");

        type(login, R.id.et_phone, "13800000002");
        click(login, R.id.btn_get_check);
        waitToast("验证码发送成功!");
        // The server stored the code it sent, so the test reads it instead of receiving a text
        // message.
        String code = server.state.verifyCodes.get("13800000002");
        Button send = login.findViewById(R.id.btn_get_check);
        // After a successful send the button counts down from 60 seconds and stays disabled
        // meanwhile.
        waitFor(() -> "60s后重新发送".equals(send.getText().toString()));
        assertFalse(send.isEnabled());

        type(login, R.id.et_check_password, code);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // The server starts with one user (see the size check in
        // wrongCodeAndWrongPasswordShowServerMessage), so index 1 is the account this code login
        // created.
        assertEquals("13800000002", server.state.users.get(1).phone);
        assertEquals(server.state.users.get(1).id, AppHelper.getUserSession().getUserId());
        assertEquals("13800000002", AppHelper.getUserSession().getUserName());
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void accountLoginAndRegisterButton() throws Exception {
        listen("com.elvonia.usercenter.login");
        NativeMainLoginActivity login = open(route("taocz://nativelogin"));
        // The second tab switches to the account and password form.
        click(login, R.id.tv_tab_2);
        type(login, R.id.username, "lily");
        type(login, R.id.password, "lily123");
        click(login, R.id.commit_btn);
        waitFor(login::isFinishing);
        // lily is the seeded account, whose id is "1".
        assertEquals("1", AppHelper.getUserSession().getUserId());
        assertEquals(1, broadcasts.size());

        login = open(route("taocz://nativelogin"));
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text contains 注册 and clicks the first one found.
        login.getWindow().getDecorView().findViewsWithText(found, "注册", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The register link closes the login screen and starts another, which start then opens.
        assertTrue(login.isFinishing());
        Activity register = start(login);
        assertTrue(text(register).contains("首次登录即自动注册"));
    }

    @Test
    public void webLoginSavesUserAndRunsCallback() throws Exception {
        listen("com.elvonia.usercenter.login");
        // A one-element array lets the anonymous callback record the call.
        boolean[] called = new boolean[1];
        // A login callback still waiting, as AppHelper.startWithCallback leaves it.
        LKApplication.getInstance().loginCallback = new AppHelper.Callback() {
            public void onSuccess() { called[0] = true; }
            public void onFailure() { }
        };
        LoginActivity login = open(route("taocz://loginweb"));
        WebView web = login.getWebView();
        // The web login page loads the mobile registration view.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("act=regist_mobile_view"));

        // Simulates the page navigating to the js: success URL. A true return means the client
        // handled it, taking id 1 and name lily from the query into the session.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://loginSuccess?id=1&name=lily"));
        waitFor(login::isFinishing);
        assertEquals("1", AppHelper.getUserSession().getUserId());
        assertTrue(called[0]);
        // The broadcast can arrive after the screen finishes, so the count is waited for.
        waitFor(() -> broadcasts.size() == 1);
    }

    /**
     * Sets only owner and state and leaves adding to the server to the caller.
     */
    private static ShopState.Order order(String userId, int status) {
        ShopState.Order o = new ShopState.Order();
        o.user = userId;
        o.state = status;
        return o;
    }

    /** The "my" tab of the main screen, opened from the launcher. */
    private static LkqsMyFragment myTab(MainActivity main) {
        // Tab 2 holds the fragment tagged 我的. Idling the main looper runs the pending fragment
        // transaction before the lookup.
        main.tabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return (LkqsMyFragment) main.getSupportFragmentManager().findFragmentByTag("我的");
    }

    private static String badge(View tab, int imageId) {
        // The badge is the second child of the icon's parent. A badge that is not visible is
        // reported as an empty string.
        TextView badge = (TextView) ((ViewGroup) tab.findViewById(imageId).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static Intent tap(MainActivity main, View tab, int id) {
        tab.findViewById(id).performClick();
        // Returns the intent the click queued, or null if it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myTabShowsCentreAndOpensRows() throws Exception {
        // The session is saved before launch, so the tab is built logged in.
        AppHelper.getUserSession().saveUser("lily", "1");
        // User 1 has two orders in state 1 and one each in states 2, 3 and 4. User 2's order must
        // not be counted.
        server.state.orders.addAll(Arrays.asList(order("1", 1), order("1", 1), order("1", 2), order("1", 3),
                order("1", 4), order("2", 1)));
        MainActivity main = (MainActivity) launch();
        View tab = myTab(main).getView();
        TextView name = tab.findViewById(R.id.my_head_name);
        waitFor(() -> "lily".equals(name.getText().toString()));
        // State 1 orders count toward the dfk badge: two of them give "2".
        assertEquals("2", badge(tab, R.id.dfk_img));
        assertEquals("1", badge(tab, R.id.dct_img));
        assertEquals("1", badge(tab, R.id.dqh_img));
        // The balance and card amounts are not seeded here and come from the server's own data.
        assertEquals("￥12.5", ((TextView) tab.findViewById(R.id.xnzh_text)).getText().toString());
        assertEquals("￥0.0", ((TextView) tab.findViewById(R.id.txk_text)).getText().toString());
        // The session stores the portrait as a full URL on the test server.
        assertEquals(server.url() + "/img/user1.png", AppHelper.getUserSession().getPortrait());

        Intent i = tap(main, tab, R.id.lkqs_my_dfk);
        assertEquals(LkqsOrderActivity.class, resolve(i));
        // The pending-payment row opens the order list filtered to type 1.
        assertEquals(1, new OrderTypeIntent(i).getOrderType());
        assertEquals(LkqsOrderActivity.class, resolve(tap(main, tab, R.id.lkqs_my_order)));
        // My info is opened for real to check it shows the user name.
        MyInfoActivity info = open(tap(main, tab, R.id.my_head_layout));
        assertTrue(text(info).contains("lily"));
        assertEquals(SetActivity.class, resolve(tap(main, tab, R.id.lkqs_my_set)));
        assertEquals(AboutUsActivity.class, resolve(tap(main, tab, R.id.lkqs_my_us)));
        assertEquals(AboutUsActivity.class, resolve(tap(main, tab, R.id.lkqs_my_us1)));
        i = tap(main, tab, R.id.lkqs_my_kefu);
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4008001234", i.getDataString());
        i = tap(main, tab, R.id.lkqs_my_txk);
        assertEquals(LKWebActivity.class, resolve(i));
        assertEquals(server.url() + "/h5/card.html", new WebIntent(i).getUrl());

        // Adding a state 1 order and sending the order update broadcast makes the tab reload its
        // counts: 2 becomes 3.
        server.state.orders.add(order("1", 1));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.elvonia.merchant.order_update"));
        waitFor(() -> "3".equals(badge(tab, R.id.dfk_img)));
        // Clearing the session alone does not redraw the tab; the logout broadcast does. After it
        // the tab shows 未登录, no badge and the default avatar.
        AppHelper.getUserSession().clear2();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.elvonia.usercenter.logout"));
        waitFor(() -> "未登录".equals(name.getText().toString()));
        assertEquals("", badge(tab, R.id.dfk_img));
        ImageView head = tab.findViewById(R.id.my_head_img);
        assertEquals(R.drawable.default_touxiang, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongCodeAndWrongPasswordShowServerMessage() throws Exception {
        NativeMainLoginActivity login = open(route("taocz://nativelogin"));
        type(login, R.id.et_phone, "13800000003");
        click(login, R.id.btn_get_check);
        waitToast("验证码发送成功!");
        String code = server.state.verifyCodes.get("13800000003");
        // Picks either of two codes, whichever differs from the real one, so the code is always
        // wrong.
        type(login, R.id.et_check_password, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.btn_login);
        waitToast("验证码错误");

        // The account fields are filled without switching tabs, and the commit button still
        // submits them.
        type(login, R.id.username, "lily");
        type(login, R.id.password, "wrong");
        click(login, R.id.commit_btn);
        waitToast("用户名或密码错误");
        // Failed logins keep the screen open, leave no session and create no user.
        assertFalse(login.isFinishing());
        assertFalse(AppHelper.isLoggedIn());
        assertEquals(1, server.state.users.size());
    }

    @Test
    public void loginGateRunsTheWaitingCallback() throws Exception {
        MainActivity main = (MainActivity) launch();
        View tab = myTab(main).getView();
        TextView name = tab.findViewById(R.id.my_head_name);
        assertEquals("未登录", name.getText().toString());
        // While logged out, tapping a row opens the native login screen instead of the orders.
        assertEquals(NativeMainLoginActivity.class, resolve(tap(main, tab, R.id.lkqs_my_dfk)));

        boolean[] called = new boolean[1];
        // tap already took the earlier intent, so start below opens the login screen this call
        // queued.
        AppHelper.startWithCallback(main, new AppHelper.Callback() {
            public void onSuccess() { called[0] = true; }
            public void onFailure() { }
        });
        NativeMainLoginActivity login = start(main);
        type(login, R.id.et_phone, "13800000004");
        click(login, R.id.btn_get_check);
        waitFor(() -> server.state.verifyCodes.containsKey("13800000004"));
        type(login, R.id.et_check_password, server.state.verifyCodes.get("13800000004"));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(called[0]);
        // After login the tab shows the user name, which for a code login is the phone number.
        waitFor(() -> "13800000004".equals(name.getText().toString()));
    }

    @Test
    public void settingsShowUpdateAndKeepPushSwitch() throws Exception {
        // Raising the server's version above the app's makes settings offer an update.
        JsonObject version = server.state.config.getAsJsonObject("androidVersion");
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1");
        launch();
        SetActivity set = open(route("taocz://set"));
        assertTrue(text(set).contains("1.1"));
        // The logout button is hidden while no one is logged in.
        assertEquals(View.GONE, set.findViewById(R.id.btn_logout).getVisibility());
        click(set, R.id.service_version);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本啦，前去下载", shadowOf(dialog).getTitle().toString());
        // The positive button starts a view of the download URL. Idling runs the start before the
        // queue is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url() + "/download/shop.apk", shadowOf(set).getNextStartedActivity().getDataString());

        set = open(route("taocz://set"));
        SwitchView push = set.findViewById(R.id.swith_notify);
        // Push starts enabled. Tapping its row turns it off and stores that, so a newly opened
        // settings screen reads OFF.
        assertEquals(SwitchView.STATE_ON, push.getState());
        click(set, R.id.cont_notify);
        assertFalse(AppHelper.SessionStore.isPushEnabled());
        set = open(route("taocz://set"));
        assertEquals(SwitchView.STATE_OFF, ((SwitchView) set.findViewById(R.id.swith_notify)).getState());
        click(set, R.id.re_about_us);
        assertEquals(AboutUsActivity.class, resolve(shadowOf(set).getNextStartedActivity()));
    }

    @Test
    public void logoutClearsSessionAddressAndCart() throws Exception {
        listen("com.elvonia.usercenter.logout");
        launch();
        // The user is saved after launch, so the first main screen was built logged out.
        AppHelper.getUserSession().saveUser("lily", "1");
        myTab(open(route("taocz://main")));
        // Recreating the first screen rebuilds its tab with the saved user. That tab is the one
        // later watched for the logout.
        screens.get(0).recreate();
        TextView name = myTab((MainActivity) screens.get(0).get()).getView().findViewById(R.id.my_head_name);
        waitFor(() -> "lily".equals(name.getText().toString()));
        // Puts two of spec 1011 in the cart so logout has a cart to empty.
        AppHelper.getCartStore().updateGoodsNum("1011", 2);
        AddressInfo address = new AddressInfo();
        address.address = "文新街道丰潭路128号";
        TempAddressManager.getInstance().saveAddress(address);
        SetActivity set = open(route("taocz://set"));
        click(set, R.id.btn_logout);
        assertFalse(AppHelper.isLoggedIn());
        assertEquals(0, AppHelper.getCartStore().getCartCount());
        assertEquals(null, TempAddressManager.getInstance().getAddress());
        // Logout opens the login screen in addition to clearing the session, the cart and the
        // address.
        assertEquals(NativeMainLoginActivity.class, resolve(shadowOf(set).getNextStartedActivity()));
        waitFor(() -> broadcasts.size() == 1);
        waitFor(() -> "未登录".equals(name.getText().toString()));
    }

    @Test
    public void aboutShowsConfigurationAndHiddenTapsOpenDebug() throws Exception {
        launch();
        AboutUsActivity about = open(route("taocz://aboutour"));
        // Drains intents the launch queued, so the checks below see only what the about screen
        // starts.
        while (shadowOf(about).getNextStartedActivity() != null) {
            // drops what the main screen started
        }
        String shown = text(about);
        assertTrue(shown.contains("1.0"));
        assertTrue(shown.contains("社区生鲜拼团平台"));
        assertTrue(shown.contains("4008001234"));
        click(about, R.id.us_tel);
        assertEquals("tel:4008001234", shadowOf(about).getNextStartedActivity().getDataString());
        // Two left, five right, then four left taps are not yet enough. The fifth left tap,
        // clicked below, opens the debug panel.
        for (int id : new int[]{R.id.btn_left, R.id.btn_left, R.id.btn_right, R.id.btn_right, R.id.btn_right,
                R.id.btn_right, R.id.btn_right, R.id.btn_left, R.id.btn_left, R.id.btn_left, R.id.btn_left}) {
            click(about, id);
        }
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        click(about, R.id.btn_left);
        assertEquals(DebugPanelActivity.class, resolve(shadowOf(about).getNextStartedActivity()));
    }

    /**
     * Opens the domain chooser, whose last item opens the add dialog, then fills in a description
     * and a URL and confirms.
     */
    private static void addDomain(DebugPanelActivity debug, String desc, String url) {
        debug.findViewById(R.id.domain).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(null, list.getCount() - 1, 0);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.input_desc)).setText(desc);
        ((EditText) add.findViewById(R.id.input_domain)).setText(url);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed domain be applied before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void debugPanelChoosesAddsDomainsAndOpensAddress() throws Exception {
        // Port 0 lets the system pick a free port. The finally block stops this second server
        // whatever the test does.
        ShopServer other = ShopServer.start(0);
        try {
            DebugPanelActivity debug = open(route("taocz://debug"));
            TextView domain = debug.findViewById(R.id.domain);
            // The current domain starts as the test server's URL.
            assertEquals(server.url(), domain.getText().toString());
            addDomain(debug, "本机", server.url());
            addDomain(debug, "备用", other.url());
            // Each added domain becomes the current one, so the last one added, 备用, is now in use.
            assertEquals(other.url(), domain.getText().toString());

            domain.performClick();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
            List<DomainData> kept = DomainManager.getInstance().getDomains();
            assertEquals("备用", kept.get(kept.size() - 1).desc);
            // The item before the last is 本机, which points back at the first server.
            list.performItemClick(null, kept.size() - 2, 0);
            assertEquals(server.url(), domain.getText().toString());
            NativeMainLoginActivity login = open(route("taocz://nativelogin"));
            type(login, R.id.et_phone, "13800000005");
            click(login, R.id.btn_get_check);
            waitFor(() -> server.state.verifyCodes.containsKey("13800000005"));
            // The code request went to the chosen domain only; the other server received nothing.
            assertTrue(other.state.verifyCodes.isEmpty());

            // The schema field routes any taocz: address, here the about page.
            type(debug, R.id.input_schema, "taocz://aboutour");
            click(debug, R.id.btn_open_schema);
            assertEquals(AboutUsActivity.class, resolve(shadowOf(debug).getNextStartedActivity()));
        } finally {
            other.stop();
        }
    }
}
