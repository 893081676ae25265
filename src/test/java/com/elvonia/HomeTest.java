/*
 * Checks the home tab, the goods detail and the store screen against the server state: feeds,
 * banners, group rows, paging and the screen that each tap starts. Tests seed users, groups and
 * extra goods into server.state before launching, then wait for adapters and laid-out rows. Paging
 * is exercised by removing a position or a store so that one page request fails with a toast. The
 * item is then put back and the loading row rebound, so the request runs again. The banner's
 * turning and the group countdowns are moved on by idling the main looper and drawing the window.
 */
package com.elvonia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.business.goods.LkqsGoodsDetailActivity;
import com.elvonia.mobile.business.home.LkqsHomeFragment;
import com.elvonia.mobile.business.home.LkqsStoreItemActivity;
import com.elvonia.mobile.business.login.NativeMainLoginActivity;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.business.order.LkqsTuanDetailActivity;
import com.elvonia.mobile.business.pay.LkqsPayActivity;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.mobile.intent.CartPayIntent;
import com.elvonia.mobile.intent.OrderDetailIntent;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ShopTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the home tab's first page, once its feed has come. */
    private static RecyclerView firstPage(MainActivity main) {
        // The home fragment is found by its tag; its pages are child fragments that appear only
        // after loading, so the first one is waited for.
        LkqsHomeFragment home = (LkqsHomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
        waitFor(() -> home.getChildFragmentManager().getFragments().size() > 0);
        Fragment page = home.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.home_recycler_view);
        // Both the item count and the laid-out children are needed, because the tests read rows
        // with getChildAt.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** Draws the view as a frame would, which moves its pending scrolls on to the clock. */
    private static void draw(View v) {
        // The bitmap takes the view's own size, so the view must already be measured;
        // Bitmap.createBitmap rejects a width or height of 0.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View v) {
        // A down and an up at the centre, with the same time, make a tap that passes through the
        // touch handlers, which performClick skips; idling then runs whatever the tap posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails the test if the tap started no screen.
        assertNotNull(i);
        return i;
    }

    /** An open group of goods 101 led by a user of the server. */
    private void openGroup(String id, String user, int seatsTaken, long secondsLeft) {
        // The leader is added as a user so that group rows can show a name and a portrait;
        // seatsTaken adds the same user that many times to members.
        ShopState.User u = new ShopState.User();
        u.id = user;
        u.name = "邻居" + user;
        u.portrait = server.url() + "/img/goods101.png";
        server.state.users.add(u);
        ShopState.Group g = new ShopState.Group();
        g.id = id;
        g.goods = "101";
        g.spec = "1011";
        // Groups have 3 seats, and the end is in wall-clock milliseconds, secondsLeft from now.
        g.size = 3;
        g.end = System.currentTimeMillis() + secondsLeft * 1000;
        for (int n = 0; n < seatsTaken; n++) {
            g.members.add(user);
        }
        server.state.groups.add(g);
    }

    /** Eight more goods, copies of the first eight, in store 2 and on position 1: both then have a second page. */
    private void moreGoods() {
        Gson gson = new Gson();
        // The Gson round trip makes each copy a deep one, so no spec list is shared; the ids
        // become 90 to 97.
        for (int n = 0; n < 8; n++) {
            ShopState.Goods copy = gson.fromJson(gson.toJson(server.state.goods.get(n)), ShopState.Goods.class);
            copy.id = "9" + n;
            copy.store = "2";
            server.state.goods.add(copy);
            server.state.positions.get(0).goods.add(copy.id);
        }
    }

    /** Binds the loading row at the list's end while the server misses the source at index, then again once it is back. */
    private static <T> void pageFailsOnce(RecyclerView list, List<T> sources, int index, String error) {
        // end is the index of the loading row, the last item, and removing the source makes the
        // next page request fail.
        int end = list.getAdapter().getItemCount() - 1;
        T source = sources.remove(index);
        list.scrollToPosition(end);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        sources.add(index, source);
        // The source goes back at its old index before the rebind, so the repeated request sees
        // the list as it was.
        list.getAdapter().notifyItemChanged(end);
    }

    @Test
    public void homeTabShowsTitlesBannerAndGoodsRows() throws Exception {
        // With one seat of group 7 taken, the row for goods 101 is expected to show one member
        // portrait.
        openGroup("7", "u1", 1, 3600);
        MainActivity main = (MainActivity) launch();
        RecyclerView list = firstPage(main);
        LkqsHomeFragment home = (LkqsHomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
        ViewPager tabs = (ViewPager) home.getView().findViewById(R.id.viewpager);
        // The home tab has three pages, and the third is titled with the meat, egg and milk
        // category.
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals("肉蛋奶", tabs.getAdapter().getPageTitle(2));

        // row 0 the banner, rows 1.. the goods of position 1 (101, 103, 105, 107)
        ViewPager banner = (ViewPager) list.getChildAt(0).findViewById(R.id.home_ad_pager);
        // Six idle seconds and two draws are expected to move the banner on by exactly one page
        // from the one first shown.
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        draw(main.getWindow().getDecorView());
        draw(main.getWindow().getDecorView());
        assertEquals(shown + 1, banner.getCurrentItem());
        View row = list.getChildAt(1);
        assertEquals("赣南脐橙 5斤装", text(row, R.id.goods_name));
        assertEquals("￥19.90", text(row, R.id.goods_price));
        assertEquals("已团36件", text(row, R.id.tuan_num));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tuan_people_img1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tuan_people_img2).getVisibility());
        assertEquals("红富士苹果 6个装", text(list.getChildAt(2), R.id.goods_name));

        row.findViewById(R.id.item_rlayout).performClick();
        Intent detail = next(main);
        assertEquals(LkqsGoodsDetailActivity.class, resolve(detail));
        assertEquals("101", detail.getData().getQueryParameter("goodsId"));
        // go_buy starts the pay screen with flag 0, which is an alone buy of goods 101.
        row.findViewById(R.id.go_buy).performClick();
        Intent pay = next(main);
        assertEquals(LkqsPayActivity.class, resolve(pay));
        CartPayIntent extras = new CartPayIntent(pay);
        assertEquals("101", extras.getBean().getBase().getGoods_id());
        assertEquals("0", extras.getFlag());

        // the banner shown now is banner 2 of position 1, whose route opens category goods
        tap(banner);
        Intent ad = next(main);
        assertEquals("newtaocz", ad.getData().getScheme());
        assertEquals("2", ad.getData().getQueryParameter("cateId"));
    }

    @Test
    public void homeFeedRefreshesAndPagesUntilAnEmptyPage() throws Exception {
        // The extra goods give position 1 enough goods for a second page.
        moreGoods();
        MainActivity main = (MainActivity) launch();
        RecyclerView list = firstPage(main);
        // banner + 10 goods + the loading row
        assertEquals(12, list.getAdapter().getItemCount());
        // page 2 fails once while the position is missing, then brings 2 goods and keeps the loading row;
        // page 3 is empty and ends the list
        pageFailsOnce(list, server.state.positions, 0, "没有这个栏目");
        // Page 2 adds 2 goods and keeps the loading row, making 14. Scrolling to that row asks for
        // page 3, which is empty, so the loading row is dropped: 13 is the banner plus 12 goods,
        // and index 12 has view type 1.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(13);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(1, list.getAdapter().getItemViewType(12));

        // The name is changed on the server so that the refresh can be seen in row 1.
        server.state.goods.get(0).name = "赣南脐橙 10斤装";
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 600 in steps of 20 pulls the refresh spinner, and the layout is
        // expected to report refreshing afterwards.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(refresh.isRefreshing());
        // the spinner calls the listener when its animation ends, in a frame Robolectric does not draw
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is the layout's private field holding the listener that the screen set, and
        // calling it starts the reload.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload resets the feed to its first page, the banner, 10 goods and the loading row,
        // and row 1 now carries the new name.
        waitFor(() -> list.getAdapter().getItemCount() == 12 && list.getChildCount() > 1
                && text(list.getChildAt(1), R.id.goods_name).equals("赣南脐橙 10斤装"));
    }

    @Test
    public void homeWithoutTabsShowsMessage() throws Exception {
        // With no positions there are no tabs, so the empty view and its message show.
        server.state.positions.clear();
        MainActivity main = (MainActivity) launch();
        View home = main.getSupportFragmentManager().findFragmentByTag("首页").getView();
        waitFor(() -> home.findViewById(R.id.null_data_view).getVisibility() == View.VISIBLE);
        assertEquals("暂时没有商品，稍后再来看看吧", text(home, R.id.null_data_text_view));
    }

    @Test
    public void goodsDetailShowsGoodsGroupsStoreAndOpensItsScreens() throws Exception {
        // Group 7 has 2 of 3 seats taken and 120 s left.
        openGroup("7", "u1", 2, 120);
        openGroup("8", "u3", 3, 120); // full: not open any more
        // A session for u2, a member of neither group, is saved, and write-storage permission is
        // granted before the detail opens.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUser("邻居u2", "u2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LkqsGoodsDetailActivity detail = open(route("taocz://goodsdetail?goodsId=101&specId="));
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.good_detail_title_context).length() > 0);
        assertEquals("赣南脐橙 5斤装", text(root, R.id.good_detail_title_context));
        assertEquals("￥19.90", text(root, R.id.good_detail_new_price));
        assertEquals("￥32.00", text(root, R.id.good_detail_old_price));
        assertEquals("已团36件·2人团", text(root, R.id.good_detail_tuan_num));
        assertEquals("￥25.90", text(root, R.id.alone_buy_price));
        assertEquals("文新社区生鲜店", text(root, R.id.goods_detail_store_name));
        // Only group 7 is listed, led by u1, and the second group row is hidden.
        assertEquals("邻居u1", text(root, R.id.goods_detail_tuan_item_name1));
        assertEquals(View.GONE, root.findViewById(R.id.goods_detail_tuan_item_layout2).getVisibility());
        // After 2 idle seconds the countdown from 120 s reads 00:01:5x, and the row asks for 3 - 2
        // = 1 more member.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(root, R.id.goods_detail_tuan_item_context1).startsWith("还差1人,剩余00:01:5"));
        ListView list = (ListView) root.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount()); // the header and one detail image
        // There are two points, one for each banner image.
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.goods_details_ad_points_group)).getChildCount());
        ViewPager banner = (ViewPager) root.findViewById(R.id.goods_detail_ads);
        assertEquals(3, banner.getChildCount()); // the page shown and both neighbours, each its own view

        // Buying alone sends flag 0, while the group button sends flag 1 with order id 0 to open a
        // new group.
        root.findViewById(R.id.alone_buy_linear).performClick();
        CartPayIntent alone = new CartPayIntent(next(detail));
        assertEquals(LkqsPayActivity.class, resolve(alone.getIntent()));
        assertEquals("101", alone.getBean().getBase().getGoods_id());
        assertEquals("0", alone.getFlag());
        root.findViewById(R.id.tuan_buy_linear).performClick();
        CartPayIntent group = new CartPayIntent(next(detail));
        assertEquals("1", group.getFlag());
        assertEquals("0", group.getOrderId());
        // The row's go button opens the detail of group 7.
        root.findViewById(R.id.goods_detail_tuan_item_go1).performClick();
        Intent tuan = next(detail);
        assertEquals(LkqsTuanDetailActivity.class, resolve(tuan));
        assertEquals("7", new OrderDetailIntent(tuan).getOrderId());
        root.findViewById(R.id.goods_detail_store_go).performClick();
        Intent store = next(detail);
        assertEquals(LkqsStoreItemActivity.class, resolve(store));
        assertEquals("1", store.getData().getQueryParameter("storeId"));
        // The home button opens MainActivity on tab 0.
        root.findViewById(R.id.go_home_linear).performClick();
        Intent home = next(detail);
        assertEquals(MainActivity.class, resolve(home));
        assertEquals(0, home.getIntExtra("tabIndex", -1));
    }

    @Test
    public void goodsDetailAsksLoginBeforeBuyingAndSharesTitleAndText() throws Exception {
        // No session is saved here, so the group buy button opens the login screen and starts
        // nothing after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LkqsGoodsDetailActivity detail = open(route("taocz://goodsdetail?goodsId=104"));
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.good_detail_title_context).length() > 0);
        // Goods 104 has no open group, so the group list is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.goods_detail_tuan_list).getVisibility());
        root.findViewById(R.id.tuan_buy_linear).performClick();
        assertEquals(NativeMainLoginActivity.class, resolve(next(detail)));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        ArrayList<View> share = new ArrayList<>();
        // The share button is found by its content description; its click starts an intent that
        // wraps the send intent as EXTRA_INTENT, whose subject is the goods name.
        root.findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        share.get(0).performClick();
        Intent send = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("砀山酥梨 4斤装", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("清甜化渣，适合炖汤 "));
    }

    @Test
    public void storePageShowsHeaderAndPagedGoods() throws Exception {
        moreGoods();
        // Store 2 holds goods 104, 106 and 107 plus the copies that moreGoods made.
        LkqsStoreItemActivity store = open(route("taocz://storedetail?storeId=2"));
        RecyclerView list = (RecyclerView) store.findViewById(R.id.home_recycler_view);
        waitFor(() -> list.getChildCount() > 1);
        View header = list.getChildAt(0);
        assertEquals("中河果蔬站", text(header, R.id.store_home_name));
        assertEquals("鄞州中河的果蔬站，主营当季水果和农家蛋品。", text(header, R.id.store_home_contxt));
        header.findViewById(R.id.store_home_kefu).performClick();
        // The customer service button dials the store's phone as a tel: URI.
        assertEquals("tel:0574-87005678", next(store).getData().toString());
        assertEquals("砀山酥梨 4斤装", text(list.getChildAt(1), R.id.goods_name));
        list.getChildAt(1).findViewById(R.id.item_rlayout).performClick();
        assertEquals("104", next(store).getData().getQueryParameter("goodsId"));
        // goods 104, 106, 107 and 7 copies of store 2, then the loading row asks page 2, which fails once while the
        // store is missing, then brings the last copy; page 3 is empty and ends the list
        assertEquals(12, list.getAdapter().getItemCount());
        // Removing store index 1 makes page 2 fail with the missing-store toast. After the retry,
        // 13 is the header, 11 goods and the loading row, and the empty page 3 drops the count
        // back to 12.
        pageFailsOnce(list, server.state.stores, 1, "店铺不存在");
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }
}
