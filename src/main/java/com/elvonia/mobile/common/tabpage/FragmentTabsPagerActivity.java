/*
 * Hosts a TabPagerFragment taken from its layout, adds tabs through it and keeps the horizontal
 * tab strip scrolled toward the selected tab. The fragment forwards tab changes and ViewPager page
 * events back here, so onPageSelected runs after the tab host has already switched. The current
 * tab tag is saved under "tab" and reselected when the activity is re-created.
 */
package com.elvonia.mobile.common.tabpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.taocz.R;

public class FragmentTabsPagerActivity extends LKTitleBarActivity implements
        ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    protected TabPagerFragment tabFragment;
    private HorizontalScrollView tabScrollView;
    TabWidget tabWidget;
    private int screenWidth;
    private int tabCount;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initContentView();
        new Fragment();
        // The fragment must already exist in the layout set by initContentView, so initContentView
        // has to run first or the lookup returns null.
        this.tabFragment = ((TabPagerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.viewer));
        this.tabFragment.setTabChangeListener(this);
        this.tabFragment.setPageChangeListener(this);
        if (bundle != null) {
            this.tabFragment.getTabHost().setCurrentTabByTag(
                    bundle.getString("tab"));
        }
        // Looked up through the activity, so the view may sit inside the fragment's inflated
        // layout.
        this.tabScrollView = (HorizontalScrollView) findViewById(R.id.tab_scroll);
        // The tab widget only exists once the fragment's view has been created.
        this.tabWidget = this.tabFragment.getTabHost().getTabWidget();
        this.screenWidth = AppHelper.getLocationStore().getWidth();
        this.tabCount = 0;
    }

    /**
     * Subclasses may supply another layout, but it must still contain the R.id.viewer fragment and
     * an R.id.tab_scroll view.
     */
    protected void initContentView() {
        super.setContentView(R.layout.tab_pager_fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("tab", this.tabFragment.getTabHost()
                .getCurrentTabTag());
    }

    /**
     * Rejects a null title before delegating; the Fragment overload leaves that check to the
     * fragment.
     */
    public void addTab(String title, int layoutId, Class<?> clazz, Bundle bundle) {
        if (title == null) {
            throw new IllegalArgumentException("title cann't be null!");
        }
        this.tabFragment.addTab(title, layoutId, clazz, bundle);
    }

    public void addTab(String title, int layoutId, Fragment fragment,
                       Bundle bundle) {
        this.tabFragment.addTab(title, layoutId, fragment, bundle);
        this.tabCount = (1 + this.tabCount);
    }

    public void clearTabs() {
        this.tabFragment.getTabsAdapter().clearTabs();
    }

    public void onTabChanged(String s) {
    }

    /**
     * Example: tab widths 120, 150 and 90 with position 2 give an offset of 270 minus 90, so the
     * strip scrolls to x 180 and the previous tab stays partly in view.
     */
    public void onPageSelected(int position) {
        // Scroll the tab strip so the selected tab comes into view
        int offset = getTabOffset(position)
                - this.tabWidget.getChildTabViewAt(position).getWidth();
        this.tabScrollView.smoothScrollTo(offset, 0);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void hideTabWidget() {
        this.tabFragment.hideTabWidget();
    }

    public void enableWrapContentTabs(){
        this.tabFragment.enableWrapContentTabs();
    }

    /**
     * Sums the widths of every tab before position, so position 0 yields 0. The widths come from
     * layout and read as 0 before the tabs have been measured.
     */
    public int getTabOffset(int position) {
        int offset = 0;
        int start = 0;
        while (true) {
            if (start >= position) {
                return offset;
            }
            offset += this.tabWidget.getChildTabViewAt(start).getWidth();
            ++start;
        }
    }
}
