/*
 * Static helpers for the photo flow: request codes to tell camera, gallery and crop results apart,
 * a crop intent with a square output written to a given Uri, EXIF rotation reading and rotated
 * JPEG copies, and screen-bounded bitmap decoding. getImagePathFromResult turns a camera result
 * into a file path, first from a path saved in the activity's preferences and then from the result
 * intent's Uri. createTempImageUri supplies an empty file Uri that can serve as an output target
 * such as the crop destination.
 */
package com.elvonia.mobile.business.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elvonia.util.DisplayUtils;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.LKBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class PhotoUtils {
	public static final int REQUEST_GALLERY = 3021;
	public static final int REQUEST_CAMERA = 3023;
	public static final int REQUEST_CROP = 3025;

	public static final int MAX_SELECT_COUNT = 9;

	/**
	 * Returns silently when the path is empty, the activity is null or anything throws; the result
	 * comes back through onActivityResult under requestCode.
	 */
	public static void startCropForResult(Activity activity, String path, int requestCode, Uri fileUri) {
		File newFile;
		Uri fileUri1;

		if (TextUtils.isEmpty(path)) {
			return;
		}

		try {
			newFile = new File(path);
			fileUri1 = Uri.fromFile(newFile);
			Intent intent = createCropIntent(fileUri1, fileUri);
			if (activity != null) {
				activity.startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
		}

	}

	protected static Intent createCropIntent(Uri beforePath, Uri afterUri) {
		// A 1:1 aspect ratio with outputX and outputY from getOutputWidth and getOutputHeight asks
		// for a 400 by 400 crop; return-data false together with EXTRA_OUTPUT makes the cropper
		// write the image to afterUri instead of returning it in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(beforePath, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", getOutputWidth());
		intent.putExtra("outputY", getOutputHeight());
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, afterUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	private static final String LOG_TAG = "UploadPhotoUtils";

	/**
	 * Maps only the 90, 180 and 270 orientations; a missing tag, any other orientation value or an
	 * unreadable file yields 0.
	 */
	public static int getRotationDegrees(String path) {
		assert (path != null);
		int rotateDegrees = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotateDegrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotateDegrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotateDegrees = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "failed to parse the rotate degree of the picture: " + path);
		}

		return rotateDegrees;
	}



	/**
	 * Returns origin unchanged for 0 degrees, on running out of memory while rotating, or when the
	 * output file cannot be opened; an undecodable origin throws instead.
	 */
	public static String rotatePicture(String origin, int rotateDegree, boolean removeOriginalIfRotated) {
		assert (origin != null);
		assert (rotateDegree >= 0);
		assert (360 >= rotateDegree);

		if (rotateDegree == 0) {
			return origin;
		}

		File file = null;
		Bitmap bitmap = BitmapFactory.decodeFile(origin);
		if (bitmap == null) {
			throw new RuntimeException("can't decode picture: " + origin);
		}

		Matrix matrix = new Matrix();
		// Rotating about the centre lets createBitmap size its result to the rotated bounds, so 90
		// degrees turns a 400 by 300 image into 300 by 400.
		matrix.setRotate(rotateDegree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

		try {
			Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can return the same instance, and recycling it then would leave nothing
			// to write.
			if (rotaBitmap != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotaBitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "out of memory when rotating the picture: " + origin);
			return origin;
		}

		// The copy is named by the current time in milliseconds in the external storage root and
		// written at JPEG quality 100.
		String pathName = Environment.getExternalStorageDirectory() + "/" + new Date().getTime() + ".JPEG";

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(pathName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "failed to compress picture to jpeg in rotate picture: " + origin);
			return origin;
		}
		// deleteOnExit only marks the original, so it stays on disk while the process runs.
		if (removeOriginalIfRotated) {
			file = new File(origin);
			file.deleteOnExit();
		}

		return pathName;
	}

	/**
	 * Tags carried over from the original by copyExifAttributes.
	 */
	public static final String[] EXIF_TAGS = new String[] {
			ExifInterface.TAG_DATETIME,
			ExifInterface.TAG_MAKE,
			ExifInterface.TAG_MODEL,
			ExifInterface.TAG_FLASH,
			ExifInterface.TAG_GPS_LATITUDE,
			ExifInterface.TAG_GPS_LONGITUDE,
			ExifInterface.TAG_GPS_LATITUDE_REF,
			ExifInterface.TAG_GPS_LONGITUDE_REF,
			ExifInterface.TAG_WHITE_BALANCE };

	/**
	 * The file is created empty now, so the Uri points to an existing file; creation errors are
	 * ignored and the Uri is still returned.
	 */
	public static Uri createTempImageUri() {
		File tmp = createTempImageFile();

		return Uri.fromFile(tmp);
	}

	private static File createTempImageFile() {
		File tmpFile = null;

		if (isExternalStorageMounted()) {
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// The outer check already required MEDIA_MOUNTED, so the app files-dir branch
				// cannot be reached; if storage is not mounted the outer else uses the app files
				// dir.
				tmpFile = createImageFile(Environment.getExternalStorageDirectory());
			} else {
				tmpFile = createImageFile((LKApplication.getInstance()).getFilesDir());
			}
		} else {
			tmpFile = createImageFile((LKApplication.getInstance()).getFilesDir());
		}

		return tmpFile;
	}

	/**
	 * Named by the current milliseconds; a second call in the same millisecond yields the same
	 * file, which createNewFile leaves as it is.
	 */
	private static File createImageFile(File directory) {
		File file = new File(directory, (new Date()).getTime() + ".jpg");

		try {
			file.createNewFile();
		} catch (IOException e) {
		}

		return file;
	}

	private static boolean isExternalStorageMounted() {
		boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return result;
	}

	protected static int getOutputWidth() {
		return 400;
	}

	protected static int getOutputHeight() {
		return 400;
	}

	/**
	 * Decodes a bitmap at a sample size derived from the screen, then scales it so its shorter
	 * side is at most 150dp; returns null if the file is missing, memory runs out at every size
	 * tried, or scaling fails.
	 */
	public static Bitmap decodeSampledBitmap(Context mContext, String picPathName) {
		int screenHeight = DisplayUtils.getScreenHeight(mContext);
		int screenWidth = DisplayUtils.getScreenWidth(mContext);
		int defaultValue = DisplayUtils.dip2px(mContext, 150f);
		Bitmap bitmap = null;
		Bitmap targetBitmap = null;
		int minSampleSize;
		try {
			int maxScreenSize = screenHeight > screenWidth ? screenHeight : screenWidth;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(picPathName, opt);
			int w = opt.outWidth;
			int h = opt.outHeight;
			int maxSide = w > h ? w : h;
			// Integer division: a 4000 pixel side on a 1920 pixel screen gives 4000 / 1920 + 1 =
			// 3; a missing file gives an outWidth of -1, so the result is 1.
			minSampleSize = (int) (maxSide / maxScreenSize) + 1;
		} catch (Exception e) {
			return null;
		}
		// Doubles the sample size after each out-of-memory failure and stops after the first
		// decode that succeeds; starting from 3 it tries 3 and 6, and a start above 8 tries
		// nothing.
		for (int i = minSampleSize; i <= 8; i *= 2) {
			if (bitmap != null) {
				break;
			}
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = i;
				bitmap = BitmapFactory.decodeFile(picPathName, opt);
			} catch (java.lang.OutOfMemoryError e) {
				System.gc();
				bitmap = null;
			} catch (Exception e) {
				return null;
			}
		}

		if (bitmap == null) {
			// Shows a long toast before returning null.
			Toast.makeText(mContext, "\u5185\u5b58\u4e0d\u8db3\u6216\u56fe\u7247\u4e0d\u5b58\u5728", Toast.LENGTH_LONG).show();
			return null;
		}

		try {
			float f = 1;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			// Scales by the shorter side and never enlarges: a 1000 by 1500 bitmap with a 450
			// pixel default gives f = 0.45 and 450 by 675, while any f of 1 or more is reset to 1.
			if(width < height){
				f = defaultValue / (float) width;
			} else {
				f = defaultValue / (float) height;
			}
			if ((int)f >= 1) {				
				f = 1;
			}		
			float w0 = width * f;
			float h0 = height * f;		
			targetBitmap = Bitmap.createScaledBitmap(bitmap, (int)w0, (int)h0, true);
		} catch (Exception e) {
		}
		return targetBitmap;
	}

	/**
	 * Returns null for a null or recycled bitmap; the input is never recycled and the result is
	 * unfiltered.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		if (bitmap != null && !bitmap.isRecycled()) {
			matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			return returnBm;
		}
		return returnBm;
	}

	/**
	 * Writes the given size, resets orientation to undefined so the copy carries no rotation hint,
	 * and copies each listed tag the source has; any error, including one before saveAttributes,
	 * is ignored.
	 */
	public static void copyExifAttributes(String nFPath1, String nFPath2, int width, int height) {
		try {
			ExifInterface old = new ExifInterface(nFPath1);
			ExifInterface newFile = new ExifInterface(nFPath2);

			newFile.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
			newFile.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
			newFile.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_UNDEFINED));

			String value = null;

			for (String attribute : EXIF_TAGS) {
				value = old.getAttribute(attribute);
				if (value != null)
					newFile.setAttribute(attribute, value);
			}

			newFile.saveAttributes();
		} catch (Throwable e) {
		}
	}

	/**
	 * The context must be an LKBaseActivity; for a successful camera result the saved path wins if
	 * its file exists, otherwise the intent's Uri is resolved, and for any other request or result
	 * the saved value is returned as it is, possibly null.
	 */
	public static String getImagePathFromResult(Context mContext, int requestCode, int resultCode, Intent intent) {
		String imgPath = null;
		imgPath = ((LKBaseActivity) mContext).getPreferences().getString("uploadImgPath", null);

		if (requestCode == PhotoUtils.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			if (!TextUtils.isEmpty(imgPath)) {
				File f = new File(imgPath);
				if (f.exists()) {
					return imgPath;
				} else {
					imgPath = getPathFromUri(mContext, intent);
				}
			} else {
				imgPath = getPathFromUri(mContext, intent);
			}
		}

		return imgPath;
	}

	private static String getPathFromUri(Context context, Intent intent) {
		String imgPath = null;
		if (context == null || intent == null) {
			return null;
		}
		Uri uri = intent.getData();
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			try {
				imgPath = URLDecoder.decode(uri.toString().replaceFirst("file://", "")
						, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			// Other Uris are queried for the DATA column of the first row; failure shows a short
			// toast and leaves null, and the cursor is closed either way.
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

			if (null != cursor) {
				try {
					cursor.moveToFirst();
					imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				} catch (Exception ex) {
					Toast.makeText(context, "\u8bf7\u6362\u4e00\u4e2a\u6587\u4ef6\u5939\u8bd5\u8bd5\uff01", Toast.LENGTH_SHORT).show();
					ex.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

		}
		return imgPath;

	}
}
