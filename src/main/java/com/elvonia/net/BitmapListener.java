/*
 * Receives the outcome of an ImageRequest: either the decoded bitmap or an error text.
 */
package com.elvonia.net;

import android.graphics.Bitmap;

public interface BitmapListener {

    public void onBitmap(ImageRequest request, Bitmap bitmap);

    public void onError(ImageRequest request, String error);

}
