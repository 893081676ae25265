package com.elvonia;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.business.address.AddressPickerPopup;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.business.membercenter.MyWalletActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.FakeAddressCache;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.data.SearchAddInfo;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.wheelview.WheelView;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OlderAccountTest extends ShopTestBase {

    /** lily, logged in with her phone saved as the login screens save it. */
    private ShopState.User lily(String password) {
        // login registers user "7" on the server and saves it in the session. The phone and
        // password are set on that same server object, so a password the server later changes can
        // be read back through the returned reference.
        ShopState.User u = login("7", "lily");
        u.phone = "13900000007";
        u.password = password;
        // The account screens take the phone from the session rather than the server, so it is
        // saved here too.
        AppHelper.getUserSession().savePhone(u.phone);
        return u;
    }

    private ShopState.Address address(String consignee, String region, String address) {
        ShopState.Address a = new ShopState.Address();
        // Ids come from the server's shared counter, incremented first, so each address gets an id
        // no earlier object in the state has.
        a.id = String.valueOf(++server.state.lastId);
        // User "7" is the id the login helper uses, so these addresses belong to the logged-in
        // user; city "1" is also the city the located-place helper reports.
        a.user = "7";
        a.consignee = consignee;
        a.phone = "13900000007";
        a.city = "1";
        a.region = region;
        a.address = address;
        server.state.addresses.add(a);
        return a;
    }

    private ShopState.Order paidOrder() {
        ShopState.Order o = new ShopState.Order();
        // Both order tests pass this sn as the orderid query parameter of their route.
        o.sn = "20260101001";
        o.user = "7";
        o.goods = "101";
        o.amount = new BigDecimal("19.90");
        o.state = ShopState.TO_RECEIVE;
        server.state.orders.add(o);
        return o;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String subtitle(Activity a, int id) {
        // The wallet and account rows are compound views whose value sits in a child with id
        // subtitle, so the lookup goes inside the row.
        return ((TextView) a.findViewById(id).findViewById(R.id.subtitle)).getText().toString();
    }

    private static void click(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        // Idling the main looper runs whatever the item listener posted before the test checks the
        // outcome.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void walletShowsTheAccountAndItsCouponRowOpensTheCouponList() throws Exception {
        ShopState.User u = lily("abc123");
        u.balance = new BigDecimal("12.50");
        u.coupons = 2;
        Activity wallet = open(route("taocz://mywallet"));
        // The balance is loaded from the server, so the test waits on it before reading the coupon
        // row from the same reply; 12.50 shows with two decimals after the sign and two spaces.
        waitFor(() -> subtitle(wallet, R.id.my_virtual_account).equals("￥  12.50"));
        assertEquals("2", subtitle(wallet, R.id.my_coupon));
        // No card money: the card row is hidden.
        assertEquals(View.GONE, wallet.findViewById(R.id.my_tao_card).getVisibility());

        wallet.findViewById(R.id.my_coupon).performClick();
        // The started intent is resolved through the manifest, the way the system would pick its
        // activity.
        assertEquals(MyWalletActivity.class, resolve(shadowOf(wallet).getNextStartedActivity()));
    }

    @Test
    public void accountScreenShowsThePhoneAndChangesThePassword() throws Exception {
        ShopState.User u = lily("abc123");
        Activity account = open(Router.safeAndAccount().setPhoneAndPwd(u.phone, "1").getIntent());
        // The bound-phone row shows the phone passed in through the Router intent.
        assertEquals(u.phone, subtitle(account, R.id.bundlephone));
        assertEquals("修改密码", subtitle(account, R.id.modifypassword));

        account.findViewById(R.id.modifypassword).performClick();
        // The password screen is built from the intent the account screen started, so it gets
        // whatever extras that screen set.
        Activity modify = open(shadowOf(account).getNextStartedActivity());
        type(modify, R.id.edit_password, "abc123");
        type(modify, R.id.edit_newpassword, "xyz789");
        type(modify, R.id.edit_secpassword, "xyz789");
        modify.findViewById(R.id.bt_submit).performClick();
        // The screen finishes only after the server accepts the change, so finishing is the signal
        // that the same User object now holds the new password.
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("xyz789", u.password);
    }

    @Test
    public void passwordRules() throws Exception {
        // A null password is the case where one is set rather than changed.
        ShopState.User u = lily(null);
        // Setting one: no old password asked; the confirmation must match.
        Activity set = open(Router.modifyPassword().setOperation("setpwd").getIntent());
        // In setpwd mode the layout holding the old-password field is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.clic_layout1).getVisibility());
        type(set, R.id.edit_newpassword, "xyz789");
        type(set, R.id.edit_secpassword, "xyz788");
        set.findViewById(R.id.bt_submit).performClick();
        // A mismatched confirmation is refused on the device with a toast before any request, so
        // no wait is needed.
        assertEquals("确认密码有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(set, R.id.edit_secpassword, "xyz789");
        set.findViewById(R.id.bt_submit).performClick();
        waitFor(set::isFinishing);
        assertEquals("xyz789", u.password);

        // Changing it: an empty old password is asked for, a wrong one is refused by the server.
        Activity modify = open(Router.modifyPassword().setOperation("modify").getIntent());
        type(modify, R.id.edit_newpassword, "abc456");
        type(modify, R.id.edit_secpassword, "abc456");
        modify.findViewById(R.id.bt_submit).performClick();
        // An empty old password is likewise refused at once, before the server is asked.
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edit_password, "xyz780");
        modify.findViewById(R.id.bt_submit).performClick();
        // A wrong old password does reach the server, so its refusal toast comes asynchronously;
        // the stored password stays the one set above and the screen stays open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("xyz789", u.password);
        assertTrue(!modify.isFinishing());
    }

    @Test
    public void registerPageShowsItsText() throws Exception {
        Activity regist = open(route("taocz://regist"));
        // shows() searches the whole window, so the text may sit in the title bar or anywhere in
        // the content.
        assertTrue(shows(regist.getWindow().getDecorView(), "用户注册"));
        assertTrue(shows(regist.getWindow().getDecorView(), "手机号首次登录即自动注册：请在登录页用手机号和验证码登录。"));
    }

    @Test
    public void cartAddressChoiceSetsTheStoreServingIt() throws Exception {
        lily("abc123");
        address("王芳", "111", "丰潭路128号文新小区");
        Activity choose = open(route("taocz://cartchooseaddress"));
        ListView list = (ListView) choose.findViewById(R.id.list);
        // The adapter is set only once the address list reply arrives.
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王芳", ((TextView) row.findViewById(R.id.txt_person_name)).getText().toString());
        // The address line is built from a prefix, the city and region names for region 111, and
        // the street address.
        assertEquals("送货至:杭州文新街道丰潭路128号文新小区", ((TextView) row.findViewById(R.id.txt_address)).getText().toString());

        click(list, 0);
        waitFor(choose::isFinishing);
        // Choosing an address stores the id of the store serving its region, here "1" for region
        // 111.
        assertEquals("1", AppHelper.getStoreId());
    }

    @Test
    public void cartAddressPickerTakesTheSavedAddressAtTheLocatedPlace() throws Exception {
        lily("abc123");
        address("王芳", "111", "丰潭路128号文新小区");
        ShopState.Address near = address("李雷", "112", "学院路66号翠苑一区");
        // Only this address has coordinates, and they lie within about 45 m of the place the next
        // helper reports as located.
        near.latitude = 30.2835;
        near.longitude = 120.1285;
        locatedInCity1();
        Activity choose = open(route("taocz://cartchooseaddress"));
        // The picker finishes on its own once a saved address matches the located place, with no
        // click.
        waitFor(choose::isFinishing);
        // addressId is compared as text because server ids are strings.
        assertEquals(near.id, String.valueOf(AppHelper.getDefaultAddress().addressId));
        assertEquals("1", AppHelper.getStoreId());
    }

    @Test
    public void cartAddressPickerStaysOpenWhenNoSavedAddressIsAtTheLocatedPlaceAndListsOneAdded() throws Exception {
        lily("abc123");
        address("王芳", "111", "丰潭路128号文新小区");
        address("李雷", "112", "学院路66号翠苑一区");
        // Neither address has coordinates, so nothing matches the located place and the list stays
        // open.
        locatedInCity1();
        Activity choose = open(route("taocz://cartchooseaddress"));
        ListView list = (ListView) choose.findViewById(R.id.list);
        // Waiting also for the loading dialog to close means the still-open check comes after the
        // match attempt ended.
        waitFor(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!choose.isFinishing());
        assertEquals(2, list.getAdapter().getCount());

        // The title bar's right button opens the add-address form.
        clickTitleRight(choose);
        Activity add = open(shadowOf(choose).getNextStartedActivity());
        type(add, R.id.name, "韩梅");
        type(add, R.id.phone, "13900000008");
        type(add, R.id.number, "文一西路98号");
        clickTitleRight(add);
        // Saving on the form adds the address on the server, and the picker, still open behind it,
        // reloads its list to three rows.
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void anAddressNoStoreServesSetsNoStoreAndGoesHome() throws Exception {
        lily("abc123");
        address("王芳", "121", "米市巷58号");
        Activity choose = open(route("taocz://cartchooseaddress"));
        ListView list = (ListView) choose.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        click(list, 0);
        waitFor(choose::isFinishing);
        // "-1" is the store id stored when no store serves the chosen region, and the app then
        // goes to the main screen's first tab.
        assertEquals("-1", AppHelper.getStoreId());
        Intent home = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class, resolve(home));
        assertEquals(0, home.getIntExtra("tabIndex", -1));
    }

    @Test
    public void addressSearchInTheCityReturnsTheChosenPlace() throws Exception {
        // The search needs the city list from the configuration, which only the splash screen
        // loads.
        configure();
        Activity choose = open(route("taocz://address"));
        ((EditText) choose.findViewById(R.id.fake_edit_search)).setText("文新");
        choose.findViewById(R.id.fake_btn_search).performClick();
        ListView list = (ListView) choose.findViewById(R.id.fake_search_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 is the second of the two results; its detail comes back in the result intent
        // under DetailAddress.
        click(list, 1);
        RegionInfoPlusCityIdAndName chosen = (RegionInfoPlusCityIdAndName) shadowOf(choose).getResultIntent()
                .getSerializableExtra("DetailAddress");
        assertEquals("文一西路98号", chosen.address);
        assertEquals("杭州", chosen.cityName);
        assertEquals("文新街道", chosen.regionName);
    }

    @Test
    public void addressSearchWithNoCitiesConfiguredSendsNothing() throws Exception {
        // With an empty city list the screen shows its toast without search being pressed, and the
        // result list never gets an adapter.
        server.state.cities = new ArrayList<>();
        configure();
        Activity choose = open(route("taocz://address"));
        ((EditText) choose.findViewById(R.id.fake_edit_search)).setText("文新");
        assertEquals("无法获取城市列表，请退出并重启应用", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) choose.findViewById(R.id.fake_search_list)).getAdapter());
    }

    @Test
    public void homeAddressPickerSearchesInTheChosenCityAndSetsTheAddress() throws Exception {
        configure();
        // The GPS fix decides which city the picker's title shows first.
        locate(30.2891, 120.1102);
        lily("abc123");
        address("赵六", "112", "学院路2号");
        address("王五", "111", "文三路1号");
        Activity picker = open(route("taocz://chooseaddress"));
        TextView city = (TextView) picker.findViewById(R.id.choose_address_title);
        waitFor(() -> "杭州".contentEquals(city.getText()));
        ListView list = (ListView) picker.findViewById(R.id.home_address_list);
        waitFor(() -> list.getAdapter().getCount() == 3); // the header and the saved addresses
        // Position 1 is the first row after the header, and it holds the address saved first.
        View saved = list.getAdapter().getView(1, null, list);
        assertEquals("学院路2号", ((TextView) saved.findViewById(R.id.address_list_item_address)).getText().toString());

        city.performClick();
        // The city screen was started for a result, so the test builds it from that intent and
        // hands its result back with receiveResult.
        Intent toCities = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity cities = open(new Intent(toCities));
        GridView grid = (GridView) cities.findViewById(R.id.gridview);
        // Three cities are offered; clicking item 1 picks the second, whose id is "2", as the last
        // assertion checks.
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        shadowOf(picker).receiveResult(toCities, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("宁波", city.getText().toString());

        ((EditText) picker.findViewById(R.id.address_header_edit_search)).setText("中河");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Clicking the result stores it as the default address, with its city id, and closes the
        // picker.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("中河路100号", AppHelper.getDefaultAddress().address);
        assertEquals("2", AppHelper.getDefaultAddress().cityId);
    }

    @Test
    public void detailAddressOpenedWithoutACitySearchesTheFirstOne() throws Exception {
        // No city is passed in and configure() is not run, so the search falls back to the first
        // city.
        Activity find = open(route("taocz://detailaddress"));
        ((EditText) find.findViewById(R.id.edit_search)).setText("翠苑");
        find.findViewById(R.id.btn_search).performClick();
        ListView list = (ListView) find.findViewById(R.id.search_list);
        waitFor(() -> list.getAdapter() != null);
        click(list, 0);
        SearchAddInfo chosen = (SearchAddInfo) shadowOf(find).getResultIntent().getSerializableExtra("DetailAddress");
        assertEquals("学院路66号翠苑一区", chosen.address);
        // The result carries the region id of the found place along with its address.
        assertEquals("112", chosen.regionId);
    }

    @Test
    public void locatedAddressFormShowsTheCachedAddressAndThePhone() throws Exception {
        lily("abc123");
        RegionInfoPlusCityIdAndName located = new RegionInfoPlusCityIdAndName();
        located.address = "丰潭路128号文新小区";
        // The form shows the address in FakeAddressCache, and the phone the session saved in the
        // login helper.
        FakeAddressCache.getInstance().setFakeAddress(located);
        Activity form = open(route("taocz://faketoture"));
        assertEquals("丰潭路128号文新小区", text(form, R.id.fake_address));
        assertEquals("13900000007", text(form, R.id.fake_phone));
    }

    @Test
    public void pickupShopListShowsTheShops() throws Exception {
        Activity shops = open(route("taocz://yktaddress"));
        ListView list = (ListView) shops.findViewById(R.id.listview);
        // The count must equal the server's pickup shop list size, so every shop is listed.
        waitFor(() -> list.getAdapter().getCount() == server.state.pickupShops.size());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("翠苑便民服务站", ((TextView) row.findViewById(R.id.address_ykt_item_name)).getText().toString());
        assertEquals("13805710002", ((TextView) row.findViewById(R.id.address_ykt_item_phone)).getText().toString());
    }

    @Test
    public void addressPickerWheelsChooseCityRegionAndArea() throws Exception {
        configure();
        // The popup needs only a host activity, so a bare Activity is enough.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressPickerPopup popup = new AddressPickerPopup(host);
        String[] chosen = new String[4];
        // The listener gets the three wheel labels followed by the area id.
        popup.setOnAddressSelectedListener((province, city, area, areaId) -> {
            chosen[0] = province;
            chosen[1] = city;
            chosen[2] = area;
            chosen[3] = areaId;
        });
        View content = popup.getContentView();
        WheelView province = (WheelView) content.findViewById(R.id.wv_address_province);
        WheelView region = (WheelView) content.findViewById(R.id.wv_address_city);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // It opens at the app's home city; the first city and its second region are dragged to.
        assertEquals(2, province.getCurrentItem());
        // Dragging down two rows from item 2 brings item 0 to the middle; the region drag of -1
        // then moves from item 0 to item 1.
        drag(content, province, 2);
        drag(content, region, -1);
        content.findViewById(R.id.btn_myinfo_sure).performClick();
        // The four values are city, region, area and area id, joined by spaces.
        assertEquals("杭州 拱墅区 米市巷街道 121", String.join(" ", chosen));
    }

    @Test
    public void paySuccessShowsTheOrdersShareAndLeadsToOrdersAndHome() throws Exception {
        lily("abc123");
        ShopState.Order o = paidOrder();
        Activity done = open(route("taocz://paysuccess?orderid=" + o.sn));
        // The share block appears once the order reply is in; the overlay stays over the page
        // until its button hides it.
        waitFor(() -> done.findViewById(R.id.cont_share).getVisibility() == View.VISIBLE);
        View overlay = done.findViewById(R.id.pay_success_dismiss_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        done.findViewById(R.id.pay_success_dismiss_button).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // The orders open above the main screen's third tab (the latest started comes first).
        done.findViewById(R.id.btn_detail).performClick();
        // Each getNextStartedActivity call takes the intent it returns off the list, so the two
        // calls read both intents the detail button started.
        assertEquals("taocz://order", shadowOf(done).getNextStartedActivity().getDataString());
        assertEquals(2, shadowOf(done).getNextStartedActivity().getIntExtra("tabIndex", -1));
        done.findViewById(R.id.btn_continue).performClick();
        // The continue button starts the main screen on tab 0.
        assertEquals(0, shadowOf(done).getNextStartedActivity().getIntExtra("tabIndex", -1));
    }

    @Test
    public void shippingTrackShowsTheOrdersSteps() throws Exception {
        lily("abc123");
        ShopState.Order o = paidOrder();
        // Steps are added newest first, and row 0 shows the first one added, so the list keeps the
        // server's order.
        o.shipping.add(new String[]{"已签收", "2026-01-03 10:00"});
        o.shipping.add(new String[]{"已发货", "2026-01-02 09:00"});
        Activity track = open(route("taocz://shippingdetail?orderid=" + o.sn));
        ListView list = (ListView) track.findViewById(R.id.list_shipping_states);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已签收", ((TextView) row.findViewById(R.id.txt_shipping_status_description)).getText().toString());
        assertEquals("2026-01-03 10:00", ((TextView) row.findViewById(R.id.txt_shipping_status_time)).getText().toString());
    }

    /** Drags a wheel by some rows: down (positive) brings earlier items to the middle. */
    private static void drag(View root, View wheel, int rows) {
        // Wheel rows have no height until the whole popup is measured and laid out; at 0 the step
        // assertion fails and the drag would not move.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // One row is the first child's height, so moving the pointer by rows × step scrolls that
        // many rows; with step 40 and rows 2 the pointer goes from y 100 to 180.
        float step = ((android.view.ViewGroup) wheel).getChildAt(0).getHeight();
        assertTrue(step > 0);
        // Down, move and up come at 0, 10 and 20 ms with x fixed, and the up is at the point of
        // the last move.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100 + rows * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100 + rows * step, 0));
    }

    /** The place the cart address picker takes as located, in city 1. */
    private static void locatedInCity1() {
        RegionInfoPlusCityIdAndName located = new RegionInfoPlusCityIdAndName();
        // Latitude and longitude are strings on this type, unlike the doubles on server addresses.
        located.cityId = "1";
        located.latitude = "30.2837";
        located.longitude = "120.1281";
        // The cart picker reads the located place from this cache; the base class drops the
        // singleton before each test, so the place lasts for one test.
        FakeAddressCache.getInstance().setFakeAddress(located);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Loads the configuration the way the app starts: the splash screen asks the server for it. */
    private static void configure() {
        Activity splash = Robolectric.buildActivity(com.elvonia.mobile.business.start.SplashActivity.class).setup().get();
        // The splash screen finishes after storing the configuration it asked the server for, so
        // finishing marks it as loaded.
        waitFor(splash::isFinishing);
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares the characters whatever the CharSequence type, so styled text
        // matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // The search is depth-first and stops at the first view whose text matches.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
