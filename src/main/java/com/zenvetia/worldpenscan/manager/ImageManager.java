/*
 * Keeps one app-wide history of bitmaps in a static list: addImage appends and, once ten are held,
 * removes and recycles the oldest first; Undo moves the newest into a single discard slot and
 * returns the new newest; Redo appends that slot back.
 */
package com.zenvetia.worldpenscan.manager;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ImageManager {

    private static ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    private static Bitmap	     mDiscardBitmap = null;


    public static void addImage(Bitmap aBitmap) {

	// Keep at most 10 images; drop and recycle the oldest one
	if (mBitmapList.size() == 10) {
	    Bitmap tBitmap = mBitmapList.get(0);
	    mBitmapList.remove(0);
	    if (tBitmap != null && !tBitmap.isRecycled()) {
		tBitmap.recycle();
	    }
	}
	mBitmapList.add(aBitmap);

    }


    public static int totalImageCount() {
	int tTotalImageCount = mBitmapList.size();
	return tTotalImageCount;
    }


    public static Bitmap get(int aIndex) {
	if (aIndex < 0) {
	    return null;
	} else {
	    return mBitmapList.get(aIndex);
	}
    }


    public static void clear() {
	for (Bitmap tBitmap : mBitmapList) {
	    if (tBitmap != null && !tBitmap.isRecycled()) {
		tBitmap.recycle();
	    }
	}
	mBitmapList.clear();

    }


    public static Bitmap Undo() {
	int tLastIndex = totalImageCount() - 1;
	// With three images tLastIndex is 2, so the third goes to the discard slot and index 1 is
	// returned; with one image, null is returned.
	mDiscardBitmap = mBitmapList.get(tLastIndex);
	mBitmapList.remove(tLastIndex);

	if (tLastIndex == 0) {
	    return null;
	} else {
	    return mBitmapList.get(tLastIndex - 1);
	}
    }


    public static Bitmap Redo() {
	Bitmap redoBitmap = mDiscardBitmap;
	mBitmapList.add(mDiscardBitmap);
	mDiscardBitmap = null;

	return redoBitmap;
    }
}
