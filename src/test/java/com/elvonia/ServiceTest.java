/*
 * Drives the app's service screens end to end under Robolectric against the per-test server from
 * ShopTestBase. Each test seeds server.state with bookings, users or orders, opens a screen by
 * route or Router intent, then polls with waitFor until the rows filled in from the network match.
 * The helpers read the visible texts of list rows, find the list inside a pager tab's fragment,
 * and take the next started activity once one appears. Tests check both what the screens show and
 * what server.state holds after a submit. The Places class gives Geocoder a province, but only for
 * the test that names it in @Config.
 */
package com.elvonia;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvonia.mobile.business.old.EnsureServiceActivity;
import com.elvonia.mobile.business.old.ServiceGoodEnsureActivity;
import com.elvonia.mobile.business.old.ServiceGoodsActvity;
import com.elvonia.mobile.business.service.OuczServiceOrderListActivity;
import com.elvonia.mobile.business.service.ServiceDetailActivity;
import com.elvonia.mobile.business.service.ServiceShippingActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.data.EnsureServiceGoodsDate;
import com.elvonia.mobile.intent.CartPayIntent;
import com.elvonia.mobile.intent.ItemIntent;
import com.elvonia.mobile.intent.OrderTypeIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 6000dp-high screen lets each ListView here create a child view for every row it holds, which
 * texts needs because it reads only getChildAt.
 */
@Config(qualifiers = "w400dp-h6000dp")
public class ServiceTest extends ShopTestBase {

    /** Robolectric's Geocoder knows no place: here every point lies in one province, as the location stand-in asks. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * It ignores the coordinates and max and always answers with one Address, so any fix set
         * by locate resolves to the same admin area.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Only the admin area is set on this address; every other field stays unset.
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            return Collections.singletonList(a);
        }
    }

    /**
     * Adds a booking for user u1 to the server state and returns it with one track step. The sn
     * ends in the list size plus one, so with two bookings already held the new one ends in "3":
     * sns stay distinct and rise in the order they are added.
     */
    private ShopState.Booking booking(String item, int status) {
        ShopState.Booking b = new ShopState.Booking();
        b.sn = "2026010100000" + (server.state.bookings.size() + 1);
        b.user = "u1";
        b.item = item;
        b.contact = "王大爷";
        b.phone = "13800001111";
        b.address = "丰潭路128号";
        b.time = "2026-01-02 09:00";
        b.status = status;
        // This single step is the one the track screen is expected to list in
        // serviceOrdersShowByStateAndOpenTheirTrack.
        b.track.add(new String[]{"预约已提交，等待分配服务人员", "2026-01-01 10:00"});
        server.state.bookings.add(b);
        return b;
    }

    /** The texts of one view of each row the list shows (the row itself where id is 0). */
    private static List<String> texts(ViewGroup list, int id) {
        // With id 0 the row itself must be a TextView. Otherwise a row whose findViewById returns
        // null fails instanceof and is skipped, as is any view not VISIBLE, so counting a button's
        // texts counts only the rows that show that button.
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            View v = id == 0 ? list.getChildAt(k) : list.getChildAt(k).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /**
     * The viewer fragment's child manager holds the pager pages under FragmentPagerAdapter's
     * "android:switcher:<pager id>:<position>" tag. A tab whose fragment has not been created yet
     * makes this throw NullPointerException.
     */
    private static ListView tabList(FragmentActivity a, int tab) {
        return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.viewer).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.listview);
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits because screens start the next activity after a network answer, then consumes that
     * intent so a later call sees only the one after it.
     */
    private static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void serviceListPagesTheItemsOfACategoryAndOpensOne() throws Exception {
        Activity screen = open(route("taocz://servicelist"));
        ListView cates = (ListView) screen.findViewById(R.id.goods_list_cate);
        ListView items = (ListView) screen.findViewById(R.id.goods_list_item);
        // Items of the first category are those whose cate starts with "1", kept in the server's
        // order, which is the order the list must show.
        List<String> expected = new ArrayList<>();
        for (ShopState.ServiceItem i : server.state.serviceItems) {
            if (i.cate.startsWith("1")) {
                expected.add(i.name);
            }
        }
        waitFor(() -> texts(items, R.id.service_name).equals(expected)); // 7 items: pages of 6 and 1
        assertEquals(Arrays.asList("居家服务", "健康护理"), texts(cates, 0));

        // Clicking the second category replaces the items with that category's only one, whose id
        // the detail route then carries.
        cates.getChildAt(1).performClick();
        waitFor(() -> texts(items, R.id.service_name).equals(Collections.singletonList("上门测血压血糖")));
        items.getChildAt(0).performClick();
        Intent detail = next(screen);
        assertEquals(ServiceDetailActivity.class, resolve(detail));
        // The detail screen is reached by a route whose itemId query parameter carries the item's
        // id.
        assertEquals("508", detail.getData().getQueryParameter("itemId"));

        // A service's own list shows its sub-categories.
        ListView sub = (ListView) open(route("taocz://serviceitemlist?service_id=1&operationTitle=居家服务"))
                .findViewById(R.id.goods_list_cate);
        waitFor(() -> texts(sub, 0).equals(Arrays.asList("家政保洁", "家电维修")));
    }

    @Test
    public void serviceDetailShowsTheItemAndBooksAfterLogin() throws Exception {
        Activity detail = open(route("taocz://serviceitemdetail?itemId=501"));
        waitFor(() -> text(detail, R.id.goodsname).length() > 0);
        assertEquals("日常保洁 2小时", text(detail, R.id.goodsname));
        assertEquals("60", text(detail, R.id.newprice));
        assertEquals("不满意免费返工", text(detail, R.id.service_detail_context3));

        // With no user saved, booking first opens the login route.
        detail.findViewById(R.id.addcart).performClick();
        assertEquals(resolve(route("taocz://nativelogin")), resolve(next(detail)));
        // Saving the user and then running the callback the screen left with AppHelper acts as a
        // finished login, which carries on to the booking form for the same item.
        login("u1", "用户u1");
        AppHelper.takeCallback().onSuccess();
        Intent booking = next(detail);
        assertEquals(EnsureServiceActivity.class, resolve(booking));
        assertEquals("501", new ItemIntent(booking).getItemId());
    }

    @Test
    public void bookingSendsTheFormAndOpensTheServiceOrders() throws Exception {
        login("u1", "用户u1");
        Activity form = open(Router.ensureService().setItemId("501").getIntent());
        form.findViewById(R.id.linear_time).performClick();
        // The time row opens a popup whose first child picks tomorrow at 00:00.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) picker.getContentView()).getChildAt(0).performClick();
        // 86400000 ms is 24 hours, so this is tomorrow's date in the default time zone, in the
        // same pattern the form shows.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(tomorrow + " 00:00", text(form, R.id.tv_time));
        ((EditText) form.findViewById(R.id.edittext_name)).setText("王大爷");
        ((EditText) form.findViewById(R.id.edittext_phone)).setText("13800001111");
        ((EditText) form.findViewById(R.id.edittext_address)).setText("丰潭路128号");
        ((EditText) form.findViewById(R.id.edittext_notice)).setText("请带工具");
        form.findViewById(R.id.button_submit).performClick();

        Intent orders = next(form);
        assertEquals(OuczServiceOrderListActivity.class, resolve(orders));
        // A submitted booking opens the service order list with order type 2.
        assertEquals(2, new OrderTypeIntent(orders).getOrderType());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ShopState.Booking b = server.state.bookings.get(0);
        // The stored booking holds every form field and status 1, which the order list shows as
        // 待分配.
        assertEquals(Arrays.asList("u1", "501", "王大爷", "13800001111", "丰潭路128号", tomorrow + " 00:00", "请带工具", 1),
                Arrays.asList(b.user, b.item, b.contact, b.phone, b.address, b.time, b.remark, b.status));
    }

    @Test
    public void bookingNamesTheFirstEmptyFieldAndNeedsALogin() throws Exception {
        Activity form = open(Router.ensureService().setItemId("501").getIntent());
        // Each pass blanks one field to a space and submits, then fills it. Because each later
        // message names the next field, the form checks time, phone, address and name in that
        // order and rejects text that is only whitespace.
        int[] fields = {R.id.tv_time, R.id.edittext_phone, R.id.edittext_address, R.id.edittext_name};
        String[] messages = {"时间不能为空", "电话不能为空或者格式不正确", "地址不能为空", "姓名不能为空"};
        for (int k = 0; k < fields.length; k++) {
            ((TextView) form.findViewById(fields[k])).setText(" ");
            form.findViewById(R.id.button_submit).performClick();
            assertEquals(messages[k], ShadowToast.getTextOfLatestToast());
            ((TextView) form.findViewById(fields[k])).setText("2026-01-02 09:00");
        }
        // With every field filled but no user saved, submitting ends in a login toast and sends
        // nothing. The toast is waited for rather than read at once.
        form.findViewById(R.id.button_submit).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state.bookings.isEmpty());

        // Without an item id the form finishes as soon as it is set up and toasts.
        Activity none = open(Router.ensureService().getIntent());
        assertTrue(none.isFinishing());
        assertEquals("参数有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceOrdersShowByStateAndOpenTheirTrack() throws Exception {
        login("u1", "用户u1");
        // Status 1 shows as 待分配 and status 4 as 待服务.
        ShopState.Booking waiting = booking("501", 1), assigned = booking("505", 4);
        FragmentActivity orders = open(Router.serviceOrderList().setOrderType(1).getIntent());
        ListView all = tabList(orders, 0);
        // Rows come newest first, so the booking added second heads the list.
        waitFor(() -> texts(all, R.id.service_order_item_name).equals(
                Arrays.asList("订单号：" + assigned.sn, "订单号：" + waiting.sn)));
        assertEquals(Arrays.asList("待服务", "待分配"), texts(all, R.id.service_order_item_status));
        // The first row is the assigned booking of item 505, shown with its category and item
        // name.
        assertEquals("服务项目：家电维修-空调清洗", texts(all, R.id.service_order_item_fwxm).get(0));

        ListView unassigned = tabList(orders, 1); // 未分配: states 1 and 11
        waitFor(() -> texts(unassigned, R.id.service_order_item_name).equals(
                Collections.singletonList("订单号：" + waiting.sn)));
        // The track button of the only unassigned row opens the track screen for it.
        unassigned.getChildAt(0).findViewById(R.id.oucz_order_forman_wuliu).performClick();
        Intent track = next(orders);
        assertEquals(ServiceShippingActivity.class, resolve(track));
        ListView steps = (ListView) open(track).findViewById(R.id.list_shipping_states);
        waitFor(() -> texts(steps, R.id.txt_shipping_status_description).equals(
                Collections.singletonList("预约已提交，等待分配服务人员")));
    }

    @Test
    public void onlyAWaitingBookingCanBeCancelledAndTheListReloads() throws Exception {
        login("u1", "用户u1");
        // Five waiting bookings and then one assigned one are added. Newest first, row 0 is the
        // assigned booking and row 1 is the fifth waiting one, at index 4.
        for (int k = 0; k < 5; k++) {
            booking("501", 1);
        }
        booking("505", 4);
        FragmentActivity orders = open(Router.serviceOrderList().setOrderType(1).getIntent());
        ListView all = tabList(orders, 0);
        waitFor(() -> texts(all, R.id.service_order_item_name).size() == 6); // pages of 5 and 1
        assertEquals(5, texts(all, R.id.service_order_cancel_btn).size()); // the assigned one has none
        // Cancelling row 1 reloads the list. Its row now shows 已取消 and has no button, so 5 buttons
        // become 4, and the server stores status 9 for that booking.
        all.getChildAt(1).findViewById(R.id.service_order_cancel_btn).performClick();
        waitFor(() -> texts(all, R.id.service_order_item_status).equals(
                Arrays.asList("待服务", "已取消", "待分配", "待分配", "待分配", "待分配")));
        assertEquals(9, server.state.bookings.get(4).status);
        assertEquals(4, texts(all, R.id.service_order_cancel_btn).size());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceGoodsAreBoughtFromTheirDetail() throws Exception {
        Activity cates = open(route("taocz://servicecategorylist?operationTitle=为老服务"));
        GridView grid = (GridView) cates.findViewById(R.id.gridview_oldservicecate);
        // Waits for the category grid to hold both categories before clicking the first.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Position 0 opens the goods list with cateId 1.
        grid.performItemClick(null, 0, 0);
        Intent goods = next(cates);
        assertEquals(ServiceGoodsActvity.class, resolve(goods));
        assertEquals("1", goods.getData().getQueryParameter("cateId"));

        // The detail screen is opened straight by route, with the goods and spec ids in the query.
        Activity detail = open(route("taocz://servicegoodsdetail?goodsId=301&specId=3011"));
        waitFor(() -> text(detail, R.id.service_name).length() > 0);
        assertEquals(Arrays.asList("上门助浴", "￥80.00", "文新颐养院", "购买后90天内有效"), Arrays.asList(text(detail,
                R.id.service_name), text(detail, R.id.service_price), text(detail, R.id.store_name), text(detail, R.id.notice_canuse)));
        detail.findViewById(R.id.service_ensure).performClick();
        Intent ensure = next(detail);
        assertEquals(ServiceGoodEnsureActivity.class, resolve(ensure));

        login("u1", "用户u1");
        Activity form = open(ensure);
        // One click on img_add raises the quantity from 1 to 2, so the total is 2 × 80.00 =
        // 160.00.
        form.findViewById(R.id.img_add).performClick();
        assertEquals("￥160.00", text(form, R.id.servicegood_total));
        form.findViewById(R.id.button_submit).performClick();
        Intent pay = next(form);
        ShopState.Order o = server.state.serviceOrders.get(0);
        // Submitting stores an order on the server holding the spec, quantity 2, amount 160.00 and
        // state TO_PAY, and the pay screen receives its sn.
        assertEquals(Arrays.asList("u1", "3011", 2, new BigDecimal("160.00"), ShopState.TO_PAY),
                Arrays.asList(o.user, o.spec, o.quantity, o.amount, o.state));
        assertEquals(resolve(route("taocz://payorder")), resolve(pay)); // the group-buy pay screen holds payorder
        assertEquals(o.sn, new CartPayIntent(pay).getOrderId());

        // The form takes its name, spec and unit price from the intent. Two clicks bring the
        // quantity to 3, so 3 × 19.90 = 59.70.
        Activity three = open(Router.ensureServiceGoods()
                .setServiceGoods(new EnsureServiceGoodsDate("上门助浴", "3011", "19.90")).getIntent());
        three.findViewById(R.id.img_add).performClick();
        three.findViewById(R.id.img_add).performClick();
        assertEquals("￥59.70", text(three, R.id.servicegood_total));
    }

    @Test
    public void serviceGoodsOrdersShowOnTheirTabs() throws Exception {
        login("u1", "用户u1");
        List<ShopState.Order> made = new ArrayList<>();
        // One order is made in each of two states, and each sn ends in its state value. add(0, o)
        // keeps them newest first: made.get(0) is the TO_RECEIVE order and made.get(1) the TO_PAY
        // one.
        for (int state : new int[]{ShopState.TO_PAY, ShopState.TO_RECEIVE}) {
            ShopState.Order o = new ShopState.Order();
            o.id = o.sn = "2026010200000" + state;
            o.user = "u1";
            o.goods = "301";
            o.spec = "3011";
            o.quantity = 1;
            o.price = o.amount = new BigDecimal("80.00");
            o.state = state;
            server.state.serviceOrders.add(o);
            made.add(0, o);
        }
        FragmentActivity orders = open(Router.serviceGoodOrder().setOrderType(2).getIntent());
        // Tab 1 lists only the TO_PAY order, while tab 0 lists both, newest first.
        ListView toPay = tabList(orders, 1);
        waitFor(() -> texts(toPay, R.id.txt_order_sn).equals(Collections.singletonList(made.get(1).sn)));
        assertEquals(Arrays.asList("待付款", "￥80.00"), Arrays.asList(texts(toPay, R.id.txt_order_status).get(0),
                texts(toPay, R.id.txt_total_price).get(0)));
        ListView all = tabList(orders, 0);
        waitFor(() -> texts(all, R.id.txt_order_sn).equals(Arrays.asList(made.get(0).sn, made.get(1).sn)));
    }

    @Test
    @Config(shadows = Places.class)
    public void nearbyInstitutionsComeNearestFirstAndNarrowByDistanceAndFilters() throws Exception {
        // With Places in effect, this fix resolves to a province, so the store list is requested.
        locate(30.2890, 120.1080);
        Activity screen = open(route("taocz://oldershoplist?operationTitle=为老机构&cateId=1"));
        ListView stores = (ListView) screen.findViewById(R.id.getorder_list);
        // Stores come nearest first. The first is 635 m from the fix.
        waitFor(() -> texts(stores, R.id.shop_name).equals(Arrays.asList("文新颐养院", "翠苑日间照料中心", "西溪康养护理院", "拱墅长者之家")));
        assertEquals("635m", texts(stores, R.id.shop_distance).get(0));

        screen.findViewById(R.id.ll_quyu).performClick();
        ListView distances = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv1);
        distances.performItemClick(null, 2, 2); // 3千米
        waitFor(() -> texts(stores, R.id.shop_name).equals(Arrays.asList("文新颐养院", "翠苑日间照料中心")));

        screen.findViewById(R.id.ll_huxing).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The filter panel fills its five groups from the network, so its rows are waited for
        // before the second group's grid is reached.
        waitFor(() -> ((ListView) panel.findViewById(R.id.selection_list)).getChildCount() == 5);
        GridView medical = (GridView) ((ListView) panel.findViewById(R.id.selection_list)).getChildAt(1)
                .findViewById(R.id.attr_list_grid); // 医疗条件
        // Picking this option and confirming narrows the list, already limited by distance, to one
        // store.
        medical.performItemClick(null, 1, 1); // 内设医务室
        panel.findViewById(R.id.filter_sure).performClick();
        waitFor(() -> texts(stores, R.id.shop_name).equals(Collections.singletonList("文新颐养院")));

        stores.getChildAt(0).performClick();
        Intent detail = next(screen);
        assertEquals(resolve(route("taocz://oldershopdetail")), resolve(detail));
        // Opening a store passes its id as the shopId query parameter.
        assertEquals("31", detail.getData().getQueryParameter("shopId"));
    }

    @Test
    public void institutionFiltersOpenNothingBeforeTheFirstList() throws Exception {
        locate(30.2890, 120.1080); // Robolectric's Geocoder names no province for it, so no list is asked for
        Activity screen = open(route("taocz://oldershoplist?operationTitle=为老机构&cateId=1"));
        // Without a province the screen only toasts this message and loads no list.
        assertEquals("请检查网络并确定开启定位服务", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_quyu).performClick();
        screen.findViewById(R.id.ll_huxing).performClick();
        // With no list loaded, neither the distance bar nor the filter bar opens a popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
