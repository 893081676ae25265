package com.elvonia.net;

import android.graphics.Bitmap;

import com.elvonia.log.Logger;
import com.elvonia.volley.Response;
import com.elvonia.volley.VolleyError;

/**
 * Builds an image request for the queue. Max width and height bound decoding, with negative values
 * clamped to 0.
 */
public class ImageRequest {

    private String url;
    private int maxWidth;
    private int maxHeight;

    public ImageRequest(String url, int maxWidth, int maxHeight) {
        super();
        this.url = url;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public ImageRequest() {

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The returned type is com.elvonia.net.ImageRequest, the same name as this class, so the two
     * share one fully-qualified name. Decoding uses RGB_565, which has no alpha channel and uses
     * half the memory of ARGB_8888.
     */
    com.elvonia.net.ImageRequest buildRequest(final BitmapListener listener) {
        if (listener == null) {
            Logger.error("ImageRequestListener 不能为空");
            return null;
        }
        // Clamping writes back into the fields, so the stored sizes change after the first build.
        if (maxWidth < 0) {
            maxWidth = 0;
        }
        if (maxHeight < 0) {
            maxHeight = 0;
        }
        com.elvonia.net.ImageRequest request = new com.elvonia.net.ImageRequest(this.url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                listener.onBitmap(ImageRequest.this, response);
            }
        }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ImageRequest.this, error.toString());
            }
        });
        return request;
    }
}
