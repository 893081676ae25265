/*
 * Pairs a cache key with its bitmap in two public, mutable fields.
 */
package com.elvonia.net;

import android.graphics.Bitmap;

class BitmapEntry {
    public String key;

    public Bitmap bitmap;

    public BitmapEntry(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }
}
