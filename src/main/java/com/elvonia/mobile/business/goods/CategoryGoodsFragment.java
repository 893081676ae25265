/*
 * Paged list of the goods in one sub-category. setCategory stores the ids and starts a request,
 * and onCreateView builds the list and requests again. Each successful page is appended to
 * goodsList and advances page; a short or empty page sets noMoreData. The adapter builds its rows
 * from goodsList, noMoreData and loadError: one row per good, then at most one trailing state row.
 * That row shows loading and fetches the next page when drawn, or shows retry after an error, or
 * shows empty when nothing was found.
 */
package com.elvonia.mobile.business.goods;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.business.newcate.SmgItem;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.data.NnewGoodsByIdResult;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GetGooodsByCateIdRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryGoodsFragment extends LKBaseFragment {

    private ListView listView;
    private GoodsListAdapter goodsAdapter;
    private String parentCateId;
    private String cateId;
    private String itemMarker;
    /**
     * The 1-based number of the next page to request; it advances only after a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * A page with fewer items than this is treated as the last one.
     */
    private int perPage = 15;
    private boolean noMoreData = false;
    private GetGooodsByCateIdRequest goodsRequest;
    private GoodsInfo goodsInfo;
    /**
     * When non-empty, the trailing row shows retry instead of loading.
     */
    private String loadError;
    private AddGoodsCartRequest addCartRequest;
    private FragmentRecommendedGoodsList.CartListener listener;
    private Context context;
    private List<HomeListData.GoodsBean.ListBean> goodsList = new ArrayList<>();
    private NnewGoodsByIdResult lastResult = new NnewGoodsByIdResult();
    private ImageView headerImage;
    private View placeholderView;

    public void setCategory(String parentCateId, String cateId) {
        this.parentCateId = parentCateId;
        this.cateId = cateId;
        // Loading starts as soon as the ids are set, using the current page number.
        requestGoods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        page = 1;
        goodsList.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again restarts from the first page with an empty list. If
            // noMoreData is false, the redraw shows the loading row, and drawing it requests page
            // 1.
            page = 1;
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_goods_list, container, false);
        headerImage = (ImageView) root.findViewById(R.id.image_goods);
        listView = (ListView) root.findViewById(R.id.tab_goods_listview);
        goodsAdapter = new GoodsListAdapter();
        listView.setAdapter(goodsAdapter);
        // A second request is made here once the list and adapter exist.
        requestGoods();
        return root;
    }

    public void requestGoods() {
        // Cancelling keeps at most one goods request in flight. This matters because every redraw
        // of the loading row calls this method.
        if (goodsRequest != null) {
            goodsRequest.cancel();
        }

        GetGooodsByCateIdRequest.Input q = new GetGooodsByCateIdRequest.Input();
        q.cate_id = cateId;
        q.page = page;
        q.perpage = perPage;
        goodsRequest = new GetGooodsByCateIdRequest(getActivity(), q,NnewGoodsByIdResult.class
                );
        this.sendRequest(goodsRequest, new RequestListener<NnewGoodsByIdResult>() {
            @Override
            public void onSuccess(BaseRequest request, NnewGoodsByIdResult response) {

                goodsRequest = null;
                lastResult = response;

                // An empty page, or a null response, ends paging without advancing page.
                if (response != null && response.list.size() > 0) {
                    goodsList.addAll(response.list);

                    // With 15 per page, a 9-item page is appended, sets noMoreData, and moves page
                    // to 2, so no loading row follows. A full 15-item page moves page to 2 and
                    // keeps the loading row.
                    if (response.list.size() < perPage) {
                        noMoreData = true;
                    }
                    page++;

                } else {
                    noMoreData = true;
                }

                goodsAdapter.notifyDataSetChanged();
            }


            @Override
            public void onError(BaseRequest request, int errno, String message) {
                goodsRequest = null;
                // Stores the message, or a default text when it is empty, so the trailing row
                // turns into retry.
                loadError = TextUtils.isEmpty(message)?"网络请求出错":message;
                goodsAdapter.notifyDataSetChanged();

            }
        });
    }

    class GoodsListAdapter extends StateViewAdapter {
        @Override
        public int getCount() {
            int count = 0;
            // An empty list with no more data gives the single empty row. Thirty goods with more
            // possible give 31 rows; thirty goods with no more data give 30.
            if (goodsList.size() == 0 && noMoreData) {
                count = 1;
            } else {
                count = goodsList.size() + (noMoreData ? 0 : 1);
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            // Indexes below the list size are goods rows, tagged with StateViewAdapter's
            // pendingTag.
            if (i < goodsList.size()) {
                return pendingTag;
            } else if (goodsList.size() == 0 && noMoreData) {
                return emptyTag;
            } else if (TextUtils.isEmpty(loadError)) {
                return loadingTag;
            } else {
                return retryTag;
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Object item = getItem(i);
            View result = null;
            if (item == pendingTag) {
                SmgItem itemView;
                // A recycled view is reused only if it is an SmgItem, because the state rows are
                // built as other views.
                if (convertView != null && convertView instanceof SmgItem) {
                    itemView = (SmgItem) convertView;
                } else {
                    itemView = (SmgItem) getActivity().getLayoutInflater().inflate(R.layout.item_smg_layouy,viewGroup,false);
                }
                result = itemView;
                if (goodsList.get(i) == null) {
                    result = null;
                } else {
                    itemView.bindData(goodsList.get(i));
                }

            } else if (item == loadingTag) {
                // Drawing the loading row is what fetches the next page, so scrolling to the end
                // triggers loading.
                requestGoods();
                result = createLoadingView(viewGroup, "正在获取数据...");

            }
            else if (item == emptyTag) {
                result = createEmptyView(viewGroup, "没有商品", R.drawable.icon_list,
                        "", new StateViewAdapter.EmptyActionListener() {
                            @Override
                            public void onAction() {
                            }
                        });

            }
            else if (item == retryTag) {
                result = createRetryView(viewGroup, loadError,
                        new StateViewAdapter.RetryListener() {
                            @Override
                            public void onRetry() {
                                // Clearing the error turns the trailing row back into loading, and
                                // its redraw requests the page again.
                                loadError = null;
                                goodsAdapter.notifyDataSetChanged();
                            }
                        });

            }

            return result;
        }

        @Override
        public boolean isEnabled(int i) {
            // Only goods rows can be clicked; the state rows cannot.
            return (getItem(i) == pendingTag);
        }

    }

}
