/*
 * Tests the goods listing screens: a bundle offer, operation and category lists, a store's goods,
 * an elderly-care institution page, and adding to the cart. Each test logs in user "u1" when the
 * screen needs a user, opens the screen by route and waits for the server's replies. It then
 * checks the rendered rows and the cart, both in the app's cart store and in server.state.carts
 * for "u1". row() forces a layout so list children exist, and badge() finds the count next to the
 * cart image.
 */
package com.elvonia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvonia.mobile.business.goods.LkqsGoodsDetailActivity;
import com.elvonia.mobile.business.login.LoginActivity;
import com.elvonia.mobile.business.old.ServiceGoodDetailActivity;
import com.elvonia.mobile.business.old.ServiceGoodEnsureActivity;
import com.elvonia.mobile.business.store.StoreIndexActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.intent.ServiceGoodsIntent;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OlderGoodsTest extends ShopTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list's rows once laid out. */
    private static View row(AbsListView list, int position) {
        // A list makes row views only during layout, so it is measured at 1080×1920 and laid out
        // first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts from the first visible row, so the position is made relative to it; a
        // row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static TextView badge(Activity a) {
        // The cart count badge is the second child of the cart image's parent.
        return (TextView) ((ViewGroup) a.findViewById(R.id.goods_cart_image).getParent()).getChildAt(1);
    }

    private Map<String, Integer> cart() {
        // Stays null until the server holds a cart for "u1", which the logged-out test relies on.
        return server.state.carts.get("u1");
    }

    @Test
    public void bundleShowsPriceLimitGoodsAndAddsToCart() throws Exception {
        login("u1", "张阿姨");
        Activity a = open(route("taocz://combination?aid=7"));
        AbsListView grid = a.findViewById(R.id.grid_goods_search_result);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("￥36.8", text(a, R.id.goods_labelprice));
        assertEquals("￥60.0", text(a, R.id.goods_label_oldprice));
        // The limit text is padded with a space on each side.
        assertEquals(" 限购2件 ", text(a, R.id.activity_limit));
        GoodsBriefShow first = (GoodsBriefShow) row(grid, 0);
        assertEquals("农家土鸡蛋 30枚", first.getTitle());
        first.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(LkqsGoodsDetailActivity.class, resolve(detail));

        a.findViewById(R.id.addcart).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The bundle with aid 7 goes into the cart under the key "a7".
        assertEquals(Integer.valueOf(1), cart().get("a7"));
        assertEquals("1", badge(a).getText().toString());
    }

    @Test
    public void operationGoodsListShowsItsGoodsAndAddsToCart() throws Exception {
        login("u1", "张阿姨");
        Activity a = open(route("taocz://operationgoodslist?title=本周必吃&type=weekgoods"));
        AbsListView grid = a.findViewById(R.id.grid_recom_goods_list);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        GoodsBriefShow first = (GoodsBriefShow) row(grid, 0);
        assertEquals("丑橘 3斤装", first.getTitle());
        assertEquals("¥19.80", first.getPrice());
        first.findViewById(R.id.add_to_cart).performClick();
        // The test waits on the app's cart store, then checks that the server's cart also holds
        // one of the same goods.
        waitFor(() -> AppHelper.getCartStore().getGoodsCount("1021") == 1);
        assertEquals(Integer.valueOf(1), cart().get("1021"));
        first.performClick();
        assertEquals(LkqsGoodsDetailActivity.class, resolve(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void categoryGoodsListShowsSubCategoryTabsAndAddsToCart() throws Exception {
        login("u1", "张阿姨");
        Activity a = open(route("taocz://categorygoodslist?id=1&name=新鲜水果"));
        TabWidget tabs = a.findViewById(android.R.id.tabs);
        // The tabs are the sub-categories of category 1, two of them.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("柑橘橙柚", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
        AbsListView grid = a.findViewById(R.id.tab_goods_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        GoodsBriefShow first = (GoodsBriefShow) row(grid, 0);
        assertEquals("赣南脐橙 5斤装", first.getTitle());
        first.findViewById(R.id.add_to_cart).performClick();
        waitFor(() -> AppHelper.getCartStore().getGoodsCount("1011") == 1);
        assertEquals(Integer.valueOf(1), cart().get("1011"));
        // The cart bar fragment, found by its "cart_bar" tag, has a TextView as its root view.
        Fragment cartBar = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("cart_bar");
        assertEquals("购物车(1)", ((TextView) cartBar.getView()).getText().toString());
    }

    @Test
    public void shopGoodsListShowsCategoryTabsAndAddsToCart() throws Exception {
        login("u1", "张阿姨");
        Activity a = open(route("taocz://shopgoodslist?shopId=2&operationTitle=中河果蔬站"));
        TabLayout tabs = a.findViewById(R.id.home_tab);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("苹果梨", tabs.getTabAt(0).getText());
        AbsListView grid = a.findViewById(R.id.tab_goods_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        GoodsBriefShow first = (GoodsBriefShow) row(grid, 0);
        assertEquals("砀山酥梨 4斤装", first.getTitle());
        first.findViewById(R.id.add_to_cart).performClick();
        waitFor(() -> AppHelper.getCartStore().getGoodsCount("1041") == 1);
        assertEquals(Integer.valueOf(1), cart().get("1041"));
        View cartArea = first.findViewById(R.id.brief_cart_layout);
        // The count is the second child of the cart area's parent, and it becomes visible once the
        // count is above zero.
        TextView count = (TextView) ((ViewGroup) cartArea.getParent()).getChildAt(1);
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        first.setTip(1);
        // After setTip(1) the add button is disabled, and setOutOfStock hides the whole cart area.
        assertFalse(first.findViewById(R.id.add_to_cart).isEnabled());
        first.setOutOfStock();
        assertEquals(View.GONE, cartArea.getVisibility());

        // a flight to a given target moves over the screen content until it ends
        CartAnimator.getInstance().startFlyToTarget(a, first.getImageView(), new int[] {0, 0}, new int[] {800, 1900});
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The animator adds its layer as the last child of the decor view.
        ViewGroup layer = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        assertNotNull(layer.getChildAt(0).getAnimation());
        layer.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // One draw does not end the flight: the flying view is still the layer's only child.
        assertEquals(1, layer.getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storeIndexPagesItsCategoryGoodsAndKeepsThemWhenRecreated() throws Exception {
        login("u1", "张阿姨");
        Gson gson = new Gson();
        for (int n = 0; n < 15; n++) { // 15 more pears in store 2: the pear tab has a second page
            // A Gson round trip makes each copy a separate object; goods index 3 is the pear in
            // store 2, and ids "90" to "914" keep the copies distinct.
            ShopState.Goods copy = gson.fromJson(gson.toJson(server.state.goods.get(3)), ShopState.Goods.class);
            copy.id = "9" + n;
            server.state.goods.add(copy);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreIndexActivity.class)
                .setData(Uri.parse("taocz://shopgoodslist?shopId=2"));
        // The screen is built directly so the test keeps the controller for recreate(); adding it
        // to screens lets teardown destroy it.
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) (Class<?>) StoreIndexActivity.class, intent).setup();
        screens.add(c);
        TabLayout tabs = c.get().findViewById(R.id.home_tab);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("苹果梨", tabs.getTabAt(0).getText());
        GridView grid = c.get().findViewById(R.id.tab_goods_gridview);
        // The first page holds 15 of the 16 pears.
        waitFor(() -> grid.getAdapter().getCount() == 15);

        // page 2 fails while the store is missing: it is asked once, not again on each redraw of the last cell
        List<ShopState.Store> stores = server.state.stores;
        int[] asked = {0};
        server.state.stores = new ArrayList<ShopState.Store>() {
            @Override
            public Iterator<ShopState.Store> iterator() {
                asked[0]++;
                return super.iterator();
            }
        };
        grid.setSelection(14);
        waitFor(() -> asked[0] > 0);
        // After the first lookup, a second of real time passes with the looper running; any
        // repeated request would show as asked above 1.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, asked[0]);
        // The real stores go back so the recreated screen can load its next page.
        server.state.stores = stores;

        // recreated, the restored tab still knows its store and category and pages on
        c.recreate();
        GridView again = c.get().findViewById(R.id.tab_goods_gridview);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 15);
        again.setSelection(14);
        // Page 2 adds the sixteenth pear, taking the grid from 15 to 16.
        waitFor(() -> again.getAdapter().getCount() == 16);
    }

    @Test
    public void institutionDetailShowsHeaderAndServices() throws Exception {
        Activity a = open(route("taocz://oldershopdetail?shopId=31&operationTitle=文新颐养院"));
        ListView list = a.findViewById(R.id.list_all_goods);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("文新颐养院", text(a, R.id.store_name));
        assertEquals("机构性质：直营", text(a, R.id.store_jgxz));
        View service = row(list, 1);
        assertEquals("上门助浴", ((TextView) service.findViewById(R.id.service_name)).getText());
        service.findViewById(R.id.store_linear).performClick();
        assertEquals(ServiceGoodDetailActivity.class, resolve(shadowOf(a).getNextStartedActivity()));
        service.findViewById(R.id.service_item_btn).performClick();
        Intent booking = shadowOf(a).getNextStartedActivity();
        assertEquals(ServiceGoodEnsureActivity.class, resolve(booking));
        // ServiceGoodsIntent reads the booked service back out of the started intent.
        assertEquals("3011", new ServiceGoodsIntent(booking).getServiceGoods().spid);
        a.findViewById(R.id.store_phone).performClick();
        // The phone button starts an intent whose data is a tel: URI.
        assertEquals("tel:0571-86007788", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void bundleAddAsksLoggedOutUserToLogInAndStopsAtTheLimit() throws Exception {
        Activity a = open(route("taocz://combination?aid=7"));
        // Waiting for the limit text makes sure the bundle has loaded before the click.
        waitFor(() -> text(a, R.id.activity_limit).length() > 0);
        a.findViewById(R.id.addcart).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class, resolve(shadowOf(a).getNextStartedActivity()));
        // No server cart exists for "u1" after a logged-out click.
        assertNull(cart());

        login("u1", "张阿姨");
        for (int i = 0; i < 3; i++) {
            // Clearing the toasts each round means waitFor sees the toast of that click, not one
            // from before.
            ShadowToast.reset();
            a.findViewById(R.id.addcart).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The third click is refused with the limit toast, and the cart and badge stay at the
        // limit of 2.
        assertEquals("每人限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(2), cart().get("a7"));
        assertEquals("2", badge(a).getText().toString());
    }
}
