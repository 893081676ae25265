/*
 * Feeds a banner ViewPager from a list of ads and a matching list of prebuilt TczNetworkImageView
 * views. With more than one ad the count is Integer.MAX_VALUE and each pager position wraps onto
 * an ad by its remainder, so scrolling appears endless. Each image view is reused: it is detached
 * from any old parent, added to the pager and given the ad's icon. Ads with a non-empty url also
 * get a click that opens a RouteIntent built from that url.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.intent.RouteIntent;
import com.elvonia.mobile.widget.TczNetworkImageView;

import java.util.List;

public class OuczBannerAdapter extends PagerAdapter {

    private List<TczNetworkImageView> imageViews;
    private Context context;
    private List<HomeListData.AdListBean> adList;

    public OuczBannerAdapter(Context context, List<HomeListData.AdListBean> adList, List<TczNetworkImageView> imageViews) {
        this.imageViews = imageViews;
        this.context = context;
        this.adList = adList;
    }

    @Override
    public int getCount() {
        // a single ad does not loop and no ads show no page; otherwise the pager scrolls endlessly
        return adList.size() > 1 ? Integer.MAX_VALUE : adList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same index reads both imageViews and adList, so the two lists are expected to have
        // equal length; position 7 with 3 views gives index 1, and a negative remainder is shifted
        // up by the size.
        final int adIndex = position % imageViews.size() < 0 ? position % imageViews.size() + imageViews.size()
                : position % imageViews.size();
        TczNetworkImageView imageView = imageViews.get(adIndex);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewParent parent = imageView.getParent();
        // A view can still sit in the pager from an earlier position, since destroyItem leaves
        // views in place, so it is detached before being added again.
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(imageView);
        }
        container.addView(imageView);
        imageView.setImageURI(Uri.parse(adList.get(adIndex).getIcon()));
        // Ads with an empty url get no click listener here.
        if (!adList.get(adIndex).getUrl().equals("")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new RouteIntent(adList.get(adIndex).getUrl()).getIntent();
                    try {
                        // A launch that throws, for example when no activity handles the route, is
                        // swallowed and the tap does nothing.
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
