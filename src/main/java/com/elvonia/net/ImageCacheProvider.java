/*
 * Builds one shared Volley ImageLoader on the shared request queue, backed by a two-level cache: a
 * memory LRU first, then a disk cache keyed by the MD5 signature of the lookup key. Disk hits are
 * copied into memory, so the next lookup for that key is served from memory.
 */
package com.elvonia.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.elvonia.util.SignUtils;

/**
 * Holds the app's image loader: bitmaps are kept in memory and on disk.
 */
public class ImageCacheProvider {

    /**
     * Created on the first call; later calls return it and ignore their context.
     */
    private static ImageLoader imageLoader;

    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(RequestQueueHolder.getRequestQueue(context), new BitmapCache(context));
        }
        return imageLoader;
    }

    private static class BitmapCache implements ImageLoader.ImageCache {

        /**
         * The bound is 8 MiB of bitmap bytes, since sizeOf counts each bitmap's byte count instead
         * of entries.
         */
        private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };

        private final BitmapDiskCache diskCache;

        BitmapCache(Context context) {
            diskCache = new BitmapDiskCache(context, "images", 20 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
        }

        @Override
        public Bitmap getBitmap(String url) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap == null) {
                // The key ImageLoader hands in is hashed to a fixed-length hex name before it
                // reaches the disk cache.
                bitmap = diskCache.get(SignUtils.sign(url));
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            memoryCache.put(url, bitmap);
            diskCache.put(SignUtils.sign(url), bitmap);
        }
    }
}
