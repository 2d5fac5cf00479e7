/*
 * Decodes image files into down-sampled bitmaps, reading the size first so the sample factor can
 * be picked before any pixels are loaded.
 */
package com.zenvetia.recognize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap loading for the recognition screen.
 */
public class RecognizePPUtility {

	/** Decodes the image at 1/aScale of its size; null for a missing or unreadable file. */
	public static Bitmap loadBitmap(String aPath, int aScale) {
		return loadBitmap(aPath, aScale, Integer.MAX_VALUE);
	}

	/**
	 * Decodes the image at 1/aScale of its size, halved further until its longer side is at most
	 * aMaxSide pixels; null for a missing or unreadable file.
	 */
	public static Bitmap loadBitmap(String aPath, int aScale, int aMaxSide) {
		if (aPath == null || !new File(aPath).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(aPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = Math.max(1, aScale);
		// Doubles from aScale until the longer side fits: for a 4000x3000 image with aScale 2 and
		// aMaxSide 1024, 4000/2=2000 is too big, then 4000/4=1000 fits, so the sample is 4.
		while (side / sample > aMaxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(aPath, options);
	}
}
