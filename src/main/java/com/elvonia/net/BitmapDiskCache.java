/*
 * Stores bitmaps on disk in a DiskLruCache directory under the app's cache dir, with one
 * compressed file per key. put encodes a bitmap through an editor using the configured format and
 * quality, and it commits only when compression succeeds. get decodes a snapshot's stream back
 * into a Bitmap, while contains only checks that a snapshot exists. Each public method first
 * checks whether the cache opened and returns early if it did not.
 */
package com.elvonia.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BitmapDiskCache {
    /**
     * Each entry holds a single value at index 0, which is the compressed image stream.
     */
    private static final int VALUE_COUNT = 1;

    private static final int APP_VERSION = 1;

    /**
     * Buffer size in bytes, used for both the write and the read streams.
     */
    private static int BUFFER_SIZE = 8192;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private int quality = 70;

    private DiskLruCache cache;

    /**
     * If opening the cache throws, cache stays null and every later call on this object does
     * nothing (get, contains and getDirectory return null, false and null); the format and quality
     * arguments are also ignored in that case, leaving JPEG at 70.
     */
    public BitmapDiskCache(Context context, String cacheName, int maxSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            this.cache = DiskLruCache.open(getCacheFile(context, cacheName), APP_VERSION, VALUE_COUNT, maxSize);
            this.compressFormat = compressFormat;
            this.quality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses into value 0 of the editor and returns what Bitmap.compress reports. The finally
     * block closes the stream even when compress throws, so it is closed before put commits or
     * aborts.
     */
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException, FileNotFoundException {
        boolean result;
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(editor.newOutputStream(0), BUFFER_SIZE);
            result = bitmap.compress(compressFormat, quality, outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return result;
    }

    /**
     * Joins the app's cache dir and uniqueName; for example, "images" gives <cacheDir>/images.
     */
    private File getCacheFile(Context context, String uniqueName) {
        String cachePath;
        cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    public void put(String key, Bitmap bitmap) {
        if (cache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache returns a null editor while another edit of the same key is in
            // progress, and in that case the put is skipped without notice.
            editor = cache.edit(key);
            if (editor != null) {
                // The entry is committed only when compression succeeds; when compress returns
                // false, the edit is aborted so the entry is not published.
                if (writeBitmap(bitmap, editor)) {
                    cache.flush();
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
        } catch (IOException e) {
            // On an I/O error the edit is aborted and any failure of that abort is ignored, so the
            // key is not left held by an unfinished edit.
            if (null != editor) {
                try {
                    editor.abort();
                } catch (IOException e1) {

                }
            }
        }
    }

    public Bitmap get(String key) {
        Bitmap bitmap = null;
        if (cache == null) {
            return bitmap;
        }
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            // A key that is not cached yields a null snapshot, and the method returns null.
            if (snapshot == null) {
                return bitmap;
            }
            InputStream inputStream = snapshot.getInputStream(0);
            if (inputStream != null) {
                // BitmapFactory returns null for bytes it cannot decode, so a key that is present
                // can still produce null.
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream, BUFFER_SIZE));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return bitmap;
    }

    public boolean contains(String key) {
        if (cache == null) {
            return false;
        }
        DiskLruCache.Snapshot snapshot = null;
        try {
            // A snapshot is opened only to test whether the key is present, and the finally block
            // closes it before the result is returned.
            snapshot = cache.get(key);
            return snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return false;
    }

    public void flush() {
        if (cache == null) {
            return;
        }
        try {
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getDirectory() {
        return cache == null ? null : cache.getDirectory();
    }
}
