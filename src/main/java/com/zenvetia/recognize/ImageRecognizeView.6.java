package com.zenvetia.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageRecognizeView extends ImageView{

	private Bitmap mMagnifierBitmap;
	private Bitmap mTargetBitmap;
	private boolean mIsTouchUp;
	private boolean mIsFirstTouchArea;
	private boolean mIsHitCorner;
	private int mRecordTouchBlock;
	private int mRecordTouchLine;
	private int mRecordTouchChar;
	private int mLastRecordTouchBlock;
	private int mRecordTouchStartFlagLine;
	private int mRecordTouchEndFlagLine;
	private float[] mAllRowRect;

	private Matrix mZoomMatrix;
	private Matrix mOffsetMatrix;
	private Matrix mDisplayMatrix;

	private int mZoomLayoutWidth;
	private int mZoomLayoutHeight;

	private float mScale;
	private float mAngle;

	private float mBaseScale;

	private Bitmap mBitmap;

	private Bitmap mBitmapFlagStart;
	private Bitmap mBitmapFlagEnd;
	
		
	public String mPath;

	private ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList;

	private enum Direct {
		LeftTop, RightBottom, None
	}

    private void checkLineIndex() {
        // The end line is clamped to the last line only when it exceeds the count; a value equal
        // to the count passes unchanged. An empty line list gives -1.
        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() < mRecordTouchEndFlagLine) {
			mRecordTouchEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
		}
        // An out-of-range start line falls back to the first line rather than to the last.
        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() < mRecordTouchStartFlagLine) {
			mRecordTouchStartFlagLine = 0;
		}
    }

	public void resetImageViewMatrix() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		mZoomLayoutWidth = getWidth();
		mZoomLayoutHeight = getHeight();

		mScale = mBaseScale;
		mZoomMatrix.reset();
		// The zoom pivots on the horizontal centre and the bottom edge of the view, not its
		// vertical centre.
		mZoomMatrix.postScale(mScale, mScale, mZoomLayoutWidth / 2, mZoomLayoutHeight);
		mIsFirstTouchArea = true;
		mIsTouchUp = false;
		mIsHitCorner = false;
		mAllRowRect = null;
		mRecordTouchBlock = 0;
		mRecordTouchLine = 0;
		mRecordTouchChar = 0;
		mLastRecordTouchBlock = 0;
		mRecordTouchStartFlagLine = 0;
		mRecordTouchEndFlagLine = 0;
	}

	private Bitmap decodeResourceToBitmap(Context context, int id, int inSampleSize) {
		try {

			// A collection is requested before decoding; RGB_565 and inSampleSize reduce memory,
			// and any decode failure, including OutOfMemoryError, returns null.
			System.gc();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inSampleSize = inSampleSize;

			return BitmapFactory.decodeResource(context.getResources(), id, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	
	public void resetBitmap(Bitmap bitmap) {
		mAngle = 0F;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			// The new bitmap is taken and the view redrawn only when a live bitmap was already
			// held; otherwise the argument is ignored.
			mBitmap = bitmap;
			invalidate();
		}
	}
	
	/**
	 * 回收释放图片资源
	 */
	public void uninit() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		if (mMagnifierBitmap != null && !mMagnifierBitmap.isRecycled()) {
			mMagnifierBitmap.recycle();
		}
		mMagnifierBitmap = null;
		if (mTargetBitmap != null && !mTargetBitmap.isRecycled()) {
			mTargetBitmap.recycle();
		}
		mTargetBitmap = null;
		if (mBitmapFlagStart != null && !mBitmapFlagStart.isRecycled()) {
			mBitmapFlagStart.recycle();
		}
		mBitmapFlagStart = null;
		if (mBitmapFlagEnd != null && !mBitmapFlagEnd.isRecycled()) {
			mBitmapFlagEnd.recycle();
		}
		mBitmapFlagEnd = null;
	}
	
	/**
	 * 设置新图像路径，释放当前图像并重绘
	 */
	public void reLoadImage(String path) {
		mPath = path;
		mAngle = 0F;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		invalidate();
	}

	public void mapPoint(float[] points) {

		// mBitmap must be non-null here; a recycled bitmap leaves points unchanged.
		if (mBitmap.isRecycled()) {
			return;
		}
		// 如果设旋转角度，则矫正旋转后坐标位置
		float layoutCenterX = getWidth() / 2;
		float layoutCenterY = getHeight() / 2;

		// Angles other than 0 and 180 are treated as quarter turns: the bitmap's width and height
		// swap on screen, so the fit scale divides the view width by bitmap height. Example: a
		// 400x600 view and a 1200x800 bitmap give min(400/800, 600/1200) = 0.5.
		if (mAngle != 0F && mAngle != 180F) {
			float scaleX = (float) getWidth() / (float) mBitmap.getHeight();
			float scaleY = (float) getHeight() / (float) mBitmap.getWidth();
			float scale = scaleX < scaleY ? scaleX : scaleY;
			mZoomMatrix.reset();
			mZoomMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

			mOffsetMatrix.reset();
			// Rotation runs about the view centre: shift the centre to the origin, rotate by
			// mAngle, then shift back.
			mOffsetMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
			mOffsetMatrix.postRotate(mAngle);
			mOffsetMatrix.postTranslate(layoutCenterX, layoutCenterY);
			centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
		} else {
			float scaleX = (float) getWidth() / (float) mBitmap.getWidth();
			float scaleY = (float) getHeight() / (float) mBitmap.getHeight();
			float scale = scaleX < scaleY ? scaleX : scaleY;
			mZoomMatrix.reset();
			mZoomMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

			mOffsetMatrix.reset();
			mOffsetMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
			mOffsetMatrix.postRotate(mAngle);
			mOffsetMatrix.postTranslate(layoutCenterX, layoutCenterY);
			centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
		}

		// The display matrix is rebuilt from the zoom and offset matrices just set, and the points
		// are mapped in place within the caller's array.
		getImageViewMatrix();
		mDisplayMatrix.mapPoints(points);
	}
}
