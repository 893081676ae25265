/*
 * Shows one product's detail page: onCreate reads a goodsId query parameter from the launching
 * Uri, loadGoodsDetail fetches the detail, and bindGoodsDetail fills a list header with prices,
 * titles, up to two group entries, the store and an image banner, while the list rows show the
 * detail images. The list adapter and the share button read fields (detailImages, shareInfo) that
 * stay empty or null until the request succeeds. Two Handler/Runnable pairs count down the shown
 * group entries once per second on the main thread and are removed in onDestroy. Clicks on the buy
 * bar, group entries and store pass a login check before routing to other screens.
 */
package com.elvonia.mobile.business.goods;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.ConfigurationStore;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.ShareUtils;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.request.GoodsDetailRequest;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so one onClick serves the two buy buttons, both
 * group-entry buttons and the store button; the share, home and customer-service buttons use their
 * own anonymous listeners.
 */
public class LkqsGoodsDetailActivity extends LKTitleBarActivity implements View.OnClickListener
{

    /**
     * Row adapter for the detail images; it reads the detailImages field directly, so it reflects
     * whatever list that field holds when notified.
     */
    private DetailImageAdapter detailAdapter;
    private ListView listView;
    private LinearLayout goHomeLayout;
    private LinearLayout kefuLayout;
    private LinearLayout aloneBuyLayout;
    private TextView aloneBuyPriceText;
    private LinearLayout tuanBuyLayout;
    private TextView tuanBuyPriceText;
    private View headerView;
    private RelativeLayout contentLayout;
    private ViewPager adViewPager;
    private LinearLayout adPointsGroup;
    private TextView adIndicatorText;
    private RelativeLayout detailContentLayout;
    private TextView newPriceText;
    private TextView oldPriceText;
    private TextView tuanNumText;
    private TextView titleText;
    private TextView titleSubText;
    private RelativeLayout bottomLayout;
    private LinearLayout pickupLayout;
    private LinearLayout guaranteeLayout;
    private LinearLayout tuanListLayout;
    private RelativeLayout tuanItem1Layout;
    private TczNetworkImageView tuanItem1Image;
    private TextView tuanItem1Name;
    private TextView tuanItem1Desc;
    private RelativeLayout tuanItem2Layout;
    private TczNetworkImageView tuanItem2Image;
    private TextView tuanItem1Name2;
    private TextView tuanItem2Desc;
    private RelativeLayout storeLayout;
    private TczNetworkImageView storeImage;
    private TextView storeName;
    private TextView detailHintText;

    private String goodsId;

    /**
     * First element of the detail response; null until bindGoodsDetail runs, and read by onClick
     * when routing to other screens.
     */
    HomeListData.GoodsBean.ListBean goodsBean;
    private List<String> goodsImages = new ArrayList<String>();
    private DetailBannerAdapter bannerAdapter;
    /**
     * One image view per goods image for the banner, built in the same order as goodsImages.
     */
    private List<LKNetworkImageView> bannerViews = new ArrayList<LKNetworkImageView>();
    private List<String> detailImages = new ArrayList<String>();
    private LinearLayout.LayoutParams itemLayoutParams;
    private GoodsDetailRequest goodsRequest;
    /**
     * Seconds left for the second group entry, decremented once per tick by tuan2Timer.
     */
    private long tuan2LeftTime = 0;
    private long tuan1LeftTime = 0;
    /**
     * Member count still needed by the first entry; it does not change between ticks and is shown
     * in each tick's text.
     */
    private int tuan1Left;
    private int tuan2Left;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_list);
        setTitleText("商品详情");
        // Views are looked up before the request starts so the request callbacks can bind into
        // them.
        initViews();
        // getData() must be non-null, so the screen has to be started with a Uri; an absent or
        // empty goodsId closes the screen after a toast.
        goodsId = getIntent().getData().getQueryParameter("goodsId");
        if (!TextUtils.isEmpty(goodsId))
        {
            loadGoodsDetail();
        }
        else
        {
            showShortToast("暂无详情");
            finish();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Removing pending ticks stops the countdown Runnables from reposting or touching views
        // after the activity is gone.
        tuan1Handler.removeCallbacks(tuan1Timer);
        tuan2Handler.removeCallbacks(tuan2Timer);
        super.onDestroy();
    }

    /**
     * Request code sent with the storage permission request in initViews.
     */
    private static final int REQUEST_CODE_STORAGE = 1;

    /**
     * 动态获取内存存储权限
     */
    private static String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private void initViews()
    {

        // Only WRITE is checked, but READ and WRITE are requested together when it is missing; the
        // request is asynchronous, so view setup continues without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_CODE_STORAGE);
        }

        listView = (ListView) findViewById(R.id.listview);
        detailAdapter = new DetailImageAdapter(this);

        goHomeLayout = (LinearLayout) findViewById(R.id.go_home_linear);
        kefuLayout = (LinearLayout) findViewById(R.id.kefu_linear);
        aloneBuyLayout = (LinearLayout) findViewById(R.id.alone_buy_linear);
        aloneBuyPriceText = (TextView) findViewById(R.id.alone_buy_price);
        tuanBuyLayout = (LinearLayout) findViewById(R.id.tuan_buy_linear);
        tuanBuyPriceText = (TextView) findViewById(R.id.tuan_buy_price);
        aloneBuyLayout.setOnClickListener(this);
        tuanBuyLayout.setOnClickListener(this);
        // Everything above the detail images (banner, prices, group entries, store) lives in this
        // header, which scrolls with the list.
        headerView = getLayoutInflater().inflate(R.layout.lkqs_goods_detail_header, null);

        contentLayout = (RelativeLayout) headerView.findViewById(R.id.goods_details_content);
        adViewPager = (ViewPager) headerView.findViewById(R.id.goods_detail_ads);
        adPointsGroup = (LinearLayout) headerView.findViewById(R.id.goods_details_ad_points_group);
        adIndicatorText = (TextView) headerView.findViewById(R.id.goods_detail_ads_indicator);
        detailContentLayout = (RelativeLayout) headerView.findViewById(R.id.goods_detail_content_layout);
        newPriceText = (TextView) headerView.findViewById(R.id.good_detail_new_price);
        oldPriceText = (TextView) headerView.findViewById(R.id.good_detail_old_price);
        tuanNumText = (TextView) headerView.findViewById(R.id.good_detail_tuan_num);
        titleText = (TextView) headerView.findViewById(R.id.good_detail_title_context);
        titleSubText = (TextView) headerView.findViewById(R.id.good_detail_title_context2);
        bottomLayout = (RelativeLayout) headerView.findViewById(R.id.goods_detail_content_bottom);
        pickupLayout = (LinearLayout) headerView.findViewById(R.id.good_mdzt);
        guaranteeLayout = (LinearLayout) headerView.findViewById(R.id.good_stbz);
        tuanListLayout = (LinearLayout) headerView.findViewById(R.id.goods_detail_tuan_list);
        tuanItem1Layout = (RelativeLayout) headerView.findViewById(R.id.goods_detail_tuan_item_layout1);
        tuanItem1Image = (TczNetworkImageView) headerView.findViewById(R.id.goods_detail_tuan_item_img1);
        tuanItem1Name = (TextView) headerView.findViewById(R.id.goods_detail_tuan_item_name1);
        tuanItem1Desc = (TextView) headerView.findViewById(R.id.goods_detail_tuan_item_context1);
        headerView.findViewById(R.id.goods_detail_tuan_item_go1).setOnClickListener(this);
        tuanItem2Layout = (RelativeLayout) headerView.findViewById(R.id.goods_detail_tuan_item_layout2);
        tuanItem2Image = (TczNetworkImageView) headerView.findViewById(R.id.goods_detail_tuan_item_img2);
        tuanItem1Name2 = (TextView) headerView.findViewById(R.id.goods_detail_tuan_item_name2);
        tuanItem2Desc = (TextView) headerView.findViewById(R.id.goods_detail_tuan_item_context2);
        storeImage = (TczNetworkImageView) headerView.findViewById(R.id.goods_detail_store_img);
        storeName = (TextView) headerView.findViewById(R.id.goods_detail_store_name);
        storeLayout = (RelativeLayout) headerView.findViewById(R.id.goods_detail_store_layout);
        detailHintText = (TextView) headerView.findViewById(R.id.spxq_Text);

        headerView.findViewById(R.id.goods_detail_tuan_item_go2).setOnClickListener(this);
        headerView.findViewById(R.id.goods_detail_store_go).setOnClickListener(this);

        // The header is added before setAdapter; on older platform releases ListView accepts
        // headers only before an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(detailAdapter);
        getTitleBar().setRightButton("分享", R.drawable.iconfont_fenxiang,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // shareInfo is filled only by bindGoodsDetail, so a tap before the detail
                        // loads, or when the goods carry no share info, only shows a toast.
                        if (shareInfo == null)
                        {
                            showShortToast("暂无分享信息");
                            return;
                        }
                        ShareUtils.share(LkqsGoodsDetailActivity.this, shareInfo.description, shareInfo.getTitle(), shareInfo.getImageUrl(), shareInfo.getUrl(), 1);
                    }
                }
        );

        goHomeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // CLEAR_TOP with SINGLE_TOP returns to an existing main-tab instance, finishing
                // the activities above it in the task, this screen included, and delivers the
                // intent to that instance instead of creating a new one.
                Intent homeIntent = Router.mainTab(0).getIntent();
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });
        kefuLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The configuration is looked up twice; when no customer phone is configured the
                // tap does nothing.
                if (ConfigurationStore.getInstance(getApplication()).getConfiguration().aboutUs.customerPhone != null)
                {
                    Uri uri = Uri.parse("tel:" + ConfigurationStore.getInstance(getApplication()).getConfiguration().aboutUs.customerPhone);
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);

                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void loadGoodsDetail()
    {
        // Any request still in flight is cancelled so a stale response cannot bind over the newer
        // one.
        if (goodsRequest != null)
            goodsRequest.cancel();
        GoodsDetailRequest.Input input = new GoodsDetailRequest.Input();
        input.goods_id = goodsId;
        showLoading("载入中");
        goodsRequest = new GoodsDetailRequest(this, input, GoodsDetailRequest.Response.class);
        sendRequest(goodsRequest, new RequestListener<GoodsDetailRequest.Response>()
        {
            @Override
            public void onSuccess(BaseRequest request, GoodsDetailRequest.Response result)
            {
                dismissLoading();
                // Clearing the reference in both callbacks marks that no request is pending.
                goodsRequest = null;
                if (result != null)
                    bindGoodsDetail(result);
            }
            @Override
            public void onError(BaseRequest request, int errCode, String str)
            {
                dismissLoading();
                goodsRequest = null;
                // Error code 303 opens the web login screen; any other error only hides the
                // loading indicator and leaves the page empty.
                if (errCode == 303)
                {
                    Intent loginIntent = Router.loginWeb().getIntent();
                    startActivity(loginIntent);
                }
            }
        });
    }

    private void bindGoodsDetail(GoodsDetailRequest.Response result)
    {
        // Only the first element of result is used; a missing or empty list leaves the header as
        // inflated.
        if (result.result == null || result.result.size() == 0)
        {
            return;
        }
        goodsBean = result.result.get(0);
        // Share info is taken before the base check, so sharing can work even when the rest of the
        // page is not bound.
        shareInfo=goodsBean.getAppShareInfo();

        if (goodsBean.getBase() == null)
        {
            return;
        }
        // All prices come from the first spec: the header shows price next to a struck-through
        // market_price, and the bottom bar shows cost_price for buying alone and price for the
        // group buy.
        newPriceText.setText("￥" + goodsBean.getSpecs().get(0).getPrice());
        oldPriceText.setText("￥" + goodsBean.getSpecs().get(0).getMarket_price());
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tuanNumText.setText("已团" + goodsBean.getSales() + "件" + "·" + goodsBean.getSpecs().get(0).getNum() + "人团");
        titleText.setText(goodsBean.getBase().getGoods_name());
        titleSubText.setText(goodsBean.getBase().getGoods_name_desc());
        // At most two entries are shown. No entries hides the whole group list, one entry hides
        // the second slot, and with two or more only indices 0 and 1 are used, each with its own
        // countdown.
        if (goodsBean.getStaff() == null || goodsBean.getStaff().size() == 0)
        {
            tuanListLayout.setVisibility(View.GONE);
        }
        else
        {

            if (goodsBean.getStaff().size() == 1)
            {
                tuanItem2Layout.setVisibility(View.GONE);
                tuanItem1Image.setUrl(goodsBean.getStaff().get(0).getPortrait());

                tuanItem1Name.setText(goodsBean.getStaff().get(0).user_name);
                tuan1LeftTime = goodsBean.getStaff().get(0).leftTime;
                tuan1Left = goodsBean.getStaff().get(0).left;
                // The first tick runs after one second, so the description text stays as inflated
                // until then.
                tuan1Handler.postDelayed(tuan1Timer, 1000);
            }
            else
            {
                tuanItem1Image.setUrl(goodsBean.getStaff().get(0).getPortrait());
                tuanItem1Name.setText(goodsBean.getStaff().get(0).user_name);
                tuan1LeftTime = goodsBean.getStaff().get(0).leftTime;
                tuan1Left = goodsBean.getStaff().get(0).left;
                tuan1Handler.postDelayed(tuan1Timer, 1000);

                tuanItem2Image.setUrl(goodsBean.getStaff().get(1).getPortrait());
                tuanItem1Name2.setText(goodsBean.getStaff().get(1).user_name);
                tuan2LeftTime = goodsBean.getStaff().get(1).leftTime;
                tuan2Left = goodsBean.getStaff().get(1).left;
                tuan2Handler.postDelayed(tuan2Timer, 1000);

            }
        }

        if (goodsBean.getStore() == null)
        {
            storeLayout.setVisibility(View.GONE);
        }
        else
        {
            storeImage.setUrl(goodsBean.getStore().getStore_logo());
            storeName.setText(goodsBean.getStore().getStore_name());
        }
        if (goodsBean.getBase().getDetail_image() == null || goodsBean.getBase().getDetail_image().size() == 0)
            detailHintText.setVisibility(View.GONE);
        else
        {
            // Replaces the field the adapter reads, then notifies so the list rebuilds its rows
            // from the new list.
            detailImages = goodsBean.getBase().getDetail_image();
            detailAdapter.notifyDataSetChanged();
        }
        aloneBuyPriceText.setText("￥" + goodsBean.getSpecs().get(0).getCost_price());
        tuanBuyPriceText.setText("￥" + goodsBean.getSpecs().get(0).getPrice());

        // The banner below is built only when there are goods images; without them the pager gets
        // no adapter and no dots.
        goodsImages = goodsBean.getBase().goods_images;
        if (goodsImages == null || goodsImages.size() == 0)
        {
            return;
        }
        // count is final so the page listener below can capture it.
        final int count = goodsImages.size();
        // One 20 by 20 dot with a 10 left margin per image; LayoutParams takes raw pixels, not
        // density-scaled units.
        for (int i = 0; i < count; i++)
        {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.indicator_detail_ped);
            itemLayoutParams = new LinearLayout.LayoutParams(20, 20);
            itemLayoutParams.leftMargin = 10;
            point.setLayoutParams(itemLayoutParams);
            point.setEnabled(false);
            adPointsGroup.addView(point);
        }
        for (int i = 0; i < count; i++)
        {
            // Views are built in image order so that the banner at index i shows
            // goodsImages.get(i).
            LKNetworkImageView view = new LKNetworkImageView(this);
            view.setUrl(goodsImages.get(i));
            bannerViews.add(view);
        }
        bannerAdapter = new DetailBannerAdapter(this, goodsImages, bannerViews);
        adViewPager.setAdapter(bannerAdapter);
        // A single image starts at page 0. Otherwise the start page is a multiple of the image
        // count; for 4 images it is 400, and 400 % 4 = 0 lands on the first image, matching the
        // dot marked current next.
        if (goodsImages.size() < 2)
        {
            adViewPager.setCurrentItem(0);
        }
        else
        {
            // start far from the first page so the banner can be swiped both ways
            adViewPager.setCurrentItem(goodsImages.size() * 100);
        }

        // The first dot is marked by hand because the listener set below only runs on later page
        // changes.
        adPointsGroup.getChildAt(0).setBackgroundResource(R.drawable.indicator_detail_cur);
        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Maps the pager position back to an image index; with 3 images, position 301
                // gives 1.
                int pos = position % count;
                // All dots are reset before one is marked, so exactly one shows as current.
                for (int i = 0; i < adPointsGroup.getChildCount(); i++)
                {
                    adPointsGroup.getChildAt(i).setBackgroundResource(R.drawable.indicator_detail_ped);
                }
                adPointsGroup.getChildAt(pos).setBackgroundResource(R.drawable.indicator_detail_cur);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Built on the thread that constructs the activity, the main thread, so its Runnables may
     * update views directly.
     */
    Handler tuan2Handler = new Handler();
    Runnable tuan2Timer = new Runnable()
    {
        @Override
        public void run()
        {
            // Each tick subtracts one second, redraws the text and reposts only while time is
            // left. Starting from 2, a tick shows 00:00:01 and reposts, the next shows 00:00:00
            // and stops. The slot is hidden only when a tick finds the count already at zero, as
            // when the entry arrives with 0.
            if (tuan2LeftTime != 0)
            {
                tuan2LeftTime--;
            }
            else
            {
                tuanItem2Layout.setVisibility(View.GONE);
            }
            String time = formatDuration(tuan2LeftTime);
            time.split("：");
            tuanItem2Desc.setText("还差" + tuan2Left + "人," + "剩余" + time);
            if (tuan2LeftTime > 0)
            {
                tuan2Handler.postDelayed(this, 1000);
            }
        }
    };

    Handler tuan1Handler = new Handler();
    Runnable tuan1Timer = new Runnable()
    {
        @Override
        public void run()
        {
            // Same countdown as tuan2Timer, driving the first group slot and its own Handler.
            if (tuan1LeftTime != 0)
            {
                tuan1LeftTime--;
            }
            else
            {
                tuanItem1Layout.setVisibility(View.GONE);
            }
            String time = formatDuration(tuan1LeftTime);
            time.split("：");
            tuanItem1Desc.setText("还差" + tuan1Left + "人," + "剩余" + time);
            if (tuan1LeftTime > 0)
            {
                tuan1Handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Formats a number of seconds as HH:mm:ss.
     */
    public String formatDuration(Long millisenconds)
    {

        // The value is treated as whole seconds: 3725 gives 62 minutes and 5 seconds, then 1 hour
        // and 2 minutes, so the result is 01:02:05. Values under 60 skip both division steps,
        // every part is padded to at least two digits, and hours can grow past two digits.
        int hours = 0, minutes = 0;
        // intValue keeps only the low 32 bits of the long, and a null argument fails while
        // unboxing.
        int sum = millisenconds.intValue();
        int seconds = sum;
        if (sum >= 60)
        {
            minutes = sum / 60;
            seconds = sum % 60;
        }
        if (minutes >= 60)
        {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        StringBuffer buffer = new StringBuffer();

        if (hours < 10)
        {
            buffer.append("0" + hours);
        }
        else
        {
            buffer.append("" + hours);
        }
        if (minutes < 10)
        {
            buffer.append(":0" + minutes);
        }
        else
        {
            buffer.append(":" + minutes);
        }
        if (seconds < 10)
        {
            buffer.append(":0" + seconds);
        }
        else
        {
            buffer.append(":" + seconds);
        }
        return buffer.toString();
    }

    @Override
    public void onClick(View v)
    {
        // Without a login the tap starts the login flow with empty callbacks and returns, so the
        // user has to tap again after logging in.
        if (!AppHelper.isLoggedIn())
        {
            AppHelper.startWithCallback(this, new AppHelper.Callback()
            {
                @Override
                public void onSuccess()
                {

                }

                @Override
                public void onFailure()
                {

                }
            });
            return;
        }
        // Every case reads goodsBean, which is set only after a successful load; the group and
        // store buttons also use the staff entry or the store that bindGoodsDetail showed.
        switch (v.getId())
        {
            // Both buy buttons open the pay-order screen for the same goods with order id "0"; the
            // flag is "0" for buying alone and "1" for the group buy.
            case R.id.alone_buy_linear:
                startActivity(Router.payOrder()
                        .setBean(goodsBean)
                        .setFlag("0")
                        .setOrderId("0")
                        .getIntent());
                break;
            case R.id.tuan_buy_linear:
                startActivity(Router.payOrder()
                        .setBean(goodsBean)
                        .setFlag("1")
                        .setOrderId("0")
                        .getIntent());
                break;
            // Each group slot opens the detail of the group at the matching staff index, 0 or 1.
            case R.id.goods_detail_tuan_item_go1:
                startActivity(Router.groupBuyDetail().setOrderId(goodsBean.getStaff().get(0).getTuan_id()).getIntent());
                break;
            case R.id.goods_detail_tuan_item_go2:
                startActivity(Router.groupBuyDetail().setOrderId(goodsBean.getStaff().get(1).getTuan_id()).getIntent());
                break;
            case R.id.goods_detail_store_go:
                startActivity(Router.storeDetail(goodsBean.getStore().getStore_id()).getIntent());
                break;
        }
    }

    /**
     * Backs the list rows below the header; its count and items come from the outer detailImages
     * field at the time each call is made.
     */
    class DetailImageAdapter extends BaseAdapter
    {
        LayoutInflater inflater;

        public DetailImageAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return detailImages.size();
        }

        @Override
        public Object getItem(int position)
        {
            return detailImages.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycled rows keep their holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.goods_list_detail_item_img, null);
                holder = new ViewHolder();
                holder.imageView = (TczNetworkImageView) convertView.findViewById(R.id.detail_list_img);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageView.setUrl(detailImages.get(position));
            return convertView;
        }

        class ViewHolder
        {
            private TczNetworkImageView imageView;
        }
    }

    /**
     * Share data for the loaded goods; it is null until bindGoodsDetail runs or when the goods
     * carry none, and the share button checks for that.
     */
    private HomeListData.GoodsBean.ListBean.AppShareInfoBean shareInfo;

}
