/*
 * Shows a list of goods for a type given in the launching intent's data URI. onCreate proceeds
 * only when the URI host is "operationgoodslist" and the "type" query value is non-empty. It then
 * inflates the layout, hides the default title view, sets the title from the "title" query value
 * and asks the embedded fragment to load goods of that type. In any other case no content view is
 * set.
 */
package com.elvonia.mobile.business.goods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.common.tabpage.FragmentTabsPagerActivity;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

public class GoodsListActivity extends FragmentTabsPagerActivity {

    private static final String OPERATION_HOST = "operationgoodslist";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TYPE = "type";
    private String title;
    private String goodsType;
    private FragmentRecommendedGoodsList goodsListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent must run first because it fills title and goodsType; a matching host with an
        // empty type still skips setup.
        if (parseIntent() && !TextUtils.isEmpty(goodsType)) {
            setContentView(R.layout.activity_goods_list);
            initFragment();
            setTitleText(title);
            goodsListFragment.loadGoods(goodsType);
        }
    }

    private boolean parseIntent() {
        Uri uri = getIntent().getData();
        // Without a data URI a toast is shown and false is returned, so the screen gets no
        // content.
        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        }
        if (OPERATION_HOST.equals(uri.getHost())) {
            title = uri.getQueryParameter(KEY_TITLE);
            goodsType = uri.getQueryParameter(KEY_TYPE);
            return true;
        }
        return false;
    }

    private void initFragment() {
        findViewById(R.id.current_title).setVisibility(View.GONE);
        // The fragment is declared in the layout, so this lookup only works after setContentView.
        goodsListFragment = (FragmentRecommendedGoodsList) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_goods_list);
    }

    private void launchTargetPage() {
        // Opens the goods search list page through the router.
        Intent intent = Router.searchGoodsList().getIntent();
        startActivity(intent);
    }
}
