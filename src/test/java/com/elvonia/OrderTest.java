/*
 * Robolectric tests check the order list tabs, order detail and group-buy detail screens against a
 * shop server whose orders, groups and users each test seeds directly. order and group write rows
 * into server.state. expected derives from that same state the goods names each list tab must
 * show. The tests then compare what the screens lay out, and the intents their buttons queue, with
 * that state. Each screen is opened through a Router intent and waited on until the server's data
 * has arrived.
 */
package com.elvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.mobile.intent.CartPayIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 6000dp tall screen lets the recycler views lay out every row. rows reads only laid-out
 * children, so a short screen would miss orders.
 */
@Config(qualifiers = "w400dp-h6000dp")
public class OrderTest extends ShopTestBase {

    /** An order as the buying acts write it. */
    private ShopState.Order order(String user, int state, String goods, String group) {
        // The id is one more than the current order count, so orders added in turn get ids 1, 2, 3
        // and so on.
        ShopState.Order o = new ShopState.Order();
        o.id = "" + (server.state.orders.size() + 1);
        o.sn = "2026121400" + o.id;
        o.user = user;
        o.state = state;
        o.goods = goods;
        // The spec is the goods id with "1" appended, e.g. goods 101 gives spec 1011.
        o.spec = goods + "1";
        o.group = group;
        o.quantity = 1;
        o.price = o.amount = new BigDecimal("19.90");
        o.consignee = "张三";
        o.phone = "13800001111";
        o.address = "杭州市西湖区文新街道丰潭路128号";
        o.created = System.currentTimeMillis();
        server.state.orders.add(o);
        return o;
    }

    private ShopState.Group group(String id, long end, String... members) {
        // Every group is for goods 101, spec 1011, with room for two. Members keep the given
        // order, and the first one is shown as leader.
        ShopState.Group g = new ShopState.Group();
        g.id = id;
        g.goods = "101";
        g.spec = "1011";
        g.size = 2;
        g.end = end;
        for (String m : members) {
            g.members.add(m);
        }
        server.state.groups.add(g);
        return g;
    }

    private static View tab(FragmentActivity a, int i) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page at position i.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        return f.getView();
    }

    /** The texts of one view of each row the list shows. */
    private static List<String> rows(View page, int id) {
        RecyclerView list = page.findViewById(R.id.home_recycler_view);
        List<String> out = new ArrayList<>();
        // Rows without the requested view are skipped, so the result lists only rows that have it.
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView t = list.getChildAt(k).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Goods names of the user's orders of a state (0 = all), newest first, as the list should show them. */
    private List<String> expected(int state) {
        // Each match is put in front, so later-added orders (higher ids) come first. An order
        // whose goods id is not in server.state.goods adds nothing.
        List<String> out = new ArrayList<>();
        for (ShopState.Order o : server.state.orders) {
            if (o.user.equals("u1") && (state == 0 || o.state == state)) {
                for (ShopState.Goods g : server.state.goods) {
                    if (g.id.equals(o.goods)) {
                        out.add(0, g.name);
                    }
                }
            }
        }
        return out;
    }

    private static Intent started(Activity a) {
        // Idling first runs any posted startActivity before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void orderListShowsEachStateOnItsTabAndOpensOrders() throws Exception {
        login("u1", "用户u1").portrait = server.url() + "/img/logo.png";
        ShopState.Order toPay = order("u1", 1, "101", null);
        // The group ends an hour from now (3600000 ms), so it is still open.
        group("t1", System.currentTimeMillis() + 3600000, "u1");
        order("u1", 2, "103", "t1");
        ShopState.Order toReceive = order("u1", 3, "105", null);
        toReceive.receipt = "8866";
        // Eleven completed orders are more than a page, so the list must load past its first page.
        for (int i = 0; i < 11; i++) { // more than a page
            order("u1", 4, "107", null);
        }
        // Another user's order must appear on no tab.
        order("u2", 1, "108", null);

        // Order type 2 opens on the third tab, and both the pager and the tab bar must agree on
        // it.
        FragmentActivity a = open(Router.order().setOrderType(2).getIntent());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(2, ((TabLayout) a.findViewById(R.id.home_tab)).getSelectedTabPosition());
        // Tab t shows the orders of state t; tab 0 shows all of them.
        for (int t = 0; t < 5; t++) {
            View page = tab(a, t);
            List<String> want = expected(t);
            waitFor(() -> rows(page, R.id.order_store_goods_name).equals(want));
        }
        // 1 + 1 + 1 + 11 orders of u1 give 14.
        assertEquals(14, expected(0).size());
        assertEquals("[待收货]", rows(tab(a, 3), R.id.order_list_state).toString());
        assertEquals("[取货码：8866]", rows(tab(a, 3), R.id.receipt_num).toString());

        View payRow = ((RecyclerView) tab(a, 1).findViewById(R.id.home_recycler_view)).getChildAt(0);
        // Pending-payment rows hide the group button and offer pay, which passes the order's sn
        // and its goods.
        assertEquals(View.GONE, payRow.findViewById(R.id.btn_watch_wuliu).getVisibility());
        payRow.findViewById(R.id.btn_ensure_order).performClick();
        Intent pay = started(a);
        assertEquals("taocz://gopayorder", pay.getDataString());
        assertEquals(toPay.sn, new CartPayIntent(pay).getOrderId());
        assertEquals("赣南脐橙 5斤装", new CartPayIntent(pay).getPayGoods().goodsName);
        payRow.findViewById(R.id.order_list_item_layout).performClick();
        Intent detail = started(a);
        assertEquals("LkqsOrderDetailActivity", resolve(detail).getSimpleName());
        assertEquals(toPay.id, detail.getStringExtra("orderid"));

        // On the in-group row the pay button is hidden. The group button shares through a chooser
        // whose wrapped intent links to group t1.
        View groupRow = ((RecyclerView) tab(a, 2).findViewById(R.id.home_recycler_view)).getChildAt(0);
        assertEquals(View.GONE, groupRow.findViewById(R.id.btn_ensure_order).getVisibility());
        groupRow.findViewById(R.id.btn_watch_wuliu).performClick();
        Intent share = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("taocz://tuandetail?orderid=t1"));
    }

    @Test
    public void deletingAnOrderAsksThenRemovesItEverywhere() throws Exception {
        login("u1", "用户u1").portrait = server.url() + "/img/logo.png";
        order("u1", 1, "101", null);
        ShopState.Order gone = order("u1", 1, "103", null);
        FragmentActivity a = open(Router.order().setOrderType(0).getIntent());
        // Waiting on the pending-payment tab means its page has loaded as well, since the delete
        // must later show there.
        waitFor(() -> rows(tab(a, 1), R.id.order_store_goods_name).size() == 2);

        ((RecyclerView) tab(a, 0).findViewById(R.id.home_recycler_view)).getChildAt(0)
                .findViewById(R.id.btn_delete_order).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除订单", shadowOf(ask).getTitle());
        // Cancelling removes nothing from the server.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, server.state.orders.size());

        ((RecyclerView) tab(a, 0).findViewById(R.id.home_recycler_view)).getChildAt(0)
                .findViewById(R.id.btn_delete_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both tabs must drop the order, not just the one where it was deleted.
        waitFor(() -> rows(tab(a, 0), R.id.order_store_goods_name).size() == 1
                && rows(tab(a, 1), R.id.order_store_goods_name).size() == 1);
        assertFalse(server.state.orders.contains(gone));
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reloadedListShowsTheOrdersAfresh() throws Exception {
        login("u1", "用户u1").portrait = server.url() + "/img/logo.png";
        FragmentActivity a = open(Router.order().setOrderType(0).getIntent());
        View page = tab(a, 0);
        RecyclerView list = page.findViewById(R.id.home_recycler_view);
        // With no orders the empty view is shown.
        waitFor(() -> page.findViewById(R.id.null_data_view).getVisibility() == View.VISIBLE);
        order("u1", 3, "105", null);
        order("u1", 3, "101", null).receipt = "8866";
        // The order update broadcast makes the list reload the orders added since it opened.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(BroadcastActions.ORDER_UPDATE));
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.null_data_view).getVisibility());
        waitFor(() -> rows(page, R.id.order_store_goods_name).equals(expected(0)));

        // Deletes row 0, the newest order, which carries receipt 8866. The one left has no
        // receipt, so its receipt text is empty.
        list.getChildAt(0).findViewById(R.id.btn_delete_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(page, R.id.order_store_goods_name).size() == 1);
        assertEquals(Collections.singletonList(""), rows(page, R.id.receipt_num));
    }

    @Test
    public void orderDetailShowsTheOrderAndItsActions() throws Exception {
        login("u1", "用户u1").portrait = server.url() + "/img/logo.png";
        // Group t9 is not in server.state.groups; the order only refers to it.
        ShopState.Order o = order("u1", 1, "101", "t9");
        Activity a = open(Router.orderDetail().setOrderId(o.id).getIntent());
        TextView state = a.findViewById(R.id.order_detail_state);
        waitFor(() -> "待付款".equals(state.getText().toString()));
        assertEquals("赣南脐橙 5斤装", ((TextView) a.findViewById(R.id.order_store_goods_name)).getText());
        assertEquals("￥19.90", ((TextView) a.findViewById(R.id.order_store_goods_total_price2)).getText());
        // Consignee and phone are joined by four spaces.
        assertEquals("张三    13800001111", ((TextView) a.findViewById(R.id.order_detail_user_name)).getText());
        assertEquals(o.address, ((TextView) a.findViewById(R.id.order_detail_user_phone)).getText());
        ListView list = a.findViewById(R.id.listview);
        // The list holds a header and two info rows; child 1 is the order number row.
        assertEquals(2 + 1, list.getCount()); // header + two info rows
        View snRow = list.getChildAt(1);
        assertEquals("订单编号", ((TextView) snRow.findViewById(R.id.order_detail_list_key)).getText());
        assertEquals(o.sn, ((TextView) snRow.findViewById(R.id.order_detail_list_value)).getText());
        // Sharing is hidden while the order is unpaid.
        assertEquals(View.GONE, a.findViewById(R.id.btn_share_order).getVisibility());

        a.findViewById(R.id.kefu_logo).performClick();
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86005678", dial.getDataString());
        a.findViewById(R.id.btn_watch_wuliu).performClick();
        Intent group = started(a);
        // The group button opens the group detail with the order's group id.
        assertEquals("LkqsTuanDetailActivity", resolve(group).getSimpleName());
        assertEquals("t9", group.getStringExtra("orderid"));
        a.findViewById(R.id.btn_ensure_order).performClick();
        assertEquals(o.sn, new CartPayIntent(started(a)).getOrderId());

        // Confirming the delete removes the order from the server and closes the screen.
        a.findViewById(R.id.btn_delete_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertTrue(server.state.orders.isEmpty());

        ShopState.Order others = order("u2", 1, "101", null);
        // Another user's order is refused with a toast rather than shown.
        open(Router.orderDetail().setOrderId(others.id).getIntent());
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));

        // With two of two members the group is full, so the state 3 order shows 待收货 and its group
        // button opens the tuandetail route.
        group("g1", System.currentTimeMillis() + 3600000, "u1", "u2");
        ShopState.Order formed = order("u1", 3, "101", "g1");
        Activity b = open(Router.orderDetail().setOrderId(formed.id).getIntent());
        TextView formedState = b.findViewById(R.id.order_detail_state);
        waitFor(() -> "待收货".equals(formedState.getText().toString()));
        assertTrue(b.findViewById(R.id.btn_watch_wuliu).isShown());
        b.findViewById(R.id.btn_watch_wuliu).performClick();
        Intent formedGroup = started(b);
        assertEquals("taocz://tuandetail", formedGroup.getDataString());
        assertEquals("g1", formedGroup.getStringExtra("orderid"));
    }

    @Test
    public void groupDetailShowsMembersSeatsAndCountdownAndJoins() throws Exception {
        login("u1", "用户u1").portrait = server.url() + "/img/logo.png";
        ShopState.User leader = new ShopState.User();
        leader.id = "u2";
        // The leader is added as a server user so the group's member can be found.
        server.state.users.add(leader);
        group("g1", System.currentTimeMillis() + 3600000, "u2");

        Activity a = open(Router.groupBuyDetail().setOrderId("g1").getIntent());
        TextView title = a.findViewById(R.id.tuan_detail_top_goods_title);
        waitFor(() -> "赣南脐橙 5斤装".equals(title.getText().toString()));
        assertEquals("2人拼单·已拼36件", ((TextView) a.findViewById(R.id.tuan_detail_top_goods_pnum)).getText());
        assertEquals("拼单省6.00元", ((TextView) a.findViewById(R.id.tuan_detail_top_goods_shen)).getText());
        RecyclerView members = a.findViewById(R.id.tuan_recyclerView);
        // A group of size two with one member shows the leader plus one empty seat.
        assertEquals(2, members.getChildCount()); // the leader and one empty seat
        assertEquals(View.VISIBLE, members.getChildAt(0).findViewById(R.id.tuan_master_logo).getVisibility());
        assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.tuan_master_logo).getVisibility());
        // Advancing the clock two seconds lets the countdown tick. An hour minus about two seconds
        // reads 00:59:5x, and one person is still missing (2 - 1).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String tips = ((TextView) a.findViewById(R.id.tuan_detail_top_tips)).getText().toString();
        assertTrue(tips, tips.matches("还差1人,剩余00:59:5\\d"));

        TextView button = a.findViewById(R.id.go_tuan_again);
        assertEquals("一键拼单", button.getText());
        // A user outside the group joins by paying, with flag "1", the group id as order id and
        // goods 101.
        button.performClick();
        CartPayIntent join = new CartPayIntent(started(a));
        assertEquals("taocz://payorder", join.getIntent().getDataString());
        assertEquals("1", join.getFlag());
        assertEquals("g1", join.getOrderId());
        assertEquals("101", join.getBean().getBase().getGoods_id());
    }

    @Test
    public void groupButtonFollowsTheGroupsState() throws Exception {
        login("u1", "用户u1").portrait = server.url() + "/img/logo.png";
        ShopState.Group g = group("g1", System.currentTimeMillis() + 3600000, "u1");

        Activity member = open(Router.groupBuyDetail().setOrderId("g1").getIntent());
        TextView button = member.findViewById(R.id.go_tuan_again);
        // A member is offered an invite, which opens a share chooser.
        waitFor(() -> "邀请好友拼单".equals(button.getText().toString()));
        button.performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(member).getAction());

        // Adding u2 in front fills the group, so the screen reports success and the button leads
        // back to main.
        g.members.add(0, "u2");
        Activity full = open(Router.groupBuyDetail().setOrderId("g1").getIntent());
        TextView tips = full.findViewById(R.id.tuan_detail_top_tips);
        waitFor(() -> "拼单成功，商家正在努力发货".equals(tips.getText().toString()));
        full.findViewById(R.id.go_tuan_again).performClick();
        assertEquals("taocz://main", started(full).getDataString());

        g.members.remove("u2");
        // Removing u2 again and moving the end into the past makes the unfilled group fail.
        g.end = System.currentTimeMillis() - 1000;
        Activity failed = open(Router.groupBuyDetail().setOrderId("g1").getIntent());
        TextView failedTips = failed.findViewById(R.id.tuan_detail_top_tips);
        waitFor(() -> "拼单失败,款项将原路退还".equals(failedTips.getText().toString()));
    }
}
