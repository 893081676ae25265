/*
 * Keeps a TabHost tab strip and a ViewPager in step, with the nested TabsAdapter serving one page
 * per tab. Tapping a tab reaches onTabChanged, which moves the pager; swiping the pager reaches
 * TabsAdapter.onPageSelected, which moves the tab host, and both paths forward to listeners set by
 * the hosting activity. The adapter's list of tab entries and the tab host's tabs are appended
 * together, so a tab's index is also its page position. After every data change the adapter sizes
 * the tab views in one of three width modes.
 */
package com.elvonia.mobile.common.tabpage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.elvonia.util.DisplayUtils;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.taocz.R;

import java.util.ArrayList;

public class TabPagerFragment extends LKBaseFragment implements
        TabHost.OnTabChangeListener {
    /**
     * Width divisor in the even and fixed modes: at most this many tabs share the screen width.
     */
    private static final int maxVisibleTabs = 4;
    protected TabHost tabHost;
    protected ViewPager viewPager;
    protected TabsAdapter tabsAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabHost.OnTabChangeListener tabChangeListener;
    public HorizontalScrollView tabScrollView;

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle bundle) {
        return inflater.inflate(R.layout.tabs_pager_fragment, viewGroup, false);
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public TabHost getTabHost() {
        return this.tabHost;
    }

    public TabsAdapter getTabsAdapter() {
        return this.tabsAdapter;
    }

    /**
     * The adapter is created here, so addTab, enableWrapContentTabs and onTabChanged need this to
     * have run first or they meet a null tabsAdapter.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        this.tabHost = ((TabHost) view.findViewById(android.R.id.tabhost));
        this.tabScrollView = ((HorizontalScrollView) view.findViewById(R.id.tab_scroll));
        tabHost.setup();
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager = ((ViewPager) view.findViewById(R.id.pager));
        // The adapter constructor installs itself as the pager's adapter and page change listener.
        this.tabsAdapter = new TabsAdapter(this, this.tabHost, this.viewPager, tabScrollView);
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            // Reselects the saved tab; the tabs must already be added again by then or the tag
            // matches nothing.
            this.tabHost.setCurrentTabByTag(bundle.getString("tab"));
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("tab", this.tabHost.getCurrentTabTag());
    }

    public void hideTabHost() {
        if (this.tabsAdapter != null) {
            (this.tabsAdapter).hideTabHost();
        }
    }

    /**
     * The title doubles as the tab tag, which is what the saved state stores and restores.
     */
    public void addTab(String title, int layoutId, Class<?> clazz, Bundle bundle) {
        if (title == null) {
            throw new IllegalArgumentException("title cann't be null!");
        }
        this.tabsAdapter.addTab(
                this.tabHost.newTabSpec(title).setIndicator(
                        new TabIndicatorBuilder(getActivity(), title, layoutId)
                                .createIndicatorView(this.tabHost)), clazz,
                bundle);
    }

    public void hideTabWidget() {
        // GONE, not INVISIBLE, so the strip takes no space.
        getTabHost().getTabWidget().setVisibility(View.GONE);
    }

    public void enableWrapContentTabs() {
        // Wrap-content is checked first in notifyDataSetChanged, so fixed width is also cleared to
        // keep the modes apart.
        tabsAdapter.setFixedWidth(false);
        tabsAdapter.setWrapContent(true);
    }

    public void addTab(String title, int layoutId, Fragment fragment,
                       Bundle bundle) {
        if (title == null) {
            throw new IllegalArgumentException("title cann't be null!");
        }
        this.tabsAdapter.addTab(
                this.tabHost.newTabSpec(title).setIndicator(
                        new TabIndicatorBuilder(getActivity(), title,
                                layoutId).createIndicatorView(this.tabHost)),
                fragment, bundle);
    }

    public void setTabsAdapter(TabsAdapter tabsAdapter) {
        this.tabsAdapter = tabsAdapter;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void onTabChanged(String s) {
        // The index of the new tab is also its page position.
        int position = this.tabHost.getCurrentTab();
        // Reapplies the tab widths for the current mode before the page moves.
        this.tabsAdapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(position);
        if (this.tabChangeListener != null) {
            // Forwarded after the pager has been moved.
            this.tabChangeListener.onTabChanged(s);
        }
    }

    public void setTabChangeListener(TabHost.OnTabChangeListener onTabChangeListener) {
        this.tabChangeListener = onTabChangeListener;
    }

    /**
     * Pager adapter holding one TabInfo per tab and acting as the ViewPager's page listener,
     * relaying page events to the fragment's pageChangeListener when one is set.
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final FragmentActivity activity;
        private final HorizontalScrollView tabScrollView;
        private final TabPagerFragment fragment;
        private final TabHost tabHost;
        private final ViewPager viewPager;
        /**
         * Appended in step with tabHost.addTab; clearTabs empties both.
         */
        private final ArrayList<TabInfo> tabInfos = new ArrayList<>();
        private boolean wrapContent = false;
        private boolean fixedWidth = false;


        public TabsAdapter(TabPagerFragment fragment, TabHost tabHost, ViewPager viewPager, HorizontalScrollView tabScrollView) {
            // Uses the fragment's child manager, so the pages belong to this fragment rather than
            // to the activity.
            super(fragment.getChildFragmentManager());
            this.fragment = fragment;
            this.activity = fragment.getActivity();
            this.tabHost = tabHost;
            this.viewPager = viewPager;
            // Same listener as onViewCreated registered, so tab taps still reach
            // TabPagerFragment.onTabChanged.
            this.tabHost.setOnTabChangedListener(fragment);
            this.viewPager.setAdapter(this);
            this.viewPager.setOnPageChangeListener(this);
            this.tabScrollView = tabScrollView;

        }


        /**
         * Clears both lists before notifying so getCount and the tab widget agree on zero tabs.
         */
        public void clearTabs() {
            this.tabInfos.clear();
            this.tabHost.clearAllTabs();
            notifyDataSetChanged();
        }

        public void hideTabHost() {
            if (this.tabHost != null) {
                this.tabHost.setVisibility(View.GONE);
            }
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle bundle) {

            // The TabHost wants content for each tab, but the real page lives in the ViewPager, so
            // each tab gets an empty placeholder view.
            tabSpec.setContent(new TabViewFactory(this.activity));
            String tabTag = tabSpec.getTag();
            TabInfo info = new TabInfo(tabTag, fragmentClass, bundle);
            this.tabInfos.add(info);
            this.tabHost.addTab(tabSpec);
            // A tab host hidden by hideTabHost becomes visible again when a class-based tab is
            // added.
            if (this.tabHost.getVisibility() == View.GONE) {
                this.tabHost.setVisibility(View.VISIBLE);
            }

            notifyDataSetChanged();
        }


        public void addTab(TabHost.TabSpec tabSpec, Fragment fragment,
                           Bundle bundle) {
            tabSpec.setContent(new TabViewFactory(this.activity));
            String tabTag = tabSpec.getTag();
            TabInfo info = new TabInfo(tabTag, fragment, bundle);
            this.tabInfos.add(info);
            this.tabHost.addTab(tabSpec);
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return this.tabInfos.size();
        }

        /**
         * FragmentPagerAdapter calls this only when its manager has no fragment for that position
         * yet. A tab added with an instance returns that instance and its bundle is not used here;
         * a class-based tab gets a new fragment built from the class name with the stored bundle
         * as arguments.
         */
        @Override
        public Fragment getItem(int position) {
            TabInfo info = this.tabInfos.get(position);
            return info.fragment != null ? info.fragment : Fragment.instantiate(
                    this.activity, info.fragmentClass.getName(),
                    info.args);

        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (this.fragment.pageChangeListener != null) {
                this.fragment.pageChangeListener.onPageScrolled(position,
                        positionOffset, positionOffsetPixels);
            }
        }

        public void onPageSelected(int position) {
            TabWidget tabWidget = this.tabHost.getTabWidget();
            int oldFocusability = tabWidget.getDescendantFocusability();
            // Block descendant focus while the tab host switches tabs
            tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // setCurrentTab fires onTabChanged, which also sets the pager to the same position.
            this.tabHost.setCurrentTab(position);
            // Restores the focus mode that was in place before, whatever it was.
            tabWidget.setDescendantFocusability(oldFocusability);
            if (this.fragment.pageChangeListener != null) {
                this.fragment.pageChangeListener.onPageSelected(position);
            }

        }

        public void onPageScrollStateChanged(int state) {

            if (this.fragment.pageChangeListener != null) {
                this.fragment.pageChangeListener.onPageScrollStateChanged(state);
            }

        }

        /**
         * Width mode priority: wrapContent, then fixedWidth, and an even split when both flags are
         * false, which is the default.
         */
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (wrapContent) {
                measureWrapContentTabs();
            } else if (fixedWidth) {
                layoutFixedWidth();
            } else {
                distributeTabWidths();
            }

        }

        public void setWrapContent(boolean wrapContent) {
            this.wrapContent = wrapContent;
        }

        public void setFixedWidth(boolean fixedWidth) {
            this.fixedWidth = fixedWidth;
        }

        /**
         * Divides the screen width among up to four tabs. Example: on a 1080 px screen, 3 tabs get
         * 360 each; 6 tabs get 270 each, 1620 in total, so the strip scrolls.
         */
        private void distributeTabWidths() {
            TabWidget tabWidget = this.tabHost.getTabWidget();
            int visibleTabs = Math.min(tabWidget.getTabCount(), maxVisibleTabs);
            // No tabs means nothing to size and avoids dividing by zero.
            if (visibleTabs == 0) {
                return;
            }
            int tabWidth = DisplayUtils.getScreenWidth(this.activity) / visibleTabs;
            for (int i = 0; i < tabWidget.getTabCount(); ++i) {
                View tab = tabWidget.getChildTabViewAt(i);
                ViewGroup.LayoutParams params = tab.getLayoutParams();
                params.width = tabWidth;
                tab.setLayoutParams(params);
            }
        }

        /**
         * Gives each tab its natural width, makes the tab widget exactly as wide as all the tabs
         * together, and limits the scroll view to the screen width.
         */
        private void measureWrapContentTabs() {
            TabWidget tabWidget = this.tabHost.getTabWidget();
            if (tabWidget.getTabCount() == 0) {
                return;
            }
            int maxScreenWidth = DisplayUtils.getScreenWidth(this.activity);
            ViewGroup.LayoutParams scrollViewParams = this.tabScrollView
                    .getLayoutParams();
            // Its height is read before the widget's params are replaced below and is reused for
            // every tab.
            ViewGroup.LayoutParams tabWidgetParams = tabWidget
                    .getLayoutParams();

            int totalTabsW = 0;
            for (int i = 0; i < tabWidget.getTabCount(); ++i) {
                View tab = tabWidget.getChildTabViewAt(i);
                // With UNSPECIFIED, each tab is measured at its natural width with 12dp padding on
                // each side.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                tab.setPadding(DisplayUtils.dip2px(this.activity, 12.0f), tab.getPaddingTop(),
                        DisplayUtils.dip2px(this.activity, 12.0f), tab.getPaddingBottom());

                tab.measure(widthSpec, heightSpec);
                int measuredTabW = tab.getMeasuredWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        measuredTabW, tabWidgetParams.height);
                tab.setLayoutParams(layoutParams);
                // Example: tabs measuring 200, 300 and 250 sum to 750, so on a 1080 px screen the
                // scroll view is 750 wide and nothing scrolls; a total of 1200 would give 1080 and
                // leave the rest scrollable.
                totalTabsW += measuredTabW;
            }

            tabWidget.setLayoutParams(new LinearLayout.LayoutParams(totalTabsW,
                    tabWidgetParams.height));

            scrollViewParams.width = totalTabsW > maxScreenWidth ? maxScreenWidth
                    : totalTabsW;
            this.tabScrollView.setLayoutParams(scrollViewParams);

        }

        /**
         * Every tab gets a quarter of the screen width, and the scroll view is as wide as the tabs
         * but no wider than four of them.
         */
        private void layoutFixedWidth() {
            TabWidget tabWidget = this.tabHost.getTabWidget();
            // Integer division drops any remainder, e.g. 1082 / 4 gives 270.
            int tabWidth = DisplayUtils.getScreenWidth(this.activity) / maxVisibleTabs;

            // layout tabScrollView
            ViewGroup.LayoutParams scrollViewParams = this.tabScrollView.getLayoutParams();
            // Example with tabWidth 270: 2 tabs give 540 and 6 tabs give 1080; with no tabs the
            // width is 0.
            scrollViewParams.width = Math.min(tabWidget.getTabCount() * tabWidth,
                    tabWidth * maxVisibleTabs);
            this.tabScrollView.setLayoutParams(scrollViewParams);

            for (int i = 0; i < tabWidget.getTabCount(); ++i) {
                View tab = tabWidget.getChildTabViewAt(i);
                ViewGroup.LayoutParams params = tab.getLayoutParams();
                params.width = tabWidth;
                tab.setLayoutParams(params);
            }
        }

        /**
         * Supplies the empty placeholder view used as each tab's content.
         */
        static class TabViewFactory implements TabHost.TabContentFactory {
            private final Context context;

            public TabViewFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(this.context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Exactly one of fragment and fragmentClass is set, depending on which constructor built
         * it, and getItem picks the page source based on that.
         */
        static final class TabInfo {
            private final Fragment fragment;
            private final Bundle args;
            private final Class<?> fragmentClass;

            TabInfo(String tag, Class<?> clazz, Bundle bundle) {
                this.fragmentClass = clazz;
                this.args = bundle;
                this.fragment = null;
            }

            TabInfo(String tag, Fragment fragment, Bundle bundle) {
                this.fragment = fragment;
                this.args = bundle;
                this.fragmentClass = null;
            }
        }
    }
}
