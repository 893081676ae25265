/*
 * Feeds a RecyclerView for the home goods list with three kinds of rows: an optional ad banner,
 * one row per goods item, and a loading row at the end. appendData merges each page into one
 * HomeListData and recomputes headerCount and footerCount. getItemCount and getItemViewType use
 * those counts to map positions to view types 0, 1 and 5. Binding the loading row calls the
 * LoadMoreListener so the caller can fetch and append the next page. The banner row stores its
 * ViewPager in adPager, which AutoScrollHandler advances every five seconds, and a
 * ViewPagerScroller stretches each page change to one second.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.mobile.widget.GoodsShow;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter2 extends RecyclerView.Adapter {

    /**
     * 轮播图
     */
    private ViewPager adPager;
    /**
     * One per adapter, so each home tab drives its own ad pager.
     */
    private AutoScrollHandler scrollHandler = new AutoScrollHandler();
    /**
     * Used to start the detail and order screens from row taps and to create the banner's dot and
     * image views.
     */
    private Context context;

    /**
     * Accumulated pages. It is null until the first appendData and after clear, and getItemCount
     * treats null as zero rows.
     */
    private HomeListData data;

    /**
     * Set to 1 when the merged data has at least one ad, else 0. It offsets goods indices in
     * onBindViewHolder and getItemViewType.
     */
    private int headerCount;
    /**
     * Set to 1 only when the page just appended had goods, so an empty page removes the loading
     * row and with it further load-more calls.
     */
    private int footerCount;
    private int pageSize = 20;

    private LoadMoreListener loadMoreListener;

    private GoodsBriefShow briefShow;

    public HomeAdapter2(Context context) {
        this.context = context;
    }

    public GoodsBriefShow getBriefShow() {
        return briefShow;
    }

    /**
     * The first page is kept as given, and later pages add their goods to the first page's list,
     * so that list keeps growing. Example: two pages of 20 goods give 40 goods rows.
     */
    public void appendData(HomeListData data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.getGoods().getList().addAll(data.getGoods().getList());
        }
        // Ads are read from the merged object, whose ad list is the first page's, since later
        // pages contribute only goods.
        headerCount = this.data.getAdList() == null || this.data.getAdList()
                .size() == 0 ? 0 : 1;
        footerCount = data.getGoods().getList() == null || data.getGoods()
                .getList().size() == 0 ? 0 : 1;
    }

    /**
     * Dropping data makes getItemCount return 0. headerCount and footerCount keep their values
     * until the next appendData recomputes them.
     */
    public void clear() {
        data = null;
    }

    /**
     * Takes an adapter position, not a view type. It returns 1 when that position's type is one
     * onCreateViewHolder inflates (0, 1 or 5), else 0.
     */
    public int isSupportedType(int type) {
        switch (getItemViewType(type)) {
            case 0:
            case 1:
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;
        // View types are 0 for the banner, 1 for a goods row and 5 for the loading footer. Any
        // other type leaves the holder null.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R
                        .layout.home_index, null);
                viewHolder = new BannerHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item, null);
                viewHolder = new GoodsItemHolder(v);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, null);
                viewHolder = new LoadingHolder(v);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bindBanner(((BannerHolder) holder)
                    .getRootView(), data.getAdList());
        } else if (holder instanceof GoodsItemHolder) {
            GoodsItemHolder itemHolder = (GoodsItemHolder) holder;
            // Goods rows come after the banner. With headerCount 1, position 1 maps to goods index
            // 0.
            final HomeListData.GoodsBean.ListBean goods = data.getGoods().getList()
                    .get(position - headerCount);

            itemHolder.goodsImage.setUrl(goods.getBase().getDefault_image());
            itemHolder.goodsName.setText(goods.getBase().getGoods_name());
            // The price shown is the first spec's price, prefixed with a yuan sign.
            itemHolder.goodsPrice.setText("￥" + goods.getSpecs().get(0).getPrice());
            itemHolder.groupCount.setText("已团" + goods.getSales() + "件");
            // Shows up to two staff portraits; with one, the second image is hidden. Visibility is
            // set on every bind, since rows are recycled.
            if (goods.getStaff() != null && goods.getStaff().size() != 0) {
                itemHolder.staffImage1.setVisibility(View.VISIBLE);
                if (goods.getStaff().size() == 1) {
                    itemHolder.staffImage1.setUrl(goods.getStaff().get(0).getPortrait());
                    itemHolder.staffImage2.setVisibility(View.GONE);
                } else {
                    itemHolder.staffImage2.setVisibility(View.VISIBLE);
                    itemHolder.staffImage1.setUrl(goods.getStaff().get(0).getPortrait());
                    itemHolder.staffImage2.setUrl(goods.getStaff().get(1).getPortrait());
                }
            } else {
                itemHolder.staffImage1.setVisibility(View.GONE);
                itemHolder.staffImage2.setVisibility(View.GONE);
            }
            // Listeners are recreated on each bind and capture this bind's goods, so a recycled
            // row opens the item it currently shows.
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(Router
                            .goodsDetail(goods.getBase().getGoods_id(), "")
                            .getIntent());
                }
            });
            // Buying hands the whole goods bean to the order screen together with flag "0".
            itemHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(Router
                            .payOrder().setBean(goods).setFlag("0").getIntent());
                }
            });
        } else if (holder instanceof LoadingHolder) {
            // Binding the footer is the load-more trigger. It fires on every bind of the loading
            // row, including rebinds of the same position.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: ads present, 20 goods and a non-empty last page give 1 + 20 + 1 = 22 rows.
        return data == null ? 0 : headerCount + data.getGoods().getList()
                .size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with headerCount 1 and 20 goods: position 0 is the banner (0), positions 1 to 20
        // are goods (1), and position 21 is the loading row (5).
        if (position < headerCount)
            return 0;
        else if (position < headerCount + data.getGoods().getList().size())
            return 1;
        else
            return 5;
    }

    /**
     * Replaces any earlier listener. Passing null turns load-more off, because the footer bind
     * checks for null.
     */
    public void setLoadMoreListener(LoadMoreListener l) {
        loadMoreListener = l;
    }

    /**
     * Called from onBindViewHolder, on the thread RecyclerView binds on, whenever the loading
     * footer is bound.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }


    /**
     * Looks up the header image, title and "more" views by id once per inflated view.
     */
    class HomeHeaderHolder extends RecyclerView.ViewHolder {

        private TczNetworkImageView headerImage;
        private TextView title;
        private TextView moreText;
        private ImageView moreImage;

        public HomeHeaderHolder(View itemView) {
            super(itemView);
            headerImage = (TczNetworkImageView) itemView.findViewById(R.id.home_goods_header_img);
            title = (TextView) itemView.findViewById(R.id.goods_Title);
            moreText = (TextView) itemView.findViewById(R.id.goods_more);
            moreImage = (ImageView) itemView.findViewById(R.id.more_image);
        }
    }


    /**
     * Looks up the GoodsShow widget by id once per inflated view.
     */
    class GoodsShowHolder extends RecyclerView.ViewHolder {

        private GoodsShow goodsShow;
        public int position;

        public GoodsShowHolder(View itemView) {
            super(itemView);
            goodsShow = (GoodsShow) itemView.findViewById(R.id.home_goods);
        }
    }


    /**
     * Looks up each goods row view once per inflated view, so rebinding only sets values and
     * listeners.
     */
    class GoodsItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TczNetworkImageView goodsImage;
        private TextView goodsName;
        private TextView goodsPrice;
        private TextView groupCount;
        private Button buyButton;
        private TczNetworkImageView staffImage1;
        private TczNetworkImageView staffImage2;

        public GoodsItemHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rlayout);
            goodsImage = (TczNetworkImageView) itemView.findViewById(R.id.goods_img);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
            groupCount = (TextView) itemView.findViewById(R.id.tuan_num);
            buyButton = (Button) itemView.findViewById(R.id.go_buy);
            staffImage1 = (TczNetworkImageView) itemView.findViewById(R.id.tuan_people_img1);
            staffImage2 = (TczNetworkImageView) itemView.findViewById(R.id.tuan_people_img2);
        }
    }

    /**
     * Has no views of its own; binding it serves only to trigger load-more.
     */
    class LoadingHolder extends RecyclerView.ViewHolder {
        public int position;

        public LoadingHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up the text, image and layout views by id once per inflated view.
     */
    class ToutiaoHolder extends RecyclerView.ViewHolder {
        private TextView toutiaoText;
        private TczNetworkImageView toutiaoImage;
        private LinearLayout toutiaoLayout;

        public ToutiaoHolder(View itemView) {
            super(itemView);
            toutiaoText = (TextView) itemView.findViewById(R.id.toutiao_text);
            toutiaoImage = (TczNetworkImageView) itemView.findViewById(R.id.ouz_toutiao_img);
            toutiaoLayout = (LinearLayout) itemView.findViewById(R.id.toutiao_linear);
        }
    }

    /**
     * Looks up the single image view by id once per inflated view.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        public TczNetworkImageView recomImage;

        public RecommendHolder(View itemView) {
            super(itemView);
            recomImage = (TczNetworkImageView) itemView.findViewById(R.id.recom_img);
        }
    }

    /**
     * Advances the adapter's ad pager one page every SCROLL_DELAY_MS while MSG_SCROLL messages keep
     * rescheduling it.
     */
    class AutoScrollHandler extends Handler {
        /**
         * A scroll message advances one page and then reposts itself.
         */
        protected static final int MSG_SCROLL = 1;
        /**
         * A pause has no case of its own. Handling it only clears queued scrolls, through the
         * check at the top of handleMessage.
         */
        protected static final int MSG_PAUSE = 2;
        /**
         * Delay between automatic page changes, and before auto-scroll resumes after the pager
         * settles.
         */
        protected static final long SCROLL_DELAY_MS = 5000;

        @Override
        public void handleMessage(Message msg) {
            // When another scroll is already queued, all queued scroll and pause messages are
            // dropped first. This leaves only the message being handled able to repost, so the
            // chain never doubles. A pause handled while a scroll is queued therefore stops
            // auto-scroll until the pager goes idle again.
            if (scrollHandler.hasMessages(MSG_SCROLL)) {
                scrollHandler.removeMessages(MSG_PAUSE);
                scrollHandler.removeMessages(MSG_SCROLL);
            }
            switch (msg.what) {
                case MSG_SCROLL:
                    // Moves whichever pager bindBanner stored last.
                    adPager.setCurrentItem(adPager.getCurrentItem() + 1);
                    scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the ad pager, its dot indicators and the auto-scroll wiring each time the banner row
     * is bound.
     */
    class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        private View rootView;
        private OuczBannerAdapter bannerAdapter;
        /**
         * Holds one image view per pager page. Its size decides whether reattaching restarts
         * auto-scroll.
         */
        private List<TczNetworkImageView> bannerImages;
        private RelativeLayout adLayout;
        private LinearLayout indicatorGroup;
        private LinearLayout.LayoutParams indicatorParams;

        public BannerHolder(View v) {
            super(v);
            this.rootView = v;
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // Restarts only when there is more than one image and no scroll is queued, so
                    // reattaching never starts a second chain.
                    if (bannerImages != null && bannerImages.size() > 1
                            && !scrollHandler.hasMessages(AutoScrollHandler.MSG_SCROLL)) {
                        scrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL, AutoScrollHandler.SCROLL_DELAY_MS);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Stops auto-scroll while the banner row is off screen.
                    scrollHandler.removeMessages(AutoScrollHandler.MSG_SCROLL);
                }
            });
        }

        @Override
        public void onClick(View v) {

        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Rebuilds dots, pages, adapter and page listener from bannerList on every bind.
         */
        public void bindBanner(View v, List<HomeListData.AdListBean> bannerList) {
            indicatorGroup = (LinearLayout) v.findViewById(R.id.home_ad_points_group);
            adPager = new ViewPager(context);
            // The pager is reassigned to this row's pager, so the handler scrolls the bound banner.
            adPager = (ViewPager) v.findViewById(R.id.home_ad_pager);
            adLayout = (RelativeLayout) v.findViewById(R.id.home_ad_layout);
            // Clears the old dots so a rebind does not add a second set.
            if (indicatorGroup.getChildCount() != 0) {
                indicatorGroup.removeAllViewsInLayout();
            }

            ViewGroup.LayoutParams params = adPager.getLayoutParams();
            // The banner height is 40% of the stored width; for example, 1080 px wide gives 432
            // px.
            int height = (int) (AppHelper.getLocationStore().getWidth() * 0.4);
            params.height = height;
            adPager.setLayoutParams(params);

            final int count;
            int realCount;
            // Pages a copy of the ad list, so the doubling below leaves the ad list in data
            // unchanged.
            final List<HomeListData.AdListBean> bannerData = new ArrayList<>();
            bannerData.addAll(bannerList);
            if (bannerData.size() > 0) {
                bannerImages = new ArrayList<>();
                // count is the number of distinct ads and sets the dots and the page-to-dot
                // mapping. realCount is the page count after doubling.
                count = bannerList.size();
                // two banners are doubled so the pager can loop
                if (count == 2) {
                    // Example: A, B becomes A, B, A, B, so realCount is 4 while count stays 2.
                    bannerData.addAll(bannerData);
                }
                realCount = bannerData.size();
                for (int i = 0; i < count; i++) {
                    View point = new View(context);
                    point.setBackgroundResource(R.drawable.indicator_detail_ped);
                    // Each dot is 20 by 20 with a left margin of 10, in raw pixels, as
                    // LayoutParams takes them.
                    indicatorParams = new LinearLayout.LayoutParams(20, 20);
                    indicatorParams.leftMargin = 10;
                    point.setLayoutParams(indicatorParams);
                    point.setEnabled(false);
                    indicatorGroup.addView(point);
                }
                // Creates one image view per page, loaded from each ad's icon URI, including the
                // doubled copies.
                for (int i = 0; i < realCount; i++) {
                    TczNetworkImageView bannerImage = new TczNetworkImageView(context);
                    String imageUrl = bannerData.get(i).getIcon();
                    bannerImage.setImageURI(Uri.parse(imageUrl));
                    bannerImages.add(bannerImage);
                }
                bannerAdapter = new OuczBannerAdapter(context, bannerData, bannerImages);
                adPager.setAdapter(bannerAdapter);
                // The first dot starts as current, matching the start page chosen below, whose
                // remainder by count is 0.
                indicatorGroup.getChildAt(0).setBackgroundResource(
                        R.drawable.indicator_detail_cur);
                // A single ad stays on page 0 with no page listener and no auto-scroll.
                if (realCount < 2) {
                    adPager.setCurrentItem(0);
                } else {
                    adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Maps pages back to dots modulo the distinct count. With 3 ads, page
                            // 7 lights dot 1; with 2 doubled ads, pages 4 to 7 light dots 0, 1, 0
                            // and 1.
                            int realPosition = position % count;
                            // Resets every dot first so only one stays highlighted.
                            for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
                                indicatorGroup.getChildAt(i).setBackgroundResource(
                                        R.drawable.indicator_detail_ped);
                            }
                            indicatorGroup.getChildAt(realPosition).setBackgroundResource(
                                    R.drawable.indicator_detail_cur);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            switch (state) {
                                case ViewPager.SCROLL_STATE_IDLE:
                                    // Once the pager settles, a scroll is queued five seconds out.
                                    // Duplicates collapse when the handler runs.
                                    scrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL, AutoScrollHandler.SCROLL_DELAY_MS);
                                    break;
                                case ViewPager.SCROLL_STATE_DRAGGING:
                                    // A drag sends a pause, which clears queued scrolls so no
                                    // automatic page change lands mid-swipe.
                                    scrollHandler.sendEmptyMessage(AutoScrollHandler.MSG_PAUSE);
                                    break;
                            }
                        }
                    });
                    // Starts at the largest multiple of realCount not above Integer.MAX_VALUE / 2,
                    // far from page 0. For realCount 4 that is 1073741823 - 3 = 1073741820, whose
                    // remainder by realCount and by count is 0.
                    adPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % realCount);
                    if (realCount > 1) {
                        // Queues the first automatic page change five seconds after binding.
                        scrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL, AutoScrollHandler.SCROLL_DELAY_MS);
                    }
                }
            } else {
                // With no ads, the pager and its layout are hidden and given no adapter.
                adPager.setAdapter(null);
                adPager.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
            }
            // Page changes, automatic or swiped, animate over 1000 ms through the replaced
            // scroller. This runs for an empty ad list too.
            ViewPagerScroller viewPagerScroller = new ViewPagerScroller(context);
            viewPagerScroller.setDuration(1000);
            viewPagerScroller.attachToPager(adPager);
        }
    }
}
