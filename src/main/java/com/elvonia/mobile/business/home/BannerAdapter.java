/*
 * Feeds a ViewPager with one prebuilt banner image view per operation entry and makes wrapped
 * swiping possible. getCount reports a huge count for two or more banners, and instantiateItem
 * folds each pager position back into the image list by modulo. It re-parents the chosen view,
 * loads that entry's icon and, when the entry has a URL, routes clicks there. The images and
 * operations lists are read by the same index, so operations must hold at least as many entries as
 * images.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.intent.RouteIntent;

import java.util.List;

/**
 * 轮播的适配器
 */
public class BannerAdapter extends PagerAdapter {
    /**
     * Views are reused for every wrapped position, so the same SimpleDraweeView can be requested
     * for several pager positions.
     */
    private List<SimpleDraweeView> images;
    private Context context;
    private List<OperationInfo> operations ;

    public BannerAdapter(Context context, List<OperationInfo> operations, List<SimpleDraweeView> images) {
        this.images = images;
        this.context = context;
        this.operations=operations;
    }

    @Override
    public int getCount() {
        // A single banner reports a count of 1 so it cannot be swiped; no banners report 0; any
        // larger size reports Integer.MAX_VALUE so the pager scrolls without end and positions are
        // folded back by modulo.
        return operations.isEmpty()?0:(operations.size()!=1?Integer.MAX_VALUE:1);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Nothing is removed here; a view still attached from an earlier position is detached when
     * instantiateItem next reuses it.
     */
    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        //viewPager取余的时候。会出现负值的情况，比如说，image有2个view，position为-3是，取余就是-1。
        final int target = position % images.size();
        // For example, with 3 images, position 7 gives 7 % 3 = 1 and position -4 gives -1, shifted
        // to 2.
        final int index = target < 0 ? target + images.size() : target;
        SimpleDraweeView iv_banner = images.get(index);

        iv_banner.setScaleType(ImageView.ScaleType.FIT_XY);
        // A View may have only one parent, so a reused banner must be detached before addView or
        // Android throws IllegalStateException.
        ViewParent parent = iv_banner.getParent();
        if (parent != null) {
            ViewGroup parentView = (ViewGroup) parent;
            parentView.removeView(iv_banner);
        }

        view.addView(iv_banner);
        iv_banner.setImageURI(Uri.parse(operations.get(index).icon));
        // An entry with an empty URL gets no click listener from this call.
        if (!operations.get(index).url.equals("")) {
            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new RouteIntent(operations.get(index).url).getIntent();
                    // Any exception from starting the routed intent is swallowed, so the tap then
                    // does nothing.
                    try {
                        context.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        return iv_banner;
    }
}
