/*
 * Describes an image to load by URL and maximum size, and turns that description into a Volley
 * image request. The request's success and error callbacks are forwarded to a BitmapListener
 * together with this ImageRequest.
 */
package com.elvonia.net;

import android.graphics.Bitmap;

import com.elvonia.log.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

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
     * The returned type is Volley's ImageRequest. Decoding uses RGB_565, which has no alpha channel and uses
     * half the memory of ARGB_8888.
     */
    com.android.volley.toolbox.ImageRequest buildRequest(final BitmapListener listener) {
        // With no listener, it logs an error and returns null instead of building a request.
        if (listener == null) {
            Logger.error("ImageRequestListener 不能为空");
            return null;
        }
        // Negative bounds are clamped to 0, which Volley reads as no limit on that side; for
        // example, (-1, 300) becomes (0, 300). The clamped values are written back to the fields,
        // so they remain after this call.
        if (maxWidth < 0) {
            maxWidth = 0;
        }
        if (maxHeight < 0) {
            maxHeight = 0;
        }
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(this.url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                listener.onBitmap(ImageRequest.this, response);
            }
        }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the VolleyError's toString text reaches the listener, with no separate
                // status code.
                listener.onError(ImageRequest.this, error.toString());
            }
        });
        return request;
    }
}
