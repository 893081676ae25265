package com.elvonia.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.a.a_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores bitmaps compressed on disk, one value per key, under the app cache directory.
 */
class BitmapDiskCache {
    private static final int VALUE_COUNT = 1;

    private static final int APP_VERSION = 1;

    private static int BUFFER_SIZE = 8192;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private int quality = 70;

    private a_2 cache;

    /**
     * If opening the cache throws, cache stays null and every later call on this object throws
     * NullPointerException; the format and quality arguments are also ignored in that case,
     * leaving JPEG at 70.
     */
    public BitmapDiskCache(Context context, String cacheName, int maxSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            this.cache = a_2.a(getCacheFile(context, cacheName), APP_VERSION, VALUE_COUNT, maxSize);
            this.compressFormat = compressFormat;
            this.quality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the stream even when compress throws, so the editor's file handle is not left open.
     */
    private boolean writeBitmap(Bitmap bitmap, a_2.a_3 editor) throws IOException, FileNotFoundException {
        boolean result;
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(editor.c(0), BUFFER_SIZE);
            result = bitmap.compress(compressFormat, quality, outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return result;
    }

    private File getCacheFile(Context context, String uniqueName) {
        String cachePath;
        cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * A null editor means no entry could be opened for this key, and the put is silently skipped.
     */
    public void put(String key, Bitmap bitmap) {
        a_2.a_3 editor = null;
        try {
            editor = cache.b(key);
            if (editor != null) {
                // On success the cache is acted on before the editor commits; on a failed compress
                // the edit is abandoned so no partial entry remains.
                if (writeBitmap(bitmap, editor)) {
                    cache.e();
                    editor.a();
                } else {
                    editor.b();
                }
            }
        } catch (IOException e) {
            // Any IOException abandons the edit; errors from abandoning are swallowed.
            if (null != editor) {
                try {
                    editor.b();
                } catch (IOException e1) {

                }
            }
        }
    }

    /**
     * Returns null when the key is absent, the stream is missing, decoding fails or an IOException
     * occurs.
     */
    public Bitmap get(String key) {
        Bitmap bitmap = null;
        a_2.c_2 snapshot = null;
        try {
            snapshot = cache.a(key);
            if (snapshot == null) {
                return bitmap;
            }
            InputStream inputStream = snapshot.a(0);
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream, BUFFER_SIZE));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The snapshot is closed on every path, including the early return.
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return bitmap;
    }

    /**
     * Opens and closes a snapshot only to test for presence; an IOException counts as absent.
     */
    public boolean contains(String key) {
        a_2.c_2 snapshot = null;
        try {
            snapshot = cache.a(key);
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
        try {
            cache.f();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getDirectory() {
        return cache.a();
    }
}
