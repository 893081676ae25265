/*
 * Shows a paged list of operation entries for the city set through setCityId, with
 * pull-to-refresh. loadPage requests 3 entries at the current page and appends them, tracking the
 * page counter, whether the end was reached and the last error. ActivityAdapter lists the loaded
 * entries plus one footer row whose kind follows that state: a loading row, a retry row after an
 * error, or an empty row when nothing was ever loaded. Drawing the loading row is what requests
 * the next page, so scrolling to the footer drives paging. Nothing loads until cityId is
 * non-empty.
 */
package com.elvonia.mobile.business.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.GetHomeIndexBottomInfoRequest;
import com.elvonia.mobile.widget.ActivityItem;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityFragment extends LKBaseFragment {

    private ListView listView;

    class  ActivityAdapter extends StateViewAdapter{

        @Override
        public int getCount() {
            // For example, 3 entries not at end give 4 rows (footer included), 3 at end give 3,
            // and 0 at end give 1 (the empty row).
            if(operations.size() != 0 || !reachedEnd){
                return  operations.size()+(reachedEnd ? 0 : 1);
            }else {
                return  1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions inside the loaded entries are item rows; any later position is the single
            // footer.
            if(position < operations.size()){
                return  pendingTag;
            }else if(operations.size() == 0 && reachedEnd){
                return  emptyTag;
            }else{
                // A stored error message turns the footer into a retry row; otherwise it is the
                // loading row.
                return (TextUtils.isEmpty(errorMessage) ? loadingTag : retryTag);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            Object tag = getItem(position);
            if(tag == pendingTag){
                // A recycled footer view is not an ActivityItem, so a fresh item view is built
                // instead.
                if(convertView == null || !(convertView instanceof  ActivityItem)){
                    convertView =  new ActivityItem(getContext());
                }

                ActivityItem item = (ActivityItem)convertView;
                if(operations.get(position) != null){
                    item.setData(operations.get(position));
                    view = convertView;
                }

            }else if(tag ==  loadingTag){
                // Each time the loading row is drawn, loadPage runs again and cancels and reissues
                // any request still in flight.
                loadPage();
                view = createLoadingView(parent, "加载中...");
            }else if(tag == emptyTag){
                view = createEmptyView(parent, "抱歉亲，目前没有活动!", R.drawable.logo_tcz1, "", null);
            }
            else if(tag == retryTag){
                view = createRetryView(parent, errorMessage, new RetryListener() {
                    @Override
                    public void onRetry() {
                        // Clearing the error turns the footer back into a loading row, whose
                        // drawing triggers the reload.
                        errorMessage = null;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return  view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only item rows respond to taps; footer rows are disabled.
            return getItem(position) == pendingTag;
        }

        public final class ViewHolder{
            public SimpleDraweeView photo;
            public TextView titleView;
            public TextView subtitleView;
        }
    }

    private ActivityAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts at 1 and advances only after a non-empty page arrives.
     */
    private int page = 1;
    private String cityId;
    private List<OperationInfo> operations = new ArrayList<OperationInfo> ();
    private  List<OperationInfo> placeholderItems = new ArrayList<OperationInfo>();
    private String errorMessage;
    /**
     * True once a page comes back null or empty; hides the loading footer.
     */
    private boolean reachedEnd = false;
    private GetHomeIndexBottomInfoRequest bottomInfoRequest;
    private GetHomeIndexBottomInfoRequest.BottomListInput bottomInfoInput;
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_home, container, false);

        listView = (ListView)view.findViewById(R.id.home_activity_list);
        adapter = new ActivityAdapter();
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.home_list_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the refresh load page 1 into an empty list.
                resetList();
                loadPage();
            }
        });
        // Has no effect if setCityId has not been called yet.
        loadPage();

        return view;
    }

    private void resetList(){
        page = 1;
        operations.clear();
        reachedEnd = false;
        errorMessage = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, whether the fragment becomes visible or hidden.
        MainActivity.focusHomeTab();
    }

    public void setCityId(String cityId){
        this.cityId = cityId;
    }

    private void loadPage(){
        // Without a city id no request is sent, so the footer keeps showing the loading row.
        if(TextUtils.isEmpty(cityId)) {
            return;
        }

        if(bottomInfoRequest != null){
            bottomInfoRequest.cancel();
        }
        bottomInfoInput = GetHomeIndexBottomInfoRequest.createInput();
        // The request's cityId is the constant "1", while the fragment's cityId is sent as typeId.
        bottomInfoInput.cityId = "1";
        bottomInfoInput.limit = 3;
        // start carries the page counter, so the third page sends 3.
        bottomInfoInput.start = page;
        bottomInfoInput.typeId = cityId;
        //显示首页底部信息请求
        bottomInfoRequest = new GetHomeIndexBottomInfoRequest(bottomInfoInput, getContext(), GetHomeIndexBottomInfoRequest.Response.class);
        sendRequest(bottomInfoRequest, new RequestListener<GetHomeIndexBottomInfoRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetHomeIndexBottomInfoRequest.Response response) {
                // Clearing the reference means the next loadPage has nothing to cancel.
                bottomInfoRequest = null;
                refreshLayout.setRefreshing(false);
                if(response != null){
                    // An empty or null page ends paging; with no entries loaded the footer becomes
                    // the empty row.
                    if(response.operationList == null || response.operationList.size() == 0){
                        reachedEnd = true;
                    }else{
                        page++;
                        operations.addAll(response.operationList);
                        reachedEnd = false;
                    }
                }else{
                    reachedEnd = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String description) {
                bottomInfoRequest = null;
                refreshLayout.setRefreshing(false);
                // page is left unchanged, so a retry requests the same page again.
                errorMessage = description;
                showToast(TextUtils.isEmpty(description) ? "网络不给力" : description);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
