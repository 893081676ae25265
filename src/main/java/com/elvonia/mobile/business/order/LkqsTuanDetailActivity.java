/*
 * Shows the detail of one group-buy order, identified by the order id carried in the launching
 * intent. onCreate calls loadDetail, and its success callback fills the goods header from the
 * first goods entry and its first spec. It also passes the member list to TuanAdapter for a
 * horizontal strip and uses the order's flag to choose the action button's label, tip text and
 * click target. For flags 2 and 8 it also starts countdownTask on handler, which counts leftTime
 * down once a second and rewrites the tip line until it reaches zero; onDestroy removes the
 * pending tick.
 */
package com.elvonia.mobile.business.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.mobile.intent.OrderDetailIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.ShareUtils;
import com.elvonia.mobile.request.GetTuanDetailRequest;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class LkqsTuanDetailActivity extends LKTitleBarActivity implements View.OnClickListener {

    private LinearLayout contentLayout;
    private RelativeLayout topGoodsLayout;
    private TczNetworkImageView goodsImage;
    private TextView goodsTitle;
    private TextView goodsPrice;
    private TextView saveMoneyView;
    private TextView groupCountView;

    private RecyclerView staffRecyclerView;
    private TuanAdapter staffAdapter;
    /**
     * Replaced by the response's staff list; the adapter is given that list directly rather than
     * through this field.
     */
    private List<GetTuanDetailRequest.Response.StaffBean> staffList = new ArrayList<>();

    private String tuanId;
    private GetTuanDetailRequest detailRequest;
    /**
     * Set from the response before any button is wired; shareGroup reads it and shows a toast
     * while it is null.
     */
    private GetTuanDetailRequest.Response.AppShareInfoBean shareInfo;

    private TextView tipsView;
    private Button actionButton;

    /**
     * Seconds left for the group as reported by the order; countdownTask lowers it by one per
     * one-second tick and formatCountdown renders it.
     */
    private long leftTime;
    /**
     * Number of members still needed, shown unchanged on every countdown tick.
     */
    private int leftCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuan_detail_activity);
        setTitleText("拼团详情");
        tuanId = new OrderDetailIntent(getIntent()).getOrderId();
        // The request is sent before the views are looked up, which only works because the
        // response is delivered asynchronously after initViews has run.
        loadDetail();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps countdownTask from touching tipsView after the activity
        // is destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    private void initViews(){
        contentLayout = (LinearLayout) findViewById(R.id.tuan_details_content);
        topGoodsLayout = (RelativeLayout) findViewById(R.id.tuan_detail_top_goods);
        goodsImage = (TczNetworkImageView) findViewById(R.id.tuan_detail_top_goods_img);
        goodsTitle = (TextView) findViewById(R.id.tuan_detail_top_goods_title);
        goodsPrice = (TextView) findViewById(R.id.tuan_detail_top_goods_price);
        saveMoneyView = (TextView) findViewById(R.id.tuan_detail_top_goods_shen);
        groupCountView = (TextView) findViewById(R.id.tuan_detail_top_goods_pnum);
        tipsView = (TextView) findViewById(R.id.tuan_detail_top_tips);

        staffRecyclerView = (RecyclerView) findViewById(R.id.tuan_recyclerView);

        actionButton = (Button) findViewById(R.id.go_tuan_again);

        staffAdapter = new TuanAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        // The staff list scrolls horizontally; with span count 1, the adapter's getSpanSize must
        // return 1.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return staffAdapter.getSpanSize(position);
            }

        });
        staffRecyclerView.setLayoutManager(layoutManager);
        staffRecyclerView.setItemViewCacheSize(10);
        staffRecyclerView.setAdapter(staffAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    public void loadDetail(){
        // A repeated call cancels the request still in flight before a new one replaces it.
        if(detailRequest != null){
            detailRequest.cancel();
        }
        GetTuanDetailRequest.Input input = new GetTuanDetailRequest.Input();
        input.tuan_id = tuanId;
        showLoading("加载中");
        detailRequest = new GetTuanDetailRequest(this
                ,input
                ,GetTuanDetailRequest.Response.class);
        sendRequest(detailRequest, new RequestListener<GetTuanDetailRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, final GetTuanDetailRequest.Response response) {
                detailRequest = null;
                dismissLoading();
                // Only a non-null goods list is checked, yet the code below reads index 0 of goods
                // and of its specs and calls getOrder, so the response must carry at least one
                // goods entry, one spec and an order.
                if(response != null && response.getGoods() != null){
                    shareInfo = response.getAppShareInfo();
                    goodsImage.setUrl(response.getGoods().get(0).getBase().getDefault_image());
                    goodsTitle.setText(response.getGoods().get(0).getBase().getGoods_name());
                    // The header line combines the first spec's group size with the goods entry's
                    // sales count.
                    groupCountView.setText(response.getGoods().get(0).getSpecs().get(0).getNum()+"人拼单·已拼"+response.getGoods().get(0).getSales()+"件");
                    goodsPrice.setText("￥"+response.getGoods().get(0).getSpecs().get(0).getPrice());
                    saveMoneyView.setText("拼单省"+response.getOrder().saveMoney+"元");
                    staffList = response.getStaff();
                    leftTime = response.getOrder().leftTime;
                    leftCount = response.getOrder().left;
                    // The flag chooses the bottom button: 2 shares the group, 8 opens payment for
                    // this goods entry, 0 hides the button, and every other value, unlisted ones
                    // included, shows a button back to the first main tab with a tip text chosen
                    // per flag.
                    if(response.getOrder().getFlag() == 2){
                        actionButton.setText("邀请好友拼单");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareGroup();
                            }
                        });
                        // Only flags 2 and 8 start the countdown; the first tick comes one second
                        // after the response, so the tip line keeps its earlier text until then.
                        handler.postDelayed(countdownTask,1000);
                    }else if(response.getOrder().getFlag() == 8){
                        actionButton.setText("一键拼单");
                        handler.postDelayed(countdownTask,1000);
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the first goods entry, the fixed flag string "1" and this
                                // screen's order id to the payment screen.
                                startActivity(Router.payOrder().setBean(response.getGoods().get(0)).setFlag("1").setOrderId(tuanId).getIntent());
                            }
                        });
                    }else if(response.getOrder().getFlag() == 0){
                        actionButton.setVisibility(View.GONE);
                    }else if(response.getOrder().getFlag() == 3){
                        actionButton.setText("回首页");
                        tipsView.setText("拼单成功，商家正在努力发货");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(Router.mainTab(0).getIntent());
                            }
                        });
                    }else if(response.getOrder().getFlag() == 4){
                        actionButton.setText("回首页");
                        tipsView.setText("拼单成功");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(Router.mainTab(0).getIntent());
                            }
                        });
                    }else if(response.getOrder().getFlag() == 5){
                        actionButton.setText("回首页");
                        tipsView.setText("订单已取消");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(Router.mainTab(0).getIntent());
                            }
                        });
                    }else if(response.getOrder().getFlag() == 6){
                        actionButton.setText("回首页");
                        tipsView.setText("拼单失败,款项将原路退还");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(Router.mainTab(0).getIntent());
                            }
                        });
                    }else if(response.getOrder().getFlag() == 7){
                        actionButton.setText("回首页");
                        tipsView.setText("备货中");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(Router.mainTab(0).getIntent());
                            }
                        });
                    }
                    else{
                        actionButton.setText("回首页");
                        tipsView.setText("拼单成功，商家正在努力发货");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(Router.mainTab(0).getIntent());
                            }
                        });
                    }
                    // The first spec's num is parsed as the group size for the adapter;
                    // Integer.parseInt throws NumberFormatException if it is not a decimal integer
                    // string.
                    staffAdapter.setStaffs(response.getStaff(),Integer.parseInt(response.getGoods().get(0).getSpecs().get(0).getNum()));
                }

                // This refresh runs even when the response was null or had no goods, in which case
                // the adapter keeps whatever data it already had.
                staffAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorInfo) {
                detailRequest = null;
                dismissLoading();
                showToast(TextUtils.isEmpty(errorInfo) ? "请求数据出现错误" : errorInfo);
            }
        });
    }

    /**
     * Shares the group via ShareUtils; without share info it only shows a toast.
     */
    private void shareGroup(){
        if(shareInfo == null){
            showShortToast("暂无分享信息");
            return;
        }
        ShareUtils.share(this,shareInfo.getTitle(), shareInfo.description, shareInfo.getImageUrl(), shareInfo.getUrl(), 1);
    }

    //剩余差多少人  差几个点

    Handler handler = new Handler();
    /**
     * Each tick lowers leftTime while it is non-zero, redraws the tip from leftCount and the
     * formatted time, and reposts itself only while leftTime is still above zero. With leftTime 2,
     * the first tick shows 00:00:01 and reposts, and the second shows 00:00:00 and stops. With
     * leftTime 0 at the first tick, tipsView is hidden and the countdown ends.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if(leftTime!=0){
                leftTime--;
            }else{
                tipsView.setVisibility(View.GONE);
            }
            String formatCountdown = formatCountdown(leftTime);
            tipsView.setText("还差"+leftCount+"人,剩余"+formatCountdown);
            if(leftTime > 0 ){
                handler.postDelayed(this,1000);
            }
        }
    };

    /**
     * Splits a count of seconds into hours, minutes and seconds, padding each value below 10 with
     * a leading zero. Example: 3725 gives mm 62 and ss 5, then hh 1 and mm 2, so the result is
     * 01:02:05. Hours of 100 or more print at full width, and the count is narrowed with intValue,
     * so it must fit in an int.
     */
    public String formatCountdown(Long countdown){
        int hh = 0;
        int mm = 0;
        int ss = countdown.intValue();
        // Below 60 seconds, minutes and hours stay 0, so 45 formats as 00:00:45.
        if(ss>=60){
            mm = ss/60;
            ss = ss%60;
        }
        if(mm>=60){
            hh = mm/60;
            mm = mm%60;
        }
        StringBuffer sBuffer = new StringBuffer();
        if(hh<10){
            sBuffer.append("0"+hh);
        }else{
            sBuffer.append(""+hh);
        }
        if(mm<10){
            sBuffer.append(":0"+mm);
        }else{
            sBuffer.append(":"+mm);
        }
        if(ss<10){
            sBuffer.append(":0"+ss);
        }else{
            sBuffer.append(":"+ss);
        }
        return sBuffer.toString();
    }
}
