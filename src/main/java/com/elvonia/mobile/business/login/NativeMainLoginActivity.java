/*
 * Login home screen holding two pages in a ViewPager: phone login at index 0 and account login at
 * index 1, with two tabs and a sliding underline. onCreate takes the login callback before
 * building views, so both pages can read it from this activity when their views are created. Tab
 * clicks only move the pager. The page change listener recolours the tabs, animates the underline
 * between two x offsets measured from the screen width, and remembers the selected index. The
 * title bar's register button opens the registration route and closes this screen.
 */
package com.elvonia.mobile.business.login;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.MyFragmentPagerAdapter;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

import java.util.ArrayList;

/**
 * @Description: 原生登录页面（登录主页）
 */
public class NativeMainLoginActivity extends LKTitleBarActivity {

    /**
     * TAB的个数
     */
    public final static int PAGE_COUNT = 2;

    private ArrayList<Fragment> fragments;
    PhoneLoginActivity phoneFragment; // 手机登录页面对象
    AccountLoginActivity accountFragment; // 账号登录页面对象
    private ViewPager viewPager;
    private TextView tabPhone; // 手机号登录tab
    private TextView tabAccount; // 账号登录tab
    private ImageView bottomLine; // 指示器
    private int tabOffsetLeft = 0; // 指示区域偏移x坐标
    private int tabOffsetRight; // 右侧tab指示区域x坐标
    private int bottomLineWidth; // 指示器的宽度
    private int selectedIndex = 0; // 设置指示区域的默认位置
    Animation indicatorAnimation = null;
    Resources resources;
    /**
     * The login callback, taken once here and shared by both pages.
     */
    AppHelper.Callback loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nativelogin);
        setTitleText("用户登录");
        // Must be set before initViews adds the fragments, because each fragment reads this field
        // when its view is created.
        loginCallback = AppHelper.takeCallback(); // 登陆回调取消息
        initViews();

    }

    private void initViews() {
        resources = getResources();
        measureIndicator();
        initTabs();
        initPager();
        /** 初始化指示器位置 **/
        Animation animation = new TranslateAnimation(tabOffsetRight, tabOffsetLeft, 0, 0);
        tabAccount.setTextColor(resources.getColor(R.color.T1));
        animation.setFillAfter(true);
        animation.setDuration(300);
        bottomLine.startAnimation(animation);

        TextView rightView = new TextView(getApplicationContext()); // 标题栏右侧注册按钮
        rightView.setText("注册");
        rightView.setTextColor(getResources().getColor(R.color.white));
        getTitleBar().setRightView(rightView, "注册", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mIntent = Router.register().getIntent();
                startActivity(mIntent);
                // Finishing here removes the login screen from the back stack, so leaving
                // registration does not come back to it.
                NativeMainLoginActivity.this.finish();
            }
        });
    }

    /**
     * Measures the indicator; it must run before the first animation, which reads both offsets.
     */
    private void measureIndicator() {
        // 初始化指示器
        bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        bottomLineWidth = bottomLine.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the underline in the left half of the screen: a 1080 px screen and a 200 px line
        // give (540 - 200) / 2 = 170. The right offset adds half the width, 540 + 170 = 710, the
        // same spot in the right half.
        tabOffsetLeft = (screenW / 2 - bottomLineWidth) / 2;
        tabOffsetRight = screenW / 2 + tabOffsetLeft;
    }

    /**
     * 初始化TAB
     */
    private void initTabs() {

        tabPhone = (TextView) findViewById(R.id.tv_tab_1);
        tabAccount = (TextView) findViewById(R.id.tv_tab_2);

        // The indices follow the order in which initPager adds the fragments: phone first, account
        // second.
        tabPhone.setOnClickListener(new TabClickListener(0));
        tabAccount.setOnClickListener(new TabClickListener(1));
    }

    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * 初始化ViewPager及登录页面
     */
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList<Fragment>();
        accountFragment = new AccountLoginActivity(); // 账号登录页面
        phoneFragment = new PhoneLoginActivity();   // 手机号登录页面
        // This insertion order sets the page indices used by the tabs and by onPageSelected.
        fragments.add(phoneFragment);
        fragments.add(accountFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0); // 设置原始位置为0
    }

    @Override
    public void onResume() {
        // When the account page was the last one selected, the phone tab is set back to the
        // unselected colour on return.
        if (selectedIndex == 1) {
            tabPhone.setTextColor(resources.getColor(R.color.T2));
        }
        
        super.onResume();
    }
    
    /**
     * 页面切换时移动指示器并更新tab颜色
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:

                    // A new underline animation is built only when the page really changes side;
                    // the selected tab always gets K1 and the other one T2.
                    if (selectedIndex == 1) {
                        indicatorAnimation =
                                new TranslateAnimation(tabOffsetRight, tabOffsetLeft, 0, 0);
                        tabAccount.setTextColor(resources.getColor(R.color.T2));
                    }
                    tabPhone.setTextColor(resources.getColor(R.color.K1));

                    break;

                case 1:

                    if (selectedIndex == 0) {

                        indicatorAnimation =
                                new TranslateAnimation(tabOffsetLeft, tabOffsetRight, 0, 0);
                        tabPhone.setTextColor(resources.getColor(R.color.T2));
                    }
                    tabAccount.setTextColor(resources.getColor(R.color.K1));
                    break;
            }
            // Stored before the animation starts, so the next selection compares against this
            // page.
            selectedIndex = index; // 设置指示器坐标
            indicatorAnimation.setFillAfter(true);
            indicatorAnimation.setDuration(300); // 设置动画时间
            bottomLine.startAnimation(indicatorAnimation); // 启动指示器动画
        }
    }
}
