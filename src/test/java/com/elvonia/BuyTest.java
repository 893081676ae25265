/*
 * Drives the pay, address and pickup screens through Robolectric against the server state held by
 * ShopTestBase, and checks both what each screen shows and what the server recorded. Each test
 * logs a user in, seeds balances, addresses or groups straight into server.state, and opens a
 * screen with an intent built by Router. It then taps views and waits for a toast, a finishing
 * activity or a filled adapter before asserting. Screens that a tap starts are read back with
 * getNextStartedActivity and then either opened in turn or answered with receiveResult. Each such
 * read takes the next started intent off the queue, so the order of taps and reads matters.
 */
package com.elvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.business.address.DefaultAddressActivity;
import com.elvonia.mobile.business.order.LkqsOrderActivity;
import com.elvonia.mobile.business.order.LkqsOrderDetailActivity;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.data.PayGoods;
import com.elvonia.mobile.intent.OrderDetailIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.PickUpAddressListRequest;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyTest extends ShopTestBase {

    @Test
    public void groupBuyWithAlipayIsLeftToPay() throws Exception {
        login("1001", "用户1001");
        ShopState.Goods goods = server.state.goods.get(0);
        // Flag "1" with tuan id "0" is a group buy that opens a new group; the screen starts at
        // one unit of the group price, 19.9.
        Activity pay = pay(goods, "1", "0");
        assertEquals(goods.name, text(pay, R.id.pay_good_title));
        assertEquals("￥19.9", text(pay, R.id.pay_count));
        assertEquals(View.GONE, pay.findViewById(R.id.item_money).getVisibility());
        // One tap on add makes two units, so the total becomes 2 × 19.9 = 39.8.
        pay.findViewById(R.id.pay_good_add).performClick();
        assertEquals("2", text(pay, R.id.pay_good_num));
        assertEquals("￥39.8", text(pay, R.id.pay_count));
        choosePickup(pay);
        assertTrue(text(pay, R.id.ziti_text).startsWith(server.state.pickupShops.get(0).name));
        ((EditText) pay.findViewById(R.id.tel_edit)).setText("13800000001");

        // The test expects the user-cancelled toast from Alipay, yet an order is still stored: it
        // stays in TO_PAY at 39.80, and its buyer is the first member of the new group the order
        // points to.
        pay.findViewById(R.id.right_buy).performClick();
        waitForToast("用户取消");
        ShopState.Order order = server.state.orders.get(0);
        assertEquals(ShopState.TO_PAY, order.state);
        assertEquals(new BigDecimal("39.80"), order.amount);
        assertEquals("1001", server.state.groups.get(0).members.get(0));
        assertEquals(server.state.groups.get(0).id, order.group);
        // Two screens are started after the cancel and are read in this order: first the order's
        // detail carrying this order's id, then the order list.
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(LkqsOrderDetailActivity.class, resolve(detail));
        assertEquals(order.id, new OrderDetailIntent(detail).getOrderId());
        assertEquals(LkqsOrderActivity.class, resolve(shadowOf(pay).getNextStartedActivity()));
    }

    @Test
    public void buyAloneToChosenAddressPaidByBalance() throws Exception {
        ShopState.User user = login("1001", "用户1001");
        user.balance = new BigDecimal("100");
        address("1001", "王五", "杭州市文三路1号", true);
        ShopState.Address other = address("1001", "赵六", "杭州市学院路2号", false);
        // Flag "0" buys alone; the default address is filled in, and with 100 on balance the
        // amount left to pay is expected to show 0.0.
        Activity pay = pay(server.state.goods.get(0), "0", "0");
        assertEquals("杭州市文三路1号", text(pay, R.id.address_edit));
        assertEquals("￥0.0", text(pay, R.id.pay_count));

        // The chooser is opened from the intent the pay screen started, so its result can then be
        // handed back by hand with receiveResult.
        pay.findViewById(R.id.choose_address_layout).performClick();
        Intent choose = shadowOf(pay).getNextStartedActivity();
        Activity list = open(choose);
        ListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        // Row 0 is the default address and carries the selected mark; tapping row 1 sets result
        // code 12, which is passed back to the pay screen as the chooser's answer.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.parent_selected_mark).getVisibility());
        rows.performItemClick(row(rows, 1), 1, 1);
        assertEquals(12, shadowOf(list).getResultCode());
        shadowOf(pay).receiveResult(choose, 12, shadowOf(list).getResultIntent());
        assertEquals(other.address, text(pay, R.id.address_edit));

        // Paid from balance, the order goes straight to TO_RECEIVE at the chosen address, and 100
        // - 74.10 = 25.90 is taken from the balance.
        pay.findViewById(R.id.right_buy).performClick();
        waitFor(pay::isFinishing);
        ShopState.Order order = server.state.orders.get(0);
        assertEquals(ShopState.TO_RECEIVE, order.state);
        assertEquals(other.address, order.address);
        assertEquals(new BigDecimal("74.10"), user.balance);
        assertEquals(LkqsOrderDetailActivity.class, resolve(shadowOf(pay).getNextStartedActivity()));
    }

    @Test
    public void submitWithoutPickupPhoneMethodOrAddressShowsMessage() throws Exception {
        login("1001", "用户1001");
        // The checks are expected in this order: pickup point, then phone, then pay method, and
        // each click is refused with a toast until the earlier field is filled.
        Activity pay = pay(server.state.goods.get(0), "1", "0");
        View buy = pay.findViewById(R.id.right_buy);
        buy.performClick();
        assertEquals("请选择自提点", ShadowToast.getTextOfLatestToast());
        choosePickup(pay);
        buy.performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.tel_edit)).setText("13800000001");
        // After this tap the test expects the missing pay method message, so the tap leaves no
        // method selected.
        pay.findViewById(R.id.item_ali_pay).performClick();
        buy.performClick();
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());

        // Buying alone with no saved address, the address field shows the prompt text itself, and
        // submitting repeats it as a toast; none of the refused clicks stored an order.
        pay = pay(server.state.goods.get(0), "0", "0");
        assertEquals("请选择收货地址", text(pay, R.id.address_edit));
        pay.findViewById(R.id.right_buy).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.orders.size());
    }

    @Test
    public void lastSeatPaidMovesGroupOnAndFullGroupTakesNoOne() throws Exception {
        // User 1001 opens a group with tuan id "0" and pays from balance; with one member the
        // order waits in GROUP_FORMING.
        ShopState.Goods goods = server.state.goods.get(0);
        login("1001", "用户1001").balance = new BigDecimal("100");
        payGroup(goods, "0");
        ShopState.Group group = server.state.groups.get(0);
        assertEquals(ShopState.GROUP_FORMING, server.state.orders.get(0).state);

        login("1002", "用户1002").balance = new BigDecimal("100");
        // User 1002 joins by the group's id, which fills the group, so every order, the first one
        // included, moves on to TO_RECEIVE.
        payGroup(goods, group.id);
        assertEquals(group.size, group.members.size());
        for (ShopState.Order o : server.state.orders) {
            assertEquals(ShopState.TO_RECEIVE, o.state);
        }

        login("1003", "用户1003").balance = new BigDecimal("100");
        // A third user trying the full group gets the order error toast, and no third order is
        // stored.
        Activity pay = pay(goods, "1", group.id);
        choosePickup(pay);
        ((EditText) pay.findViewById(R.id.tel_edit)).setText("13800000003");
        pay.findViewById(R.id.right_buy).performClick();
        waitForToast("提交订单出错");
        assertEquals(2, server.state.orders.size());
    }

    @Test
    public void payExistingOrderWithWeChatThenBalance() throws Exception {
        ShopState.User user = login("1001", "用户1001");
        ShopState.Goods goods = server.state.goods.get(0);
        // The unpaid group order is reopened through goPayOrder with its sn, and its price is
        // passed as a plain string.
        payGroup(goods, "0");
        ShopState.Order order = server.state.orders.get(0);
        Intent goPay = Router.goPayOrder(new PayGoods(goods.image, "文新社区生鲜店", goods.image, goods.name,
                order.price.toPlainString(), "1")).setOrderId(order.sn).getIntent();
        Activity screen = open(goPay);
        // The controller of the screen just opened is kept so that its pause and resume can be
        // driven below.
        ActivityController<Activity> controller = screens.get(screens.size() - 1);
        waitFor(() -> text(screen, R.id.pay_good_title).length() > 0);
        boolean[] wxAsked = {false};
        // The pay result broadcast shows that the screen has handed the payment to IWXAPI, so the
        // test waits for it before moving on.
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxAsked[0] = true;
            }
        }, new IntentFilter(IWXAPI.ACTION_PAY_RESULT));
        screen.findViewById(R.id.item_wx_pay).performClick();
        screen.findViewById(R.id.right_buy).performClick();
        waitFor(() -> wxAsked[0]);
        // Pausing and resuming makes the screen read the WeChat answer on return; before answer is
        // set to 0 that answer means failure, so the order stays in TO_PAY and the screen closes.
        controller.pause().resume();
        assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(ShopState.TO_PAY, order.state);
        assertTrue(screen.isFinishing());

        // WeChat answers paid: the screen shows the paid orders, not the unpaid ones
        IWXAPI.answer = 0;
        Activity paid = open(goPay);
        waitFor(() -> text(paid, R.id.pay_good_title).length() > 0);
        paid.findViewById(R.id.item_wx_pay).performClick();
        paid.findViewById(R.id.right_buy).performClick();
        waitFor(paid::isFinishing);
        // Once paid through WeChat, the screen closes and opens the order list with order_type 0.
        Intent orders = shadowOf(paid).getNextStartedActivity();
        assertEquals(LkqsOrderActivity.class, resolve(orders));
        assertEquals(0, orders.getIntExtra("order_type", -1));

        // With 50 on balance the amount left shows 0.0, and paying takes 19.90 to leave 30.10; the
        // group order then waits in GROUP_FORMING.
        user.balance = new BigDecimal("50");
        Activity again = open(goPay);
        waitFor(() -> text(again, R.id.pay_count).equals("￥0.0"));
        again.findViewById(R.id.right_buy).performClick();
        waitFor(again::isFinishing);
        assertEquals(ShopState.GROUP_FORMING, order.state);
        assertEquals(new BigDecimal("30.10"), user.balance);
    }

    @Test
    public void addressesAddEditAndDelete() throws Exception {
        login("1001", "用户1001");
        // The manager list starts empty for a user with no addresses.
        Activity manager = open(route("taocz://manageraddress"));
        ListView rows = manager.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getCount());

        clickTitleRight(manager);
        Activity add = open(shadowOf(manager).getNextStartedActivity());
        fillAddress(add, "王五", "13800000001", "杭州市文三路1号");
        // The switch marks the new address as default, which the server stores as isDefault.
        add.findViewById(R.id.swith_notify).performClick();
        clickTitleRight(add);
        waitFor(add::isFinishing);
        ShopState.Address saved = server.state.addresses.get(0);
        assertEquals("杭州市文三路1号", saved.address);
        assertTrue(saved.isDefault);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Each row joins consignee and phone with three spaces between them.
        assertEquals("王五   13800000001", ((TextView) row(rows, 0).findViewById(R.id.addresslist_item_phone)).getText().toString());

        // The edit button starts the editor with the saved address's fields; the same intent is
        // reused below to reopen it for deletion.
        row(rows, 0).findViewById(R.id.address_edit).performClick();
        Intent edit = shadowOf(manager).getNextStartedActivity();
        Activity editor = open(edit);
        assertEquals("王五", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        ((EditText) editor.findViewById(R.id.number)).setText("杭州市文三路9号");
        clickTitleRight(editor);
        waitFor(editor::isFinishing);
        assertEquals("杭州市文三路9号", saved.address);

        Activity remover = open(edit);
        remover.findViewById(R.id.del_1addressinfo).performClick();
        // Deleting asks for confirmation, and the positive button removes the address on the
        // server; the manager list then follows down to zero rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(remover::isFinishing);
        assertEquals(0, server.state.addresses.size());
        waitFor(() -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void addressFormChecksEachField() throws Exception {
        login("1001", "用户1001");
        Activity add = open(Router.addAddress().setOperate("add").getIntent());
        // Each case fills all three fields and expects one message: an empty name, an empty phone,
        // a 10-digit number starting with 2, and a blank address. The same screen is reused from
        // case to case.
        String[][] cases = {{"", "", "", "取件人不能为空"}, {"王五", "", "", "电话不能为空或者格式不正确"},
                {"王五", "2380000000", "", "电话格式不正确"}, {"王五", "13800000001", " ", "地址不能为空"}};
        for (String[] c : cases) {
            fillAddress(add, c[0], c[1], c[2]);
            clickTitleRight(add);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.state.addresses.size());
    }

    @Test
    public void pickupPointsListAndReturnTheTappedOne() throws Exception {
        // The pickup list is opened without a login and shows a row for each pickup shop on the
        // server.
        Activity pickup = open(route("taocz://pickup"));
        ListView rows = pickup.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(server.state.pickupShops.size(), rows.getAdapter().getCount());
        ShopState.PickupShop shop = server.state.pickupShops.get(1);
        assertEquals(shop.name, ((TextView) row(rows, 1).findViewById(R.id.daddress_consignee)).getText().toString());
        // Tapping row 1 answers with result code 11 and the shop as a serializable extra named
        // address, then closes the screen.
        rows.performItemClick(row(rows, 1), 1, 1);
        assertEquals(11, shadowOf(pickup).getResultCode());
        PickUpAddressListRequest.ShopData data = (PickUpAddressListRequest.ShopData)
                shadowOf(pickup).getResultIntent().getSerializableExtra("address");
        assertEquals(shop.id, data.shop_id);
        assertTrue(pickup.isFinishing());
    }

    /**
     * Writes an address straight into server.state, numbered from lastId, which is incremented
     * before use.
     */
    private ShopState.Address address(String user, String consignee, String text, boolean isDefault) {
        ShopState.Address a = new ShopState.Address();
        a.id = String.valueOf(++server.state.lastId);
        a.user = user;
        a.consignee = consignee;
        a.phone = "13900000000";
        a.address = text;
        a.isDefault = isDefault;
        server.state.addresses.add(a);
        return a;
    }

    /** The pay screen as the goods detail opens it, once the pay options have arrived. */
    private Activity pay(ShopState.Goods g, String buyType, String tuanId) throws Exception {
        // Builds the goods bean as JSON from the first spec: price is the group price, cost_price
        // is the alone price and num is the group size. Gson's fromJson accepts the unquoted keys
        // and single quotes.
        ShopState.Spec s = g.specs.get(0);
        String bean = String.format("{base:{goods_id:'%s',goods_name:'%s',default_image:'%s'},specs:[{spec_id:'%s',"
                + "price:'%s',cost_price:'%s',num:'%d'}]}", g.id, g.name, g.image, s.id, s.groupPrice, s.alonePrice, s.groupSize);
        // buyType becomes the flag ("1" group, "0" alone, as these tests use it) and tuanId the
        // order id, where "0" starts a new group.
        Activity pay = open(Router.payOrder().setBean(new Gson().fromJson(bean, HomeListData.GoodsBean.ListBean.class))
                .setFlag(buyType).setOrderId(tuanId).getIntent());
        waitFor(() -> text(pay, R.id.pay_good_title).length() > 0);
        return pay;
    }

    /** A group buy from a pickup point, paid as the screen preselects it. */
    private void payGroup(ShopState.Goods g, String tuanId) throws Exception {
        Activity pay = pay(g, "1", tuanId);
        choosePickup(pay);
        ((EditText) pay.findViewById(R.id.tel_edit)).setText("13800000001");
        pay.findViewById(R.id.right_buy).performClick();
        // Waiting for the screen to finish means that later steps see the order already stored.
        waitFor(pay::isFinishing);
    }

    /** Taps the pickup row and hands back the first pickup point, as the pickup screen answers. */
    private void choosePickup(Activity pay) throws Exception {
        // Checks that the tap starts DefaultAddressActivity, then answers it without opening it,
        // using result code 11 and the extra key address.
        pay.findViewById(R.id.choose_zitidian).performClick();
        Intent request = shadowOf(pay).getNextStartedActivity();
        assertEquals(DefaultAddressActivity.class, resolve(request));
        ShopState.PickupShop s = server.state.pickupShops.get(0);
        PickUpAddressListRequest.ShopData shop = new PickUpAddressListRequest.ShopData();
        shop.shop_id = s.id;
        shop.shop_name = s.name;
        shop.address = s.address;
        shadowOf(pay).receiveResult(request, 11, new Intent().putExtra("address", shop));
    }

    private static void fillAddress(Activity a, String name, String phone, String address) {
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        ((EditText) a.findViewById(R.id.number)).setText(address);
    }

    /**
     * Builds a fresh row view from the adapter with no view to recycle, so the result does not
     * depend on the list having been laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the latest toast has exactly this text; if an earlier toast already has the same
     * text, the wait ends at once.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
