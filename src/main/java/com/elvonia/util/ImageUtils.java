package com.elvonia.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Paths of picked pictures, their size check and price text.
 */
public class ImageUtils {

    /**
     * Smallest width and height in pixels a picked picture may have.
     */
    private static final int MIN_IMAGE_SIZE = 100;

    /**
     * Turns a content:// or file:// address into a file path; a plain path is returned as given.
     */
    public static String getFilePath(Context context, String source) {
        if (source == null) {
            return null;
        }
        Uri uri = Uri.parse(source);
        if ("content".equals(uri.getScheme())) {
            // The DATA column holds the file path. With no row the result is null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed on every path, including the early return.
                    cursor.close();
                }
            }
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // With neither scheme, the text is taken to be a path already.
        return source;
    }

    /**
     * True when the picture at path is at least MIN_IMAGE_SIZE pixels on each side.
     */
    public static boolean checkImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds, with no pixel memory. An unreadable file leaves the sizes at -1,
        // so the check returns false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth >= MIN_IMAGE_SIZE && options.outHeight >= MIN_IMAGE_SIZE;
    }

    /**
     * The file:// address of a picture path.
     */
    public static String processPath(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    public static String formatPrice(double price) {
        // Always two decimals: 19.9 gives "19.90".
        return new DecimalFormat("0.00").format(price);
    }
}
