/*
 * Shows the service categories as an icon grid, with the screen title taken from the launch URI's
 * "operationTitle" query parameter. onCreate binds the adapter to an initially empty cateList and
 * then calls loadCategories. The request's success callback replaces cateList and refreshes the
 * adapter. Tapping a cell opens the goods list for the category at that position. The adapter, the
 * click listener and the request callback all read the same cateList field.
 */
package com.elvonia.mobile.business.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.NewCateList;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.GetServiceGoodsCateRequest;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class OldServiceCateActivity extends LKTitleBarActivity {
    private GridView gridView;
    /**
     * It starts empty, so the grid shows no cells until the first successful load replaces this
     * list.
     */
    public List<NewCateList.NewCateOne> cateList = new ArrayList<NewCateList.NewCateOne>();
    public OldServiceCateActivity.ServiceCateAdapter adapter;
    public GetServiceGoodsCateRequest cateRequest;
    public String operationTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldservicecate);
        adapter = new ServiceCateAdapter();
        gridView = (GridView) findViewById(R.id.gridview_oldservicecate);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cateList directly, which matches the adapter's mapping of
                // cell to list entry.
                Intent intent = Router.serviceGoodsList(cateList.get(position).cate_name, cateList.get(position).cate_id).getIntent();
                startActivity(intent);
            }
        });
        // The launching intent must carry a data URI, because getData() is dereferenced here.
        operationTitle = getIntent().getData().getQueryParameter("operationTitle");
        setTitleText(operationTitle);
        loadCategories();
    }

    /**
     * Loads the category list and cancels any earlier request still pending.
     */
    private void loadCategories() {
        // Cancelling first leaves only one category request active, and its callback is the one
        // that updates the list.
        if (cateRequest != null) {
            cateRequest.cancel();
        }
        GetServiceGoodsCateRequest.Input input = new GetServiceGoodsCateRequest.Input();
        // "service" is sent as the gt value to ask for service categories.
        input.gt = "service";
        cateRequest = new GetServiceGoodsCateRequest(this, input, NewCateList.class);
        showLoading("获取中");
        sendRequest(cateRequest, new RequestListener<NewCateList>() {

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMsg) {
                cateRequest = null;
                dismissLoading();
                // The server's message is shown as is, and the grid keeps whatever list it already
                // had.
                showShortToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseRequest request, NewCateList data) {
                cateRequest = null;
                dismissLoading();
                // A null list keeps the previous categories, but the adapter is still refreshed.
                if (data.list != null) {
                    cateList = data.list;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    class ServiceCateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cateList.size();
        }

        @Override
        public Object getItem(int position) {
            return cateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, since entries carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The cell is inflated without a parent, and a ViewHolder is kept in the tag so
                // recycled cells skip findViewById.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.service12349_item, null);
                holder = new ViewHolder((TczNetworkImageView) convertView
                        .findViewById(R.id.service12349_img));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The URL is set on every bind because a recycled cell still holds the previous
            // category's image.
            holder.iconView.setUrl(cateList.get(position).gcatelog);
            return convertView;
        }

        class ViewHolder {
            protected TczNetworkImageView iconView;

            public ViewHolder(TczNetworkImageView iconView) {
                super();
                this.iconView = iconView;
            }

        }
    }
}
