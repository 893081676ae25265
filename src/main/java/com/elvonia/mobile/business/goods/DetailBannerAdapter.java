package com.elvonia.mobile.business.goods;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvonia.mobile.widget.LKNetworkImageView;

import java.util.List;

/**
 * Image banner of the detail screens. With two or more images the pager loops, so callers start
 * at size * 100; each live page gets a view of its own, as with two images the pager keeps two
 * pages of the same image alive.
 */
public class DetailBannerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private List<LKNetworkImageView> imageViews;

    public DetailBannerAdapter(Context context, List<String> imageUrls, List<LKNetworkImageView> imageViews) {
        this.imageUrls = imageUrls;
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageUrls.size() < 2 ? imageViews.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LKNetworkImageView imageView = new LKNetworkImageView(container.getContext());
        imageView.setUrl(imageUrls.get(position % imageUrls.size()));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
