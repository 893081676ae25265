/*
 * Hosts fragments inside a TabHost: onCreate inflates the tab layout, sets up the host and creates
 * a FragmentTabHelper that listens for tab changes. addTab registers each tab with the helper. The
 * helper swaps fragments in the R.id.realtabcontent container by hiding the previous one and
 * showing or creating the new one. The current tab tag is saved and restored through the
 * instance-state bundle, and onTabSwitched is the subclass hook called after every tab change.
 */
package com.elvonia.mobile.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.elvonia.log.Logger;
import com.elvonia.mobile.common.tabpage.TabIndicatorBuilder;
import com.elvonia.taocz.R;

import java.util.HashMap;

/**
 * 此类作用是将activity用Tab Widget的形式包装起来。子控件用Fragment来实现
 *
 */
public class TabFragmentActivity extends LKTitleBarActivity {
    private static final String TAG = TabFragmentActivity.class.getSimpleName();
    /**
     * Static, so the TabHost seen from anywhere is the one of the most recently created instance.
     */
    public static TabHost tabHost;
    protected FragmentTabHelper tabManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        tabManager = new FragmentTabHelper(this, tabHost, R.id.realtabcontent);
        // Passing 0 keeps the default background, since only positive ids are applied.
        setTabWidgetBackground(0);
    }

    protected void initContentView() {
        super.setContentView(R.layout.fragment_tabs);
    }


    protected void setContentLayout(int layoutResId) {
        super.setContentView(layoutResId);
    }

    /***
     * 添加Tab标签
     *
     * @param title     标签标题
     */
    public void addTab(String title, int layoutId, Class<?> fragment, Bundle arguments) {
        // The title doubles as the tab tag used for lookup and as the fragment tag.
        if (title == null)
            throw new IllegalArgumentException("title cann't be null!");

        tabManager.addTab(
                tabHost.newTabSpec(title).setIndicator(
                        new TabIndicatorBuilder(this, title, layoutId).createIndicatorView(tabHost)),
                fragment, arguments);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reselects the tab that onSaveInstanceState stored under the key tab.
        tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", tabHost.getCurrentTabTag());
    }

    /**
     * Empty hook that runs after every onTabChanged, even when the tab stayed the same.
     */
    public void onTabSwitched(String tabId) {

    }

    protected void setTabWidgetBackground(int resId) {
        if (resId > 0)
            tabHost.getTabWidget().setBackgroundResource(resId);
    }

    /**
     * 管理 TabHost 中的各个 Tab：切换 Tab 时隐藏上一个 Fragment，
     * 显示新 Tab 的 Fragment，尚未创建时先创建并添加。
     */
    public static class FragmentTabHelper implements TabHost.OnTabChangeListener {
        private final TabFragmentActivity activity;
        private final TabHost tabHost;
        private final HashMap<String, TabInfo> tabInfos = new HashMap<String, TabInfo>();
        private final int containerId;
        TabInfo lastTab;

        public FragmentTabHelper(TabFragmentActivity activity, TabHost tabHost, int containerId) {
            this.activity = activity;
            this.tabHost = tabHost;
            this.containerId = containerId;
            this.tabHost.setOnTabChangedListener(this);
        }

        /**
         * The tab content is a zero-size placeholder; the real view is the fragment placed in
         * containerId.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabContentFactory(activity));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            // After recreation the fragment manager may already hold a fragment with this tag; it
            // is reused and hidden so that only the selected tab's fragment is visible.
            info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.hide(info.fragment);
                ft.commitAllowingStateLoss();
            }
            // Stored before tabHost.addTab, because adding the first tab makes TabHost select it,
            // which calls onTabChanged and needs this entry.
            tabInfos.put(tag, info);

            tabHost.addTab(tabSpec);
        }

        @Override
        public void onTabChanged(String tabId) {
            TabInfo newTab = tabInfos.get(tabId);
            // Reselecting the current tab skips the transaction.
            if (lastTab != newTab) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

                if (lastTab != null && lastTab.fragment != null) {
                    ft.hide(lastTab.fragment);
                }

                // 显示fragment
                if (newTab != null) {
                    // The first visit creates the fragment from its class and arguments and adds
                    // it under the tab tag, which lets addTab find it again after recreation;
                    // later visits just show it.
                    if (newTab.fragment == null) {
                        newTab.fragment = Fragment.instantiate(activity, newTab.clazz.getName(),
                                newTab.args);
                        ft.add(containerId, newTab.fragment, newTab.tag);
                        Logger.info(TAG, "onTabChanged with tabId:" + tabId + ", newTab.fragment is null" + ", newTab.tag is " + newTab.tag);
                    } else {
                        ft.show(newTab.fragment);
                        Logger.info(TAG, "onTabChanged with tabId:" + tabId + ", show fragment success");
                    }
                } else {
                    Logger.info(TAG, "onTabChanged with tabId:" + tabId + ", newTab is null");
                }
                lastTab = newTab;
                // Allowing state loss keeps a switch after onSaveInstanceState from throwing.
                ft.commitAllowingStateLoss();
                activity.getFragmentManager().executePendingTransactions();
            }
            activity.onTabSwitched(tabId);
        }

        /**
         * 为每个 Tab 提供一个空的占位 View
         *
         */
        static class DummyTabContentFactory implements TabHost.TabContentFactory {
            private final Context context;

            public DummyTabContentFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Per-tab record holding the tag, fragment class and arguments, plus the fragment once
         * created or found.
         */
        static final class TabInfo {
            private final String tag;
            private final Class<?> clazz;
            private final Bundle args;
            private Fragment fragment;

            TabInfo(String tag, Class<?> clazz, Bundle args) {
                this.tag = tag;
                this.clazz = clazz;
                this.args = args;
            }
        }
    }


}
