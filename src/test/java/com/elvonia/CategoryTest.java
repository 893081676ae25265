/*
 * Drives the category tab, the category goods screen and goods search end to end under Robolectric
 * against the test server, whose state (server.state) the helpers edit before a screen is opened.
 * Each test launches or routes to a screen, waits for the asynchronous loads with waitFor, then
 * checks rows through their text views and the next started activity. Covered are menu and list
 * kept in step, child-category tabs, paging with a failed load and a retry, hot words and search
 * history kept across visits.
 */
package com.elvonia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.business.goods.CategoryGoodsActivity;
import com.elvonia.mobile.business.goods.GoodsSearchActivity;
import com.elvonia.mobile.business.goods.LkqsGoodsDetailActivity;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.business.newcate.MenuAdapter;
import com.elvonia.mobile.business.newcate.SmgItem;
import com.elvonia.mobile.business.pay.LkqsPayActivity;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.intent.CartPayIntent;
import com.elvonia.mobile.widget.AddWordView;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends ShopTestBase {

    /**
     * Pops the next activity the screen started from the Robolectric shadow, checks that resolve
     * maps it to the expected class and returns its data URI for route comparison.
     */
    private static String next(Activity a, Class<?> expected) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected, resolve(i));
        return i.getDataString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Top-level categories use parent "0"; only screens that load after this call see the new
     * entry.
     */
    private void addCategory(String id, String parent, String name) {
        ShopState.Category c = new ShopState.Category();
        c.id = id;
        c.parent = parent;
        c.name = name;
        server.state.categories.add(c);
    }

    /** Adds n goods named "name i" to the category, copies of the first goods. */
    private void addGoods(int n, String cate, String name) {
        Gson gson = new Gson();
        for (int i = 0; i < n; i++) {
            // The JSON round trip deep-copies goods 0 so the edits below leave the original
            // intact.
            ShopState.Goods g = gson.fromJson(gson.toJson(server.state.goods.get(0)), ShopState.Goods.class);
            // Ids are "9" + cate + i, so cate "11" and i = 3 give "9113"; names run from "name 0"
            // to "name n-1".
            g.id = "9" + cate + i;
            g.name = name + " " + i;
            g.cate = cate;
            server.state.goods.add(g);
        }
    }

    /** The goods list of the category screen's tab at position. */
    private static ListView goodsList(Activity a, int position) {
        // Pager fragments are found by the FragmentPagerAdapter tag android:switcher:<pager
        // id>:<position>.
        return ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView()
                .findViewById(R.id.tab_goods_listview);
    }

    private static ListAdapter history(Activity a) {
        // The history list carries a footer, so its adapter is a HeaderViewListAdapter and the
        // test reads the wrapped adapter.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.list_goods_search_history)).getAdapter())
                .getWrappedAdapter();
    }

    private static void search(Activity a, String word) {
        EditText edit = a.findViewById(R.id.edit_search);
        edit.setText(word);
        // Fires the search through the IME search action, as the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void categoryTabKeepsMenuAndListInStepAndOpensCategories() throws Exception {
        // Ten extra top-level categories; the menu is expected to reach 12, so two come from the
        // initial state.
        for (int i = 3; i <= 12; i++) {
            addCategory("" + i, "0", "分类" + i);
        }
        MainActivity main = (MainActivity) launch();
        main.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("搜索") != null);
        View view = main.getSupportFragmentManager().findFragmentByTag("搜索").getView();
        ListView menu = view.findViewById(R.id.lv_menu);
        ListView right = view.findViewById(R.id.lv_home);
        // Waits for both the menu and the right-hand grouped list to load.
        waitFor(() -> menu.getCount() == 12 && right.getChildCount() > 0);
        assertEquals("搜索", text(view, R.id.txt_address));
        assertEquals("新鲜水果", menu.getItemAtPosition(0));
        View fruit = right.getChildAt(0);
        assertEquals("新鲜水果", text(fruit, R.id.blank));
        GridView children = fruit.findViewById(R.id.gridView);
        assertEquals(2, children.getCount());
        assertEquals("苹果梨", text(children.getChildAt(1), R.id.item_home_name));

        // The first category's grid holds its two child categories; the second opens its goods
        // list with cateId 12.
        children.getChildAt(1).performClick();
        assertEquals("newtaocz://categorygoodslist?cateId=12&operationTitle=苹果梨", next(main, CategoryGoodsActivity.class));
        // The group's header row opens the parent category itself, id 1.
        fruit.findViewById(R.id.rl_cate).performClick();
        assertEquals("newtaocz://categorygoodslist?cateId=1&operationTitle=新鲜水果", next(main, CategoryGoodsActivity.class));
        view.findViewById(R.id.img_custom_serch).performClick();
        assertEquals("taocz://searchgoodslist", next(main, GoodsSearchActivity.class));

        // Selecting menu item 4 scrolls the right list so group 4 comes first; positions 0 and 1
        // are the initial categories and 2, 3, 4 those added for i = 3, 4, 5, hence the title.
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        waitFor(() -> right.getFirstVisiblePosition() == 4);
        assertEquals("分类5", text(view, R.id.tv_titile));
        // A downward drag from y 20 to 140 in 20-pixel steps, one DOWN then MOVEs, with y also
        // used as event time; dragging down brings earlier groups into view.
        for (int y = 20, action = MotionEvent.ACTION_DOWN; y <= 140; y += 20, action = MotionEvent.ACTION_MOVE) {
            right.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 50, y, 0));
        }
        right.dispatchTouchEvent(MotionEvent.obtain(0, 160, MotionEvent.ACTION_CANCEL, 50, 140, 0));
        int top = right.getFirstVisiblePosition();
        // Scrolling the list by hand must move the menu selection and the title to the new first
        // group, the reverse of the menu-to-list link checked above.
        assertTrue(top < 4);
        assertEquals(top, ((MenuAdapter) menu.getAdapter()).getSelected());
        assertEquals(menu.getItemAtPosition(top), text(view, R.id.tv_titile));

        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("搜索");
        addCategory("13", "0", "分类13");
        // Detaching and re-attaching recreates the fragment's view, which reloads the categories
        // and so picks up category 13.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ListView again = tab.getView().findViewById(R.id.lv_menu);
        waitFor(() -> again.getCount() > 12);
        assertEquals(13, again.getCount());
    }

    @Test
    public void categoryGoodsShowsChildTabsWithTheirGoods() throws Exception {
        Activity a = open(route("newtaocz://categorygoodslist?cateId=1&operationTitle=新鲜水果"));
        TabLayout tabs = a.findViewById(R.id.home_tab);
        // Category 1 has two child categories, each shown as a tab.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("柑橘橙柚", tabs.getTabAt(0).getText());
        tabs.getTabAt(1).select();
        // Waits until both rows are laid out, not only counted, before reading them.
        waitFor(() -> goodsList(a, 1).getCount() == 2 && goodsList(a, 1).getChildCount() == 2);
        View row = goodsList(a, 1).getChildAt(0);
        assertTrue(row instanceof SmgItem);
        assertEquals("红富士苹果 6个装", text(row, R.id.goods_name));
        assertEquals("￥12.90", text(row, R.id.goods_price));
        assertEquals("已团52件", text(row, R.id.tuan_num));

        row.findViewById(R.id.item_rlayout).performClick();
        assertEquals("taocz://goodsdetail?goodsId=103&specId=", next(a, LkqsGoodsDetailActivity.class));
        // The buy button skips the detail screen and sends the goods, its first spec and its store
        // to payment in a CartPayIntent.
        row.findViewById(R.id.go_buy).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(LkqsPayActivity.class, resolve(pay));
        CartPayIntent extras = new CartPayIntent(pay);
        assertEquals("0", extras.getFlag());
        assertEquals("103", extras.getBean().getBase().getGoods_id());
        assertEquals("1031", extras.getBean().getSpecs().get(0).getSpec_id());
        assertEquals("文新社区生鲜店", extras.getBean().getStore().getStore_name());
    }

    @Test
    public void categoryGoodsShowEmptyRowAndPageToTheEndThroughARetry() throws Exception {
        // A child category with no goods gives one tab whose list shows a single placeholder row.
        addCategory("13", "1", "热带水果");
        Activity empty = open(route("newtaocz://categorygoodslist?cateId=13&operationTitle=热带水果"));
        waitFor(() -> ((TabLayout) empty.findViewById(R.id.home_tab)).getTabCount() == 1);
        waitFor(() -> goodsList(empty, 0).getChildCount() == 1
                && "没有商品".equals(text(goodsList(empty, 0).getChildAt(0), R.id.title)));

        addGoods(15, "11", "试吃橙");
        Activity a = open(route("newtaocz://categorygoodslist?cateId=11&operationTitle=柑橘橙柚"));
        waitFor(() -> ((TabLayout) a.findViewById(R.id.home_tab)).getTabCount() == 1);
        ListView list = goodsList(a, 0);
        waitFor(() -> list.getCount() == 16);
        DomainData down = new DomainData();
        // Port 1 on the loopback address is used where nothing is expected to listen, so the next
        // page request fails.
        down.domain = "http://127.0.0.1:1";
        DomainData up = DomainManager.getInstance().getCurrentDomain();
        DomainManager.getInstance().setCurrentDomain(down);
        // Scrolling to the end triggers the next page load, which fails; the last row then shows
        // the error text the check looks for.
        list.setSelection(15);
        waitFor(() -> list.getChildAt(list.getChildCount() - 1).findViewById(R.id.title) != null
                && text(list.getChildAt(list.getChildCount() - 1), R.id.title).contains("网络"));
        DomainManager.getInstance().setCurrentDomain(up);
        // With the domain restored, clicking the error row retries the page, and the count rises
        // to 17.
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitFor(() -> list.getCount() == 17);
        list.setSelection(16);
        // Idling the main looper runs any pending load; a count still at 17 with a goods row last
        // shows the list has reached its end.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, list.getCount());
        assertTrue(list.getChildAt(list.getChildCount() - 1) instanceof SmgItem);
    }

    @Test
    public void searchListsMatchingGoodsAndHotWordsSearchToo() throws Exception {
        GoodsSearchActivity a = open(route("taocz://searchgoodslist"));
        AddWordView hot = a.findViewById(R.id.hot_words);
        // The hot-word view fills with four entries from the server.
        waitFor(() -> hot.getChildCount() == 4);
        assertEquals("脐橙", ((TextView) hot.getChildAt(0)).getText().toString().trim());

        search(a, "鸡");
        ListView results = a.findViewById(R.id.grid_goods_search_result);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 2);
        assertEquals("散养鸡腿 4只装", text(results.getChildAt(0), R.id.goods_name));
        assertEquals("农家土鸡蛋 30枚", text(results.getChildAt(1), R.id.goods_name));

        // Tapping a hot word runs a search for it and puts it in the search box.
        hot.getChildAt(0).performClick();
        waitFor(() -> results.getCount() == 1 && results.getChildCount() == 1);
        assertEquals("赣南脐橙 5斤装", text(results.getChildAt(0), R.id.goods_name));
        assertEquals("脐橙", ((EditText) a.findViewById(R.id.edit_search)).getText().toString());
        // The server state shows the search was counted: the first hot word is at 121 and the new
        // word "鸡" sits at index 4.
        assertEquals(121, server.state.hotWords.get(0).count);
        assertEquals("鸡", server.state.hotWords.get(4).word);
    }

    @Test
    public void routeKeywordSearchesAtOnceAndPagesToTheEnd() throws Exception {
        // 21 goods named "试吃梨 0" to "试吃梨 20" in category 12.
        addGoods(21, "12", "试吃梨");
        GoodsSearchActivity a = open(route("taocz://searchgoodslist?keyword=试吃梨"));
        ListView results = a.findViewById(R.id.grid_goods_search_result);
        waitFor(() -> results.getCount() == 21);
        assertEquals("试吃梨", ((EditText) a.findViewById(R.id.edit_search)).getText().toString());
        results.setSelection(20);
        // Paging must stop at 21 with a goods row last, the 21st goods.
        waitFor(() -> results.getCount() == 21 && results.getLastVisiblePosition() == 20
                && results.getChildAt(results.getChildCount() - 1) instanceof SmgItem);
        assertEquals("试吃梨 20", text(results.getChildAt(results.getChildCount() - 1), R.id.goods_name));
    }

    @Test
    public void emptyKeywordStartsNoSearch() throws Exception {
        GoodsSearchActivity a = open(route("taocz://searchgoodslist"));
        waitFor(() -> ((AddWordView) a.findViewById(R.id.hot_words)).getChildCount() == 4);
        // A keyword of spaces only must start nothing: no loading dialog, no history entry, and
        // the results stay invisible.
        search(a, "   ");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());
        assertEquals(0, history(a).getCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.grid_goods_search_result).getVisibility());
    }

    @Test
    public void searchHistoryIsKeptAcrossVisitsAndCleared() throws Exception {
        GoodsSearchActivity a = open(route("taocz://searchgoodslist"));
        search(a, "鸡");
        search(a, "牛奶");
        // Repeating a word adds no second entry and moves it back to the top, so the kept order is
        // the repeated word, then the other.
        search(a, "鸡");
        a.finish();

        GoodsSearchActivity again = open(route("taocz://searchgoodslist"));
        ListAdapter kept = history(again);
        assertEquals(2, kept.getCount());
        assertEquals("鸡", kept.getItem(0));
        assertEquals("牛奶", kept.getItem(1));
        ListView list = again.findViewById(R.id.list_goods_search_history);
        // The footer count follows the history: one while entries exist, none after clearing.
        assertEquals(1, list.getFooterViewsCount());
        again.findViewById(R.id.search_history_clear_btn).performClick();
        assertEquals(0, kept.getCount());
        assertEquals(0, list.getFooterViewsCount());
        // A fresh visit confirms the clear was stored, not only shown.
        assertEquals(0, history(open(route("taocz://searchgoodslist"))).getCount());
    }
}
