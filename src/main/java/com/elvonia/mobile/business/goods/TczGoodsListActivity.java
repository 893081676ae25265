/*
 * Opens from a data URI whose host chooses one of two modes, so parseIntent must run before either
 * mode reads the fields it fills. In category mode the activity adds a search button and sends one
 * grid request to get the category's operation list. It then builds one GoodsFragment tab per
 * entry, each with a cateId and subCateId bundle, or a single tab with the tab bar hidden when
 * there is no list. In operation mode it switches to another layout and passes the type to the
 * recommended-goods fragment, which does its own loading. The goods of each tab are loaded by that
 * tab's GoodsFragment.
 */
package com.elvonia.mobile.business.goods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.business.cart.CartBarFragment;
import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.common.tabpage.FragmentTabsPagerActivity;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.GoodsGridRequest;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class TczGoodsListActivity extends FragmentTabsPagerActivity {
    private static final String CATEGORY_GOODS_HOST = "categorygoodslist";
    private static final String OPERATION_GOODS_HOST = "operationgoodslist";

    private static final String QUERY_ID = "id";
    private static final String QUERY_TITLE = "title";
    private static final String QUERY_TYPE = "type";
    private static final String QUERY_NAME = "name";

    private String categoryId;
    private String categoryName;
    private String operationType;
    private String operationTitle;
    private String extraName;

    private boolean flag=false;
    private ImageView headerImage;
    private TextView titleView;
    private FragmentRecommendedGoodsList recommendedFragment;
    private GoodsFragment goodsFragment;
    private CartBarFragment cartBarFragment;
    private CategoryListFragment categoryListFragment;
    private ScrollView scrollView;
    private View divider;

    private List<OperationInfo> operationInfos;

    private String errorMessage;

    private GoodsGridRequest goodsRequest;
    private int pageNum = 1;
    private int pageSize = 1;

	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();

        // An empty operationType selects category mode, and that includes a failed parse (no URI
        // or an unknown host), which leaves categoryId and categoryName null.
        if (TextUtils.isEmpty(operationType)) {
            setupHeader();
            setTitleText(categoryName);
            loadCategoryGoods(categoryId);
        } else {
            // Replaces the tab pager layout set in initContentView; initViews must follow because
            // it looks up fragments that exist only in this layout.
            setContentView(R.layout.activity_tcz_goods_list);
            initViews();
            setTitleText(operationTitle);
            recommendedFragment.loadGoods(operationType);

        }
    }

    @Override
    protected void initContentView() {
        // The default tab pager layout with a cart bar, which category mode keeps.
        super.setContentView(R.layout.tab_pager_fragment_cartbar);
    }

    private boolean parseIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        }

        if (CATEGORY_GOODS_HOST.equals(uri.getHost())) { // 分类
            categoryId = uri.getQueryParameter(QUERY_ID);
            categoryName = uri.getQueryParameter(QUERY_NAME);
            // Cleared so onCreate takes the category path for this host.
            operationType = null;

        } else if (OPERATION_GOODS_HOST.equals(uri.getHost())) { // 运营
            operationTitle = uri.getQueryParameter(QUERY_TITLE);
            operationType = uri.getQueryParameter(QUERY_TYPE);
        } else {
            return false;
        }

        return true;
    }

    private void setupHeader() {

        getTitleBar().setRightButton("", R.drawable.icon_search_max,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearch();
                    }
                });
        goodsFragment = (GoodsFragment) getSupportFragmentManager().findFragmentById(R.id.tab_goods_gridview);
        // Removes the background of the tab strip.
        tabFragment.getTabHost().findViewById(android.R.id.tabs)
                .setBackgroundDrawable(null);
    }

    private void initViews() {
        findViewById(R.id.current_title).setVisibility(View.GONE);

        scrollView = (ScrollView) findViewById(R.id.scrollview_goods_list);

        recommendedFragment = (FragmentRecommendedGoodsList) getSupportFragmentManager()
                                                                   .findFragmentById(R.id.fragment_goods_list);
        categoryListFragment = (CategoryListFragment) getSupportFragmentManager()
                                                              .findFragmentById(R.id.fragment_category_list);

        cartBarFragment = (CartBarFragment) getSupportFragmentManager()
                                                    .findFragmentById(R.id.fragment_cart_bar);

        // The category list fragment starts hidden.
        getSupportFragmentManager().beginTransaction().hide(categoryListFragment)
                                         .commit();
    }
    private void openSearch() {
        Intent intent = Router.search().getIntent();
        startActivity(intent);
    }

    /**
     * 分类的商品列表
     */
    public void loadCategoryGoods(final String categoryId) {
        if (goodsRequest != null) {
            goodsRequest.cancel();
        }

        GoodsGridRequest.Input input = new GoodsGridRequest.Input();
        input.cateId = categoryId;
        input.subCateId =  "0";
        // Here showSubCatelist is "1", while GoodsFragment passes "0"; the success handler reads
        // the operationInfo list from this response to build the tabs.
        input.showSubCatelist="1";
        input.pageNum = pageNum;
        input.pageSize = pageSize;
        
        // The loading indicator stays up until one of the two callbacks dismisses it.
        showLoading("加载中");

        goodsRequest = new GoodsGridRequest(this, input,
                GoodsGridRequest.Response.class);

        sendRequest(goodsRequest,
                new RequestListener<GoodsGridRequest.Response>() {

                    @Override
                    public void onSuccess(BaseRequest request,
                                          GoodsGridRequest.Response response) {
                    	goodsRequest=null;
                        dismissLoading();
                        pageNum++;
      
                        if (response.operationInfo != null && response.operationInfo.operationInfoList != null) {
                            operationInfos = response.operationInfo.operationInfoList;
                            int index = response.operationInfo.index;
                            // Existing tabs are cleared first so that a repeated response does not
                            // duplicate them.
                            clearTabs();
                            for (OperationInfo ope : operationInfos) {
                            	 Bundle bundle = new Bundle();
                            	 // The subcategory id is the text between the first and second '='
                            	 // of the entry's url, for example a url ending "subCateId=12"
                            	 // gives "12".
                            	 String [] temp_array = ope.url.split("=");
                            	 bundle.putString("cateId", categoryId);
                            	 bundle.putString("subCateId",temp_array[1]);
                                 addTab(ope.title, R.layout.tab_indicator_holo_gray,
                                         GoodsFragment.class, bundle);
                             
                            }
                            // The tab is selected after all tabs exist, so the server's index has
                            // to fall within the number of entries added.
                            tabFragment.getTabHost().setCurrentTab(index);
                        } else {
                        	// Without an operation list a single tab is added with no subCateId,
                        	// so its GoodsFragment sends a null subcategory.
                        	Bundle bundle = new Bundle();
                        	bundle.putString("cateId", categoryId);
                            addTab(categoryName, R.layout.tab_indicator_holo_gray,
                                    GoodsFragment.class, bundle);
                            // The tab bar is hidden because only one tab exists.
                            tabFragment.hideTabWidget();
                        }
                      
                    }

                    @Override
                    public void onError(BaseRequest request,
                                          int responseCode, String message) {
                        goodsRequest = null;
                        dismissLoading();
                        // Failure records and shows the message; no tabs are added.
                        errorMessage = TextUtils.isEmpty(message) ? "网络请求出错" : message;
                        showToast(errorMessage);
                    }
                });
    }

}
