/*
 * Lays out the home screen as one RecyclerView list whose rows run in this order: an optional ad
 * banner, the category icons, an optional quick-entry header row, the quick-entry images, and then
 * each floor as a header row followed by its goods. setData must run before binding, because it
 * stores the HomeIndex and derives adOffset, quickEnterOffset and cateSpan. getItemViewType,
 * getSpanSize and the position helpers use those values to turn a flat position into a section and
 * an index inside it. onBindViewHolder fills each holder from those indices and wires taps to
 * routed intents, goods detail or the add-to-cart flow. Banner pages auto-advance through a static
 * Handler and a static ViewPager reference shared by every instance.
 */
package com.elvonia.mobile.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.HomeIndex;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.intent.RouteIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    /**
     * Null until setData, and getItemCount returns 0 while it is null. Once it is set, its
     * catelist, quickEnterList and louList are all dereferenced with no null checks.
     */
    private HomeIndex data;
    private Context context;
    private int spanCount = 2;
    /**
     * Category icons per row; getSpanSize divides 60 by it.
     */
    private int cateSpan = 4;
    private int defaultSpacing = 20;
    /**
     * 1 when the HomeIndex has at least one ad, else 0. It is the number of banner rows ahead of
     * the categories.
     */
    private int adOffset;
    /**
     * The goods row whose add button was tapped last, exposed through getLastGoodsView.
     */
    private GoodsBriefShow lastGoodsView;
    private OnGoodsAddListener goodsAddListener;

    public GoodsBriefShow getLastGoodsView() {
        return lastGoodsView;
    }

    public void setData(HomeIndex data) {
        this.data = data;
        if (data.catelist != null) {
            // More than eight categories switch to five per row, otherwise four. A null catelist
            // keeps the previous value.
            if (data.catelist.size() > 8) {
                this.cateSpan = 5;
            } else {
                this.cateSpan = 4;
            }
        }
        // Each offset counts the single extra row its section adds: the banner for ads, and the
        // type-2 row placed before the quick-entry images.
        this.adOffset = (data.adList == null || data.adList.size() == 0) ? 0 : 1;
        this.quickEnterOffset = (data.quickEnterList == null || data.quickEnterList.size() == 0) ? 0 : 1;
    }

    public HomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 1 when quickEnterList is non-empty, which adds the type-2 row that precedes the quick-entry
     * images. It is set only in setData.
     */
    private int quickEnterOffset;
    
    /**
     * Returns the row's width in spans, with values that fit a 60-span row. Full-width rows take
     * 60. Categories take 60/cateSpan, so 15 each at four per row and 12 at five. Quick-entry
     * images take 30 (two per row) and goods take 20 (three per row). Unknown types get 0.
     */
    public int getSpanSize(int position) {
        int spanSize = 60;
        switch (this.getItemViewType(position)) {
            case 0:    // banner
                spanSize = 60;
                break;
            case 1:    // catelist
                spanSize = 60 / this.cateSpan;
                break;
            case 2:    // old toutiao
                spanSize = 60;
                break;
            case 3:    // recom image
                spanSize = 30;
                break;
            case 4:    // floor header
                spanSize = 60;
                break;
            case 5:    // goods
                spanSize = 20;
                break;
            default:
                spanSize = 0;
                break;
        }
        return spanSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        RecyclerView.ViewHolder holder = null;
        
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_index, null);
                holder = new BannerHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_cate_item, null);
                holder = new CategoryHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_forold_toutiao, null);
                holder = new ToutiaoHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_recom_item, null);
                holder = new RecomImageHolder(v);
                break;
            case 4:
            	v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_goods_title_item, null);
                holder = new OperationHeaderHolder(v);
                break;
            case 5:
            	v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_goods_brief, null);
                holder = new GoodsViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on the holder class, so the view type chosen in onCreateViewHolder decides
        // which section's data is read for this position.
        if (viewHolder instanceof BannerHolder) {
            ((BannerHolder) viewHolder).bindBanner(((BannerHolder) viewHolder).getItemView(), this.data.adList);
        } else if (viewHolder instanceof CategoryHolder) {
            final CategoryHolder holder = (CategoryHolder) viewHolder;
            // positionInSection(1, ...) removes the banner row, so with an ad present, position 1
            // reads catelist[0].
            final String url = this.data.catelist.get(this.positionInSection(1, position)).url;

            holder.cateImage.setUrl(this.data.catelist.get(this.positionInSection(1, position)).defaultimg);
            holder.cateTitle.setText(this.data.catelist.get(this.positionInSection(1, position)).cat_name);
            // A category with an empty url stays on screen but does nothing when tapped.
            holder.cateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new RouteIntent(url).getIntent();
                        context.startActivity(intent);
                    }
                }
            });
        } else if (viewHolder instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsHolder = (GoodsViewHolder) viewHolder;
            // The floor index and the goods index are both derived from the flat position; see
            // getLouIndex and getGoodsIndex.
            int louIndex = getLouIndex(position);
            int goodsIndex = getGoodsIndex(position);

            goodsHolder.position = position;
            final Goods goods = this.data.louList.get(louIndex).goodsList.get(goodsIndex);
            goodsHolder.goodsView.bindGoods(goods);
            goodsHolder.goodsView.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
                @Override
                public void onAddGoodsClick(View view) {
                    // The add flow runs in this order: notify the listener, fly the product image
                    // from its current window location toward the cart, broadcast the cart change
                    // locally, then remember this view. The cast requires the adapter's context to
                    // be an Activity.
                    if (goodsAddListener != null) {
                        goodsAddListener.onGoodsAdd(goods);
                    }
                    int[] startLocation = new int[2];
                    goodsHolder.goodsView.getImageView().getLocationInWindow(startLocation);
                    CartAnimator.getInstance().startFlyToCart((Activity) context, goodsHolder.goodsView.getImageView(), startLocation);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elvonia.add_cart"));
                    lastGoodsView = goodsHolder.goodsView;
                }
            });
            goodsHolder.goodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods detail screen from the goods id and the spec id.
                    Intent intent = Router.goodsDetail(goods.goodsId, goods.specId).getIntent();
                    context.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof RecomImageHolder) {
            RecomImageHolder holder = (RecomImageHolder) viewHolder;
            // Quick-entry index example: with one banner, eight categories and the header row,
            // position 10 gives 10 - 1 - 8 - 1 = 0.
            holder.recomImage.setUrl(this.data.quickEnterList.get(this.positionInSection(3, position)).icon);
            final String url = this.data.quickEnterList.get(this.positionInSection(3, position)).url;
            holder.recomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new RouteIntent(url).getIntent();
                        context.startActivity(intent);
                    }
                }
            });
        } else if (viewHolder instanceof OperationHeaderHolder) {
        	OperationHeaderHolder headerHolder = (OperationHeaderHolder) viewHolder;
            // A floor header shows its floor's operationInfo, and getLouIndex maps a header
            // position to its own floor.
            headerHolder.headerImage.setUrl(this.data.louList.get(this.getLouIndex(position)).operationInfo.icon);
            headerHolder.titleView.setText(this.data.louList.get(this.getLouIndex(position)).operationInfo.title);
            // The stored color lacks the leading '#', so it must be six or eight hex digits.
            // Otherwise Color.parseColor throws IllegalArgumentException.
            headerHolder.titleView.setTextColor(Color.parseColor("#" + this.data.louList.get(this.getLouIndex(position)).operationInfo.color));
            headerHolder.colorBar.setBackgroundColor(Color.parseColor("#" + this.data.louList.get(this.getLouIndex(position)).operationInfo.color));
            headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The floor is looked up again at tap time from the captured position, so it
                    // reflects the data present at that moment.
                    Intent intent = new RouteIntent(HomeAdapter.this.data.louList.get(HomeAdapter.this.getLouIndex(position)).operationInfo.url).getIntent();
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Converts a flat position to an index within a section. Sections 2 and 3 share the same
     * start, just after the categories and the quick-entry header row, and section 0 yields 0.
     */
    private int positionInSection(int section, int position) {
        int sectionOffset = 0;
        switch (section) {
            case 0:
                sectionOffset = 0;
                break;
            case 1:
                sectionOffset = position - adOffset;
                break;
            case 2:
            	sectionOffset = position - adOffset - this.data.catelist.size()-quickEnterOffset;
                break;
            case 3:
                sectionOffset = position - adOffset - this.data.catelist.size()-quickEnterOffset;
                break;
        }
        return sectionOffset;

    }

    private int getQuickEnterLines() {
        if (this.data.quickEnterList == null || this.data.quickEnterList.size() == 0) {
            return 0;
        } else if (this.data.quickEnterList.size() <= 3) {
            return 1;
        } else {
            return this.data.quickEnterList.size() - 2;
        }
    }

    @Override
    public int getItemCount() {
        // Total rows: the banner and quick-entry header offsets, each category, each quick-entry
        // image, one header per floor, and every goods item across floors.
        return this.data == null ? 0 : adOffset+this.data.quickEnterList.size() + this.data.catelist.size() + this.data.louList.size() + this.countGoods() + quickEnterOffset;
    }

    /**
     * Sums the goods of every floor. The floor headers are counted separately by louList.size() in
     * getItemCount.
     */
    private int countGoods() {
        int louCount = this.data.louList.size();
        int goodsCount = 0;
        for (int i = 0; i < louCount; i++) {
            goodsCount += this.data.louList.get(i).goodsList.size();
        }
        return goodsCount;
    }

    @Override
    public int getItemViewType(int position) {
    	// Tests the sections in list order. With one ad, eight categories, a quick-entry header
    	// and three images, 0 is the banner, 1-8 are categories and 9 is the header row (type 2).
    	// 10-12 are images, and from 13 each row is a floor header (type 4) or goods (type 5).
    	return position < adOffset ? 0 //广告
            : (position < (this.data.catelist.size() + adOffset)) ? 1 //分类目录
        	: (position < (this.data.catelist.size() + quickEnterOffset + adOffset)) ? 2  //以前的头条
            : (position < (this.data.catelist.size() + this.data.quickEnterList.size() + adOffset+quickEnterOffset)) ? 3 //图片块
            : isFloorHeaderPosition(position) ? 4 //楼层头
            : 5;  //商品
    }

    /**
     * 返回position所在楼层的下标
     *
     * @param position 列表中的位置
     * @return 楼层下标，找不到时为0
     */
    private int getLouIndex(int position) {
        // Offset counts from the first goods of floor 0, so floor 0's header is -1. Floor i's last
        // goods sits at (goods in floors 0..i) + i - 1, because i later headers come before it.
        // With floors of 3 and 2 goods, floor 1's header is at offset 3 and its goods at 4 and 5.
        // Offset 4 fails 4 < 3, then passes 4 < 5 + 1, giving floor 1.
        int offset = position - (
        		adOffset + 
        		this.data.catelist.size() + 
                this.data.quickEnterList.size() + 
                quickEnterOffset +1
                );
       
        int louCount = this.data.louList.size();
        for (int i = 0, goodsIndex = 0; i < louCount; i++) {
            goodsIndex += this.data.louList.get(i).goodsList.size();
            if (offset < goodsIndex + i) {
                return i;
            }
        }
        return 0;
    }

    private int getGoodsIndex(int position) {
    	
        // Uses the same offset origin as getLouIndex. Each floor that does not hold the offset is
        // subtracted together with the next floor's header. With floors of 3 and 2 goods, offset 4
        // fails 4 < 3 and becomes 4 - 3 - 1 = 0, then 0 < 2 returns goods 0 of floor 1.
        int offset = position - (
        		adOffset + 
        		this.data.catelist.size() + 
                this.data.quickEnterList.size() + 
                quickEnterOffset +1 //楼层头
                );
        int louCount = this.data.louList.size();
        for (int i = 0; i < louCount; i++) {
            int goodsCount = this.data.louList.get(i).goodsList.size();
            if (offset < goodsCount) {
                return offset;
            }
            offset = offset - goodsCount - 1;
        }

        return 0;
    }

    /**
     * True means the position is a floor header; the offset here includes headers, so floor 0's
     * header is 0.
     */
    private boolean isFloorHeaderPosition(int position) {
    	//判断该位置是否为楼层头
        int offset = position - (
    		adOffset + 
    		this.data.catelist.size() + 
            this.data.quickEnterList.size() + 
            quickEnterOffset
            );
        int louCount = this.data.louList.size();
        // Floor i's header sits after the goods of earlier floors plus the i headers before it, so
        // floors of 3 and 2 goods put headers at 0 and 4. An offset below the current header lies
        // among the previous floor's goods.
        for (int i = 0, goodsCount = 0; i < louCount; i++) {
            if (offset < goodsCount + i) {
                return false;
            } else if (offset == goodsCount + i) {
                return true;
            }
            goodsCount += this.data.louList.get(i).goodsList.size();
        }
        return false;
    }

    /**
     * A null listener only skips the callback; the cart animation and the broadcast still run.
     */
    public void setGoodsAddListener(OnGoodsAddListener goodsAddListener) {
        this.goodsAddListener = goodsAddListener;
    }

    /**
     * Holds the ad carousel. Its ViewPager becomes the static bannerPager that autoScrollHandler
     * advances.
     */
    class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        private View itemView;
        private List<SimpleDraweeView> images;
        private LinearLayout pointsGroup;
        private BannerAdapter bannerAdapter;
        private RelativeLayout bannerLayout;
        private LinearLayout.LayoutParams pointParams;

        public BannerHolder(View v) {
            super(v);
            this.itemView = v;
            final ViewPager pager = (ViewPager) v.findViewById(R.id.home_ad_pager);
            // Auto-scroll follows attachment. On attach, this pager becomes the shared target, and
            // scrolling restarts if it has an adapter and more than one image. On detach, pending
            // scrolls are cancelled, and the static reference is cleared only if it still points
            // here, so the handler stops driving a pager that has left the window.
            pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    HomeAdapter.bannerPager = pager;
                    if (pager.getAdapter() != null && images != null && images.size() > 1) {
                        autoScrollHandler.removeMessages(AutoScrollHandler.MSG_SCROLL_NEXT);
                        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL_NEXT, AutoScrollHandler.scrollDelayMillis);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    autoScrollHandler.removeMessages(AutoScrollHandler.MSG_SCROLL_NEXT);
                    if (HomeAdapter.bannerPager == pager) {
                        HomeAdapter.bannerPager = null;
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {

        }

        public View getItemView() {
            return itemView;
        }

        /**
         * Rebuilds the dots and pages from items on every bind, making this holder's pager the
         * shared bannerPager.
         */
        public void bindBanner(View itemView, List<OperationInfo> items) {
            this.pointsGroup = (LinearLayout) itemView.findViewById(R.id.home_ad_points_group);
            HomeAdapter.bannerPager = new ViewPager(context);
            HomeAdapter.bannerPager = (ViewPager) itemView.findViewById(R.id.home_ad_pager);
           this.bannerLayout = (RelativeLayout)itemView.findViewById(R.id.home_ad_layout);
            // Clears dots left by an earlier bind so that rebinding does not duplicate them.
            if (this.pointsGroup.getChildCount() != 0) {
                this.pointsGroup.removeAllViewsInLayout();
            }
            ViewGroup.LayoutParams params = HomeAdapter.bannerPager.getLayoutParams();

            // Pager height is 40% of the width from AppHelper's location store; for example, 1080
            // gives 432.
            params.height = (int) (AppHelper.getLocationStore().getWidth() * 0.4);

            HomeAdapter.bannerPager.setLayoutParams(params);
            // Works on a copy so the doubling below leaves data.adList untouched.
            final List<OperationInfo> adItems = new ArrayList<OperationInfo>();
            adItems.addAll(items);
            if (adItems.size() > 0) {
                this.images = new ArrayList<SimpleDraweeView>();
                // 只有两张图时复制一份，指示点仍为两个
                final int indicatorsCount = adItems.size();
                // Two ads become four pages (A, B, A, B) while the dots stay at two.
                // onPageSelected maps each page to a dot by index % indicatorsCount.
                if (indicatorsCount == 2) {
                    adItems.addAll(adItems);
                }
                final int realCount = adItems.size();
                for (int i = 0; i < indicatorsCount; i++) {
                    View point = new View(context);
                    point.setBackgroundResource(R.drawable.indicator_detail_ped);
                    // Each dot is 20x20 pixels with a 10-pixel left margin.
                    this.pointParams = new LinearLayout.LayoutParams(20, 20);
                    this.pointParams.leftMargin = 10;
                    point.setLayoutParams(this.pointParams);
                    point.setEnabled(false);
                    this.pointsGroup.addView(point);
                }
                for (int i = 0; i < realCount; i++) {
                    SimpleDraweeView image = new SimpleDraweeView(context);

                    image.setImageURI(Uri.parse(adItems.get(i).icon));

                    this.images.add(image);
                }
                this.bannerAdapter = new BannerAdapter(context, adItems, this.images);
                HomeAdapter.bannerPager.setAdapter(this.bannerAdapter);
                // The first dot starts highlighted, matching the start page chosen below.
                pointsGroup.getChildAt(0).setBackgroundResource(R.drawable.indicator_detail_cur);

                // A single ad stays on page 0 with no page listener and no auto-scroll.
                if (realCount < 2) {
                    HomeAdapter.bannerPager.setCurrentItem(0);
                } else {
                    HomeAdapter.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int index) {
                            final int pointIndex = index % indicatorsCount;
                            for (int i = 0; i < pointsGroup.getChildCount(); i++) {
                                pointsGroup.getChildAt(i).setBackgroundResource(R.drawable.indicator_detail_ped);
                            }
                            pointsGroup.getChildAt(pointIndex).setBackgroundResource(R.drawable.indicator_detail_cur);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Dragging sends MSG_PAUSE, whose handling cancels any pending scroll.
                            // Returning to idle schedules the next scroll after scrollDelayMillis.
                            switch (state) {
                                case ViewPager.SCROLL_STATE_IDLE:
                                    autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL_NEXT,
                                    		AutoScrollHandler.scrollDelayMillis);
                                    break;
                                case ViewPager.SCROLL_STATE_DRAGGING:
                                    autoScrollHandler.sendEmptyMessage(AutoScrollHandler.MSG_PAUSE);
                                    break;
                            }
                        }
                    });
                    // 从中间开始，可以向两边无限滑动
                    int adCurrentIndex = Integer.MAX_VALUE / 2;
                    // Starts near the middle of the int range at a multiple of realCount, so page
                    // % realCount is 0, which is the first ad and the first dot. With four pages,
                    // 1073741823 becomes 1073741820.
                    adCurrentIndex = adCurrentIndex - adCurrentIndex % realCount;
                    HomeAdapter.bannerPager.setCurrentItem(adCurrentIndex);
                    if (realCount > 1) {
                        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL_NEXT, AutoScrollHandler.scrollDelayMillis);
                    }
                }
            } else {
                HomeAdapter.bannerPager.setAdapter(null);
                HomeAdapter.bannerPager.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
            }

            // Attaches a ViewPagerScroller with duration 1000 to the shared pager on every bind,
            // including when the banner is hidden.
            ViewPagerScroller scroller = new ViewPagerScroller(context);
            scroller.setDuration(1000);
            scroller.attachToPager(HomeAdapter.bannerPager);
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        public int position;
        public TczNetworkImageView cateImage;
        public TextView cateTitle;

        public CategoryHolder(View itemView) {
            super(itemView);
            this.cateImage = (TczNetworkImageView) itemView.findViewById(R.id.net_img_icon);
            this.cateTitle = (TextView) itemView.findViewById(R.id.cate_item_title);
        }
    }

    class ToutiaoHolder extends RecyclerView.ViewHolder {
        public ToutiaoHolder(View v) {
            super(v);
        }
    }

    class RecomImageHolder extends RecyclerView.ViewHolder {
        public TczNetworkImageView recomImage;

        public RecomImageHolder(View v) {
            super(v);
            this.recomImage = (TczNetworkImageView) v.findViewById(R.id.recom_img);
        }

    }

    class TitleHolder extends RecyclerView.ViewHolder {
        public int position;
        public TextView titleView;

        public TitleHolder(View v) {
            super(v);
            this.titleView = (TextView) v.findViewById(R.id.title);
        }
    }
    class OperationHeaderHolder extends RecyclerView.ViewHolder {
        public int position;
        private TextView titleView;
        private TextView moreButton;
        private TextView recomTitle;
        private LKNetworkImageView headerImage;
        private LinearLayout colorBar;

        public OperationHeaderHolder(View v) {
            super(v);
            this.titleView = (TextView) v.findViewById(R.id.goods_Title);
            this.moreButton = (TextView) v.findViewById(R.id.goods_more);
            this.recomTitle = (TextView) v.findViewById(R.id.txt_recom_title);
            this.headerImage = (LKNetworkImageView) v.findViewById(R.id.home_goods_header);
            this.colorBar = (LinearLayout)v.findViewById(R.id.txt_color_title);
        }
    }
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public int position;
        private GoodsBriefShow goodsView;

        public GoodsViewHolder(View v) {
            super(v);
            goodsView = (GoodsBriefShow) v.findViewById(R.id.home_goods);
        }
    }

    /**
     * MSG_SCROLL_NEXT advances the static bannerPager by one page and re-posts itself every
     * scrollDelayMillis (5000 ms). MSG_PAUSE has no case of its own.
     */
    static class AutoScrollHandler extends Handler {
        protected static final int MSG_SCROLL_NEXT = 1;
        protected static final int MSG_PAUSE = 2;
        protected static final long scrollDelayMillis = 5000;

        @Override
        public void handleMessage(Message msg) {
            // When a scroll is queued, any incoming message first removes it and any queued
            // pauses. This keeps at most one scroll chain pending and lets MSG_PAUSE cancel the
            // upcoming advance.
            if (autoScrollHandler.hasMessages(MSG_SCROLL_NEXT)) {
                autoScrollHandler.removeMessages(MSG_PAUSE);
                autoScrollHandler.removeMessages(MSG_SCROLL_NEXT);
            }
            switch (msg.what) {
                case MSG_SCROLL_NEXT:
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                    autoScrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, scrollDelayMillis);
                    break;
            }
        }
    }

    /**
     * Static, so every HomeAdapter and BannerHolder shares one handler and one target pager. The
     * no-argument Handler binds to the Looper of the thread that initialises this class.
     */
    private static AutoScrollHandler autoScrollHandler = new AutoScrollHandler();
    private static ViewPager bannerPager;

    /**
     * Receives the goods whose add button was tapped, before the cart animation and the broadcast
     * run.
     */
    public interface OnGoodsAddListener {
        public void onGoodsAdd(Goods goods);

    }  
}
