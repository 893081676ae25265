/*
 * Two-pane service browser: a category list and a paged list of services for the selected
 * category. onCreate reads service_id and a title from the data URI, and loadCategories fetches
 * the categories. On a non-empty result, selectCategory(0) marks the first category and requests
 * its first page. The paging state (pageIndex, noMoreData, listItems, errorMessage) is shared
 * between the request callbacks and ServiceItemAdapter, which appends a footer row: drawing a
 * loading footer asks for the next page, a retry footer follows an error, and a single empty row
 * appears when a category has nothing.
 */
package com.elvonia.mobile.business.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.business.cate.SectionListItem;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.ServiceCateList.ServiceCate;
import com.elvonia.mobile.data.ServiceListItem;
import com.elvonia.mobile.request.GetServiceGirdListRequest;
import com.elvonia.mobile.request.GetServiceListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends LKTitleBarActivity {
    private String serId, pageTitle;
    private ListView cateList, itemList;
    private TextView subcateText;
    private GetServiceGirdListRequest gridRequest;
    private GetServiceListRequest listRequest;
    private List<ServiceCate> serviceItems;
    private List<ServiceListItem> listItems;
    /**
     * selectedSerId is the category whose items are listed. errorMessage is null or the last list
     * error, and a non-null value turns the loading footer into a retry row.
     */
    private String selectedSerId, errorMessage;
    private View loadingView, nullDataView, resultLayout, placeholderView;
    private CategoryAdapter cateAdapter;
    private ServiceItemAdapter itemAdapter;
    /**
     * One entry per category: 0 for unselected and 1 for the single selected index. It stays empty
     * until categories load, which gates selectCategory and the footer's page requests.
     */
    private List<Integer> selectedFlags;
    /**
     * Row view most recently bound by CategoryAdapter; getView reassigns it on every call.
     */
    private SectionListItem sectionItem;
    private ServiceCate currentItem = new ServiceCate();
    /**
     * Pages are 1-based and hold 6 items. The size is also the threshold used to detect the last
     * page.
     */
    private int pageIndex = 1, pageSize = 6;
    /**
     * Becomes true once a page comes back short or empty. From then on the adapter drops the
     * loading footer.
     */
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        Uri uri = getIntent().getData();
        serId = uri.getQueryParameter("service_id");
        pageTitle = uri.getQueryParameter("operationTitle");
        // A missing or empty operationTitle falls back to the default title text.
        if (TextUtils.isEmpty(pageTitle)) {
            setTitleText("便民服务");
        } else {
            setTitleText(pageTitle);
        }
        initViews();
    }

    private void initViews() {
        subcateText = (TextView) findViewById(R.id.subcateText);
        nullDataView = findViewById(R.id.null_data_view);
        resultLayout = findViewById(R.id.result_ll);
        cateList = (ListView) findViewById(R.id.goods_list_cate);
        itemList = (ListView) findViewById(R.id.goods_list_item);

        listItems = new ArrayList<>();

        serviceItems = new ArrayList<ServiceCate>();
        selectedFlags = new ArrayList<Integer>();
        cateAdapter = new CategoryAdapter();
        cateList.setAdapter(cateAdapter);

        itemAdapter = new ServiceItemAdapter();
        itemList.setAdapter(itemAdapter);
        loadCategories();
    }

    /**
     * Cancels any earlier category request, then fetches the categories for serId. An error only
     * dismisses the loader and shows a toast, with no retry row.
     */
    private void loadCategories() {
        if (gridRequest != null) {
            gridRequest.cancel();
        }
        GetServiceGirdListRequest.Input input = new GetServiceGirdListRequest.Input();
        input.ser_id = serId;
        gridRequest = new GetServiceGirdListRequest(input, this, GetServiceGirdListRequest.Response.class);
        showLoading("加载中...");
        sendRequest(gridRequest, new RequestListener<GetServiceGirdListRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetServiceGirdListRequest.Response response) {
                gridRequest = null;
                serviceItems = response.service_list;
                if (serviceItems != null && serviceItems.size() > 0) {
                    // The flags must be filled before selectCategory runs, since that method does
                    // nothing while the flag list is empty.
                    for (int i = 0; i < serviceItems.size(); i++) {
                        selectedFlags.add(0);
                    }
                    selectCategory(0);
                } else {
                    // No categories: show the empty-data view and hide the result panes.
                    nullDataView.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                }
                cateAdapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onError(BaseRequest request, int code, String errorMessage) {
                gridRequest = null;
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Returns paging to page 1 with no items and no error, so the next adapter pass shows just the
     * loading footer.
     */
    private void resetPaging() {
        pageIndex = 1;
        noMoreData = false;
        listItems.clear();
        errorMessage = null;
    }

    /**
     * Ignored until categories have loaded. It rebuilds the flags with a single 1 at position,
     * scrolls the category list to it, clears paging, and requests page 1 for the new category id.
     */
    private void selectCategory(int position) {
        if (selectedFlags.size() != 0) {
            selectedSerId = serviceItems.get(position).ser_id;
            selectedFlags.clear();
            for (int i = 0; i < serviceItems.size(); i++) {
                selectedFlags.add(0);
            }
            selectedFlags.set(position, 1);
            cateAdapter.notifyDataSetChanged();
            cateList.setSelection(position);
            subcateText.setText("    全部分类");
            resetPaging();
            loadServiceItems();
        }
    }

    /**
     * Cancels any pending list request, then asks for pageIndex of selectedSerId. page_size is
     * sent as text built from pageSize.
     */
    private void loadServiceItems() {
        if (listRequest != null) {
            listRequest.cancel();
        }
        GetServiceListRequest.Input input = new GetServiceListRequest.Input();
        input.ser_id = selectedSerId;
        input.page_index = pageIndex;
        input.page_size = "" + pageSize;
        listRequest = new GetServiceListRequest(input, this, GetServiceListRequest.Response.class);
        showLoading("");
        sendRequest(listRequest, new RequestListener<GetServiceListRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetServiceListRequest.Response response) {
                listRequest = null;
                // pageIndex advances on every success, even an empty page. On error it stays
                // unchanged, so a retry asks for the same page again.
                pageIndex++;

                if (response != null && response.item_list != null && response.item_list.size() > 0) {
                    listItems.addAll(response.item_list);
                    // A short page ends paging. With pageSize 6, a page of 4 items sets
                    // noMoreData, and getCount then drops the footer row.
                    if (response.item_list.size() < pageSize) {
                        noMoreData = true;
                    }
                } else {
                    noMoreData = true;
                }
                dismissLoading();
                itemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int code, String errorMessage) {
                dismissLoading();
                listRequest = null;
                // Empty error text is replaced with a default, so getItem's isEmpty check still
                // turns the footer into a retry row.
                ServiceFragment.this.errorMessage = TextUtils.isEmpty(errorMessage) ? "网络请求出错" : errorMessage;
                itemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 分类
     */
    class CategoryAdapter extends StateViewAdapter {

        @Override
        public int getCount() {
            return serviceItems == null ? 0 : serviceItems.size();
        }

        @Override
        public Object getItem(int i) {
            return serviceItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row as a SectionListItem and binds the category with its 0/1 flag. The
         * click selects this position, which reloads the item list.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                sectionItem = new SectionListItem(ServiceFragment.this);
            } else {
                sectionItem = (SectionListItem) view;
            }
            if (serviceItems.size() != 0) {
                currentItem = serviceItems.get(position);
            }
            if (selectedFlags.size() != 0 && currentItem != null) {
                sectionItem.bind(currentItem, selectedFlags.get(position));
            }
            sectionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCategory(position);
                }
            });
            return sectionItem;
        }
    }

    /***
     * 便民服务适配器
     */

    class ServiceItemAdapter extends StateViewAdapter {
        /**
         * Item rows plus one footer while more data may come; a single empty row when paging ended
         * with nothing. For example, 6 items with noMoreData false gives 7 rows, and 0 items with
         * noMoreData true gives 1.
         */
        @Override
        public int getCount() {
            return listItems.size() == 0 && noMoreData ? 1 : listItems.size() + (noMoreData ? 0 : 1);
        }

        /**
         * Indexes inside listItems are real items (pendingTag). The extra row becomes emptyTag
         * when paging ended with no items, otherwise loadingTag or retryTag depending on whether
         * an error is stored.
         */
        @Override
        public Object getItem(final int position) {
            return position < listItems.size() ? pendingTag
                    : listItems.size() == 0 && noMoreData ? emptyTag
                    : TextUtils.isEmpty(errorMessage) ? loadingTag : retryTag;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Object obj = getItem(position);
            OuczServiceItem holder;
            if (obj == pendingTag) {
                // A recycled view is reused only when it is already a service item row, since
                // footer rows come from other factory methods.
                if (convertView != null && convertView instanceof OuczServiceItem) {
                    holder = (OuczServiceItem) convertView;
                } else {
                    convertView = holder = new OuczServiceItem(ServiceFragment.this);
                }
                if (ServiceFragment.this.listItems.get(position) == null) {
                    convertView = null;
                } else {
                    // Opens the item detail screen using the id and name of the item at this row.
                    holder.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = Router.serviceItemDetailById(ServiceFragment.this.listItems.get(position).getItem_id(), ServiceFragment.this.listItems.get(position).getItem_name()).getIntent();
                            startActivity(intent);
                        }
                    });
                    holder.bind(ServiceFragment.this.listItems.get(position));
                }
            } else if (obj == loadingTag) {
                // Drawing the loading footer is what requests the next page. The method cancels
                // any pending list request, so repeated redraws resend rather than duplicate.
                // Nothing is requested until categories have loaded.
                if (selectedFlags.size() != 0) {
                    loadServiceItems();
                }
                convertView = createLoadingView(parent, "正在获取...");
            } else if (obj == emptyTag) {
                convertView = createEmptyView(parent, "没有数据", R.drawable.cart_empty, "", new EmptyActionListener() {
                    @Override
                    public void onAction() {

                    }
                });
            } else if (obj == retryTag) {
                // Retry only clears the error and redraws. The footer then reads as loadingTag
                // again, and drawing it re-requests the same pageIndex.
                convertView = createRetryView(parent, errorMessage, new RetryListener() {
                    @Override
                    public void onRetry() {
                        errorMessage = null;
                        itemAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                convertView = null;
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(final int position) {
            // Only real item rows respond as list items; footer, empty and retry rows are
            // disabled.
            return getItem(position) == pendingTag;
        }

    }
}
