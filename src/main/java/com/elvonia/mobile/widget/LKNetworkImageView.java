package com.elvonia.mobile.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elvonia.net.ImageCacheProvider;

/**
 * A Volley image view that loads through the app's shared image loader. setUrl also takes a local
 * file, as an absolute path or a file:// URI.
 */
public class LKNetworkImageView extends NetworkImageView {

    private String localPath;

    public LKNetworkImageView(Context context) {
        super(context);
    }

    public LKNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty url shows the default image.
     */
    public void setUrl(String url) {
        boolean local = url != null && (url.startsWith("/") || url.startsWith("file://"));
        // For a local file this passes null, which cancels any pending request. setImageUrl also
        // clears localPath, so this call must come before localPath is set below.
        setImageUrl(local ? null : url, ImageCacheProvider.getImageLoader(getContext()));
        if (local) {
            localPath = url.startsWith("/") ? url : Uri.parse(url).getPath();
            showLocalImage();
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Any network load drops the local path, which gives onLayout back to Volley.
        localPath = null;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Volley's layout pass would replace a local image with the default one.
        if (localPath == null) {
            super.onLayout(changed, left, top, right, bottom);
        } else if (getDrawable() == null) {
            showLocalImage();
        }
    }

    /**
     * Decodes the file scaled down by powers of two to about the view's size (half the screen
     * width before the first layout), so large photos fit in memory.
     */
    private void showLocalImage() {
        int target = Math.max(getWidth(), getHeight());
        if (target == 0) {
            target = getResources().getDisplayMetrics().widthPixels / 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(localPath, options);
        options.inSampleSize = 1;
        // Halves until one more halving would drop below the target. A 4000px photo with a 540px
        // target stops at 4, giving 1000px, because 4000/8 = 500 < 540.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        setImageBitmap(BitmapFactory.decodeFile(localPath, options));
    }
}
