/*
 * Runs a goods search screen where a keyword from the launch Uri, the title-bar edit box, a
 * history row or a hot word all go through doSearch. doSearch records the term in history, clears
 * the paging state and asks for page one. The content area switches between three views that share
 * one spot: the history list with hot words in its header, the paged result list, and an
 * empty-result view. Results grow page by page: while the last response reports more pages, the
 * result adapter ends with a loading cell, and drawing that cell requests the next page. Search
 * history is a JSON string array kept in ACache under a fixed key.
 */
package com.elvonia.mobile.business.goods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.util.JsonUtils;
import com.elvonia.log.Logger;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.newcate.SmgItem;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TransitionHelper;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.data.HotWords;
import com.elvonia.mobile.data.NnewGoodsByIdResult;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GoodsListByKeyRequest;
import com.elvonia.mobile.request.HotWordsRequest;
import com.elvonia.mobile.widget.AddWordView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import org.afinal.simplecache.ACache;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商品搜索页面
 *
 */
public class GoodsSearchActivity extends LKTitleBarActivity {

    private View titleView;
    private EditText searchEdit;
    private Button clearButton;
    private Button cancelButton;
    private View nullDataView;
    private LinearLayout nullDataCouponView;
    private View hotWordsView;
    private AddWordView hotWordsContainer;
    private ListView historyList;
    private View historyFooter;
    private android.widget.ListView resultList;

    private HotWordsRequest hotWordsRequest;
    private HotWords hotWords;

    /**
     * Cache key under which readHistory and saveHistory keep the history JSON array.
     */
    private static final String searchHistoryKey = "com.elvonia.mobile.business.goods.search_history";

    private ArrayAdapter<String> historyAdapter;
    private List<String> searchHistory;
    private SearchResultAdapter resultAdapter;
    private GoodsListByKeyRequest goodsListRequest;
    /**
     * Paging state for the current search. Null means the next loadGoods starts a fresh query at
     * page 1 with 20 per page; each successful response then advances its page by one.
     */
    private GoodsListByKeyRequest.Input goodsListInput;
    /**
     * Last goods response. hasMore reads its has_next flag to decide whether the result list ends
     * with a loading cell.
     */
    private NnewGoodsByIdResult goodsResult;
    //商品列表数据源
    private List<HomeListData.GoodsBean.ListBean> goodsList;

    /**
     * Query parameter read from the launch Uri.
     */
    private static final String keywordParam = "keyword";
    private String keyword;

    private ImageView cartIcon;
    private AddGoodsCartRequest addCartRequest;
    private AddressInfo addressInfo;
    /**
     * Set from the page-1 response, or to 0 when page 1 is empty, and left alone by later pages.
     * It picks the result view versus the empty view.
     */
    private int totalCount;

    /**
     * 使用 Scheme 启动页面时可指定以下参数：
     * @see #keywordParam   查询关键字
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);

        // Order matters here: the title and content views must exist before doSearch runs, because
        // it writes to searchEdit, the history list and the result adapter.
        parseIntent();
        initSearchTitle();
        initContentViews();
        loadHotWords();

        // A null keyword (no Uri) or an empty one leaves the page on history and hot words.
        if (!TextUtils.isEmpty(keyword)) {
            doSearch(keyword);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Without a data Uri this shows a toast, returns false and leaves keyword null. Otherwise
     * keyword is whatever the keyword parameter holds, which may be null.
     */
    private boolean parseIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        } else {
            keyword = uri.getQueryParameter(keywordParam);
        }
        return true;
    }

    private void initSearchTitle() {
        titleView = ((LayoutInflater) this.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_title_view, null);

        searchEdit = (EditText) titleView.findViewById(R.id.edit_search);

        // Returning false does not consume the editor action. doSearch drops blank text, so an
        // empty box starts nothing.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                GoodsSearchActivity.this.doSearch(tv.getText().toString());
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including the setText inside doSearch, switches back to the history
                // view. A search's result view appears only when its response arrives.
                GoodsSearchActivity.this.showSearchHistory();

                if (clearButton != null) {
                    clearButton.setVisibility(TextUtils.isEmpty(searchEdit.getText()) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        clearButton = (Button)titleView.findViewById(R.id.clear_txt_btn);
        // Set once here because the watcher only runs on later edits.
        clearButton.setVisibility(TextUtils.isEmpty(searchEdit.getText()) ? View.INVISIBLE : View.VISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also fires the watcher, which hides this button again.
                searchEdit.setText("");
                searchEdit.requestFocus();
                showSearchHistory();
            }
        });

        cancelButton = (Button) titleView.findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                hideKeyboard();
            }
        });
        // The inflated search bar replaces the default title bar content.
        getTitleBar().setCustomView(titleView);
    }

    private void initContentViews() {

        nullDataView = findViewById(R.id.null_data_view);

        nullDataCouponView = (LinearLayout)findViewById(R.id.null_data_coupon_input);
        // The empty view is a shared layout, so its coupon input is hidden and its text and image
        // are set for search.
        nullDataCouponView.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.null_data_text_view);
        textView.setText("没有搜到您要的商品，搜下别的试试  ");
        ImageView imageView = (ImageView) findViewById(R.id.null_data_img_view);
        imageView.setImageResource(R.drawable.big_fdj);

        // searchHistory is the same list object the history adapter wraps, so changes made in
        // saveToHistory and clearHistory show after notifyDataSetChanged.
        searchHistory = readHistory();

        historyList = (android.widget.ListView)findViewById(R.id.list_goods_search_history);
        // Returning false hides the keyboard without consuming the touch, so scrolling and item
        // clicks still work.
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // The header holds the hot-word area, so hot words scroll together with the history rows.
        View hisHead = getLayoutInflater().inflate(R.layout.search_goods_history_header, null);
        historyFooter = getLayoutInflater().inflate(R.layout.search_goods_history_footer, null);
        historyList.addHeaderView(hisHead);

        hotWordsContainer = (AddWordView) hisHead.findViewById(R.id.hot_words);
        hotWordsView = hisHead.findViewById(R.id.hotwords_view);

        historyAdapter = new ArrayAdapter<String>(this, R.layout.item_search_history, searchHistory);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header. The list wraps the adapter so getItem maps them, and
                // the header or footer yields null, which doSearch ignores.
                GoodsSearchActivity.this.doSearch((String) parent.getAdapter().getItem(position));
            }
        });

        // Local view in the footer; it shadows the title-bar clearButton field.
        TextView clearButton = (TextView) historyFooter.findViewById(R.id.search_history_clear_btn);

        // The footer, which holds the clear button, is shown only while history is non-empty.
        // saveToHistory adds it back and clearHistory removes it.
        if (searchHistory.size() != 0) {
            historyList.addFooterView(historyFooter);
        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

        resultList = (android.widget.ListView)findViewById(R.id.grid_goods_search_result);
        // Same keyboard handling as the history list.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);
        cartIcon = (ImageView)findViewById(R.id.goods_operation_cart);
    }

    private void loadHotWords() {
        // Cancels any pending hot-word request so that only one listener fills the container.
        if (hotWordsRequest != null)
            hotWordsRequest.cancel();

        hotWordsRequest = new HotWordsRequest(this, HotWords.class);
        showLoading("");
        sendRequest(hotWordsRequest, new RequestListener() {

            @Override
            public void onSuccess(BaseRequest request, Object data) {
                dismissLoading();
                hotWordsRequest = null;
                if (data == null) {
                    showShortToast("网络异常");
                } else {

                    hotWords = (HotWords) data;
                    // An empty keyword list hides the whole hot-word area.
                    if (hotWords.keywords.size()==0) {
                        hotWordsView.setVisibility(View.GONE);
                    } else {
                        hotWordsView.setVisibility(View.VISIBLE);
                    }
                    // Each keyword becomes a padded TextView in the container. A click searches
                    // the keyword at the captured index, read from hotWords at click time.
                    for (int i = 0; i < hotWords.keywords.size(); i++) {
                        final TextView hotWordView = new TextView(getBaseContext());
                        hotWordView.setText("     " + hotWords.keywords.get(i).keyword + "     ");
                        hotWordView.setBackgroundResource(R.drawable.hotwordsbackground);
                        hotWordView.setTextColor(getResources().getColor(R.color.T5));
                        hotWordView.setTextSize(15);
                        hotWordsContainer.addView(hotWordView);
                        final int index = i;
                        hotWordView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsSearchActivity.this.doSearch(hotWords.keywords.get(index).keyword);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(BaseRequest request, int errorNo, String message) {
                dismissLoading();
                showToast(message);
                // On failure the message is shown and the hot-word area is hidden.
                hotWordsView.setVisibility(View.GONE);
                hotWordsRequest=null;
            }
        });
    }

    /**
     * The three views share one area, and each show method leaves exactly one of them visible.
     */
    private void showSearchHistory() {
        resultList.setVisibility(View.INVISIBLE);
        historyList.setVisibility(View.VISIBLE);
        nullDataView.setVisibility(View.INVISIBLE);
    }

    private void showResults() {
        resultList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.INVISIBLE);
        nullDataView.setVisibility(View.INVISIBLE);
        hideKeyboard();
    }

    private void showEmptyView() {
        nullDataView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.INVISIBLE);
        historyList.setVisibility(View.INVISIBLE);
    }

    private void doSearch(String keyword) {
        // Trimming first means "  tea " is searched and stored as "tea", while blank or null input
        // is dropped.
        if (keyword != null) keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) return;

        // Setting the text fires the TextWatcher, so the history view shows until the response
        // comes.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        searchEdit.clearFocus();

        // History keeps the raw term; only the request gets the URL-encoded form.
        saveToHistory(keyword);
        resetSearchState();
        // URLEncoder.encode with one argument uses the platform default charset. The encoded text
        // is kept in goodsListInput.keywords and reused by loadNextPage.
        loadGoods(!TextUtils.isEmpty(keyword) ? URLEncoder.encode(keyword) : keyword);
    }

    private void saveToHistory(String keyword) {
        // A repeated term moves to the front instead of being added again: ["a","b","c"] searched
        // with "b" becomes ["b","a","c"]. Breaking right after remove stops the loop on the
        // changed list.
        for (String word : searchHistory) {
            if (word.equals(keyword)) {
                searchHistory.remove(word);
                break;
            }
        }

        searchHistory.add(0, keyword);

        // Re-adds the clear footer when history was empty before this search.
        if (historyList.getFooterViewsCount() <= 0) {
            historyList.addFooterView(historyFooter);
        }

        saveHistory(searchHistory);
        historyAdapter.notifyDataSetChanged();
    }

    private void clearHistory() {
        searchHistory.clear();
        historyList.removeFooterView(historyFooter);
        saveHistory(searchHistory);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Dropping goodsListInput makes the next loadGoods start from page 1. Dropping goodsList makes
     * the adapter count 0 at once.
     */
    private void resetSearchState() {
        goodsListInput = null;
        goodsList = null;
        resultAdapter.notifyDataSetChanged();
    }

    private void loadNextPage() {
        // Reuses the stored, already encoded keyword and the page advanced by the last response.
        loadGoods(goodsListInput.keywords);
    }

    private void loadGoods(String keyword) {
        // Cancels the request in flight so a late response for an older page or keyword is not
        // applied.
        if (goodsListRequest != null) {
            goodsListRequest.cancel();
        }

        if (goodsListInput == null) {
            goodsListInput = new GoodsListByKeyRequest.Input();
            goodsListInput.page = 1;
            goodsListInput.perpage = 20;
        }

        // An empty argument keeps the keyword already held in goodsListInput.
        if (!TextUtils.isEmpty(keyword)) {
            goodsListInput.keywords = keyword;
        }

        // Only the first page shows a loading dialog; later pages rely on the adapter's loading
        // cell.
        if (goodsListInput.page == 1) {
            showLoading("加载中");
        }

        goodsListRequest = new GoodsListByKeyRequest(this, goodsListInput, NnewGoodsByIdResult.class);
        sendRequest(goodsListRequest, new RequestListener<NnewGoodsByIdResult>() {

            @Override
            public void onSuccess(BaseRequest request, NnewGoodsByIdResult result) {
                dismissLoading();
                goodsResult = result;
                // Page 1 replaces the list, so a new search discards old results. An empty page 1
                // sets totalCount to 0, which leads to the empty view.
                if (goodsListInput.page == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        goodsList = result.list;
                        totalCount = result.total_count;
                    } else {
                        goodsList = null;
                        totalCount = 0;
                    }
                } else {
                    // A later page arriving with no list from page 1 is logged and dropped before
                    // the page counter moves.
                    if (goodsList == null) {
                        Logger.error("Error: resulList is null when request the second page!");
                        return;
                    }
                    // Appends in place to the list object kept from page 1.
                    goodsList.addAll(result.list);
                }
                resultAdapter.notifyDataSetChanged();
                // Example: a new search loads page 1, page becomes 2, and the next loading cell
                // asks for page 2.
                goodsListInput.page++;
                // totalCount comes from page 1 only, so later pages keep the result view.
                if (totalCount>0) {
                    showResults();
                } else {
                    showEmptyView();
                }

            }

            @Override
            public void onError(BaseRequest request, int errorNumber, String errorMsg) {
                // On failure page is not advanced, so the next load asks for the same page again.
                dismissLoading();
                showToast("网络请求失败");
            }
        });

    }

    /**
     * History is stored as a JSON string array in ACache. A missing or unparsable value yields
     * an empty, modifiable list, since the adapter and saveToHistory change it in place.
     */
    private List<String> readHistory() {
        ACache cache = ACache.get(LKApplication.getInstance());
        String history = cache.getAsString(searchHistoryKey);
        String[] historyArray = JsonUtils.fromJson(history, String[].class);
        List<String> list = new ArrayList<String>();
        if (historyArray != null) {
            Collections.addAll(list, historyArray);
        }
        return list;
    }

    /**
     * Writes the whole list as one JSON array, overwriting the previous value; a null list writes
     * nothing.
     */
    private void saveHistory(List<String> keywords) {
        if (keywords != null) {
            String word = JsonUtils.toJson(keywords);
            ACache cache = ACache.get(LKApplication.getInstance());
            cache.put(searchHistoryKey, word);
        }
    }

    /**
     * Builds the goods detail intent through Router and starts it with a shared-element transition
     * from the given image view, named by the trans string.
     */
    private void openGoodsDetail(String goodsId, String shopId, ImageView ivExpand) {
        Intent intent = Router.goodsDetail(goodsId, shopId).getIntent();
        TransitionHelper.startSharedElementActivity(this, ivExpand, getResources().getString(R.string.trans), intent);
    }

    /**
     * Reads goodsList and goodsResult straight from the activity, so callers must notify it after
     * changing either.
     */
    class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no results the count is 0. Otherwise, 20 goods with a nonzero has_next give 21
            // rows, the last being the loading cell; with has_next 0 they give 20.
            if(goodsList == null) {
                return 0;
            }else{
                return hasMore() ? goodsList.size() + 1 : goodsList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound from goodsList in getView, so the item object is only a fixed
            // placeholder.
            return "Item";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;

            // The loading cell sits at position equal to the list size and exists only when
            // hasMore is true. Drawing it is what requests the next page.
            if(position == goodsList.size()) {//加载
                loadNextPage();
                retView = createLoadingView(parent, "加载中");
            }
            else if(position > goodsList.size()) {//结束
                retView = null;
            }
            else {
                SmgItem item;
                // A recycled loading cell is not an SmgItem, so it is replaced by a new item
                // rather than cast.
                if(retView == null || "loadingCell".equals(retView.getTag())) {
                    item =new SmgItem(GoodsSearchActivity.this);
                    retView = item;
                }
                else {
                    item = (SmgItem)retView;
                }

                item.bindData(goodsList.get(position));
            }

            return retView;
        }

        private boolean hasMore() {
            // Any nonzero has_next counts as more pages.
            return goodsResult.has_next != 0;
        }

        protected View createLoadingView(ViewGroup parent, String title) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_loading, parent, false);
            // The tag marks this view so that getView never reuses it as a goods row.
            view.setTag("loadingCell");
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = (TextView)view.findViewById(R.id.title);
                titleView.setText(title);
            }
            return view;
        }
    }
}
