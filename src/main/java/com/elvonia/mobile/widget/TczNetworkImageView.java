package com.elvonia.mobile.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * An LKNetworkImageView that also takes image URIs: http(s), file:// and res:///RESOURCE_ID.
 */
public class TczNetworkImageView extends LKNetworkImageView {

    public TczNetworkImageView(Context context) {
        super(context);
    }

    public TczNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image at once in place of any earlier URL; it stays the placeholder for later
     * URLs.
     */
    public void setDefaultImgNull(int resId) {
        setDefaultImageResId(resId);
        // setUrl(null) cancels any load and clears any local path. The resource is then shown at
        // once.
        setUrl(null);
        setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "res".equals(uri.getScheme())) {
            setDefaultImgNull(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            setUrl(uri == null ? null : uri.toString());
        }
    }
}
