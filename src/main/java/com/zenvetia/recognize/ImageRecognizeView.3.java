package com.zenvetia.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class ImageRecognizeView extends ImageView {
	
	private static final String TAG = "RecognizeTAG";
	private Context mContext;
	private Bitmap mBitmap;
	private Bitmap mMagnifierBitmap;
	private Bitmap mTargetBitmap;
	private Matrix mZoomMatrix;
	private Matrix mOffsetMatrix;
	private Matrix mMagnifierZoomMatrix;
	private Paint mEndPaint;
	private ImageButton mMagnifier;
	private PopupWindow mMagnifierPopupWindow;
	//-----for corner-----
	private int mCornerViewOffsetX;
	private int mCornerViewOffsetY;
	private RectF mTempRectF;
	private float mAngle;
	private boolean mHasMoveStartFlag; //是否移動左上角block
	private boolean mHasMoveEndFlag; //是否移動右下角block
	private static final int TOUCH_TYPE_LEFTTOP = 0;
	private static final int TOUCH_TYPE_RIGHTBOTTOM = 1;
    private enum Direct {LeftTop, RightBottom, None};
    private Direct mHitDirect;
    private float mFixedHeight;
	//===================
	private int mZoomLayoutWidth;
	private int mZoomLayoutHeight;
	private int mLastXTouchPos; //包含x座標的公用變數
	private int mLastYTouchPos; //包含y座標的公用變數
	private static final float MAX_ZOOM = 4f;
	private float mBaseScaleX;
	private float mBaseScaleY;
	private float mScale;
	private float mBaseScale;
	private PointF mXYPoint;
	private PointF mLeftTop;
	private PointF mRightBottom;
	private PointF mTouchStart;
	private PointF mMidStart;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private int mTouchMode;
	private float mOldDist;
	private boolean mIsTouchUp;
	private boolean mIsHitCorner;
	//----------for recognize API----------
	private int mLastRecordTouchBlock;
	private int mTempRecordTouchBlock;
	private ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList;
	//-----------------------------------------------------
	private float[] mAllRowRect;
	private long mLastTouchTime;
	private boolean mIsFirst;
	private boolean mIsMoveCorner;
	private boolean mIsScale;
	private boolean mIsFirstTouchArea;
	//---for magnifier----
	private int mRADIUS;
	private int nNumberPoints;
	private int[] mAnimationCoordinate;
	private float mPhotoViewScale;

	public boolean isLeftTopFlagTouch() {
		return (mHitDirect == Direct.LeftTop);
	}

	/**
	 * 角の座標を修正後に移動する
	 *
	 * @param aAllRowRect
	 *            修正された座標
	 */
	public void moveCorner(final float[] aAllRowRect) {
		mAllRowRect = aAllRowRect;
		mIsMoveCorner = true;
	}
	
	/**
	 * 角が押されるかを判断する
	 *
	 * @param aX
	 *            押される位置
	 * @param aY
	 *            押される位置
	 * @return 角の場合は true
	 */
	public boolean isHitCorner(final float aX, final float aY, final int aTouchX, final int aTouchY ) {
		Log.d("20151230dev" + "Logfff1", "isHitCorner aX: " + aX + " aY: " + aY + " Recognize.staticIsVerticalWord: " + Recognize.staticIsVerticalWord);
		Log.d("20151230dev" + "Logfff1", 
				"left: " + (mLeftTop.x - (mFixedHeight * 2 / mScale)) + " top: " + (mLeftTop.y - (mFixedHeight * 3 / mScale)) 
				+ " right: " + (mLeftTop.x + (mFixedHeight * 2 / mScale)) + " bottom: " + (mLeftTop.y + (mFixedHeight * 2 / mScale)));

        if (!Recognize.staticIsVerticalWord) {
            // Hit box around the top-left handle: 2 handle heights to each side and below, 3
            // above, divided by the current scale so the box keeps a constant size on screen. With
            // mFixedHeight 20 and mScale 2 it spans 20 units left, right and below, and 30 above.
            mTempRectF.set(mLeftTop.x - (mFixedHeight * 2 / mScale), mLeftTop.y - (mFixedHeight * 3 / mScale),
                    mLeftTop.x + (mFixedHeight * 2 / mScale), mLeftTop.y + (mFixedHeight * 2 / mScale));  //左上角
            if (mTempRectF.contains(aX, aY)) {
                Log.d("20151230dev" + "Logfff", "左上");
                mHitDirect = Direct.LeftTop;
                float[] aTouchCharRect = getUserTouchCharRect(TOUCH_TYPE_LEFTTOP);
                if (null != aTouchCharRect) {
                    //顯示放大鏡
                    showMagnifier(0, 0, (int) (aTouchCharRect[0] + aTouchCharRect[2]) / 2, (int) (aTouchCharRect[1] + aTouchCharRect[3]) / 2, false);
                }
                return true;
            } else {
                mTempRectF.set(mRightBottom.x - (mFixedHeight * 2 / mScale), mRightBottom.y - (mFixedHeight * 2 / mScale),
                        mRightBottom.x + (mFixedHeight * 2 / mScale), mRightBottom.y + (mFixedHeight * 3 / mScale));  //右下角
                if (mTempRectF.contains(aX, aY)) {
                    mHitDirect = Direct.RightBottom;
                    float[] aTouchCharRect = getUserTouchCharRect(TOUCH_TYPE_RIGHTBOTTOM);
                    if (null != aTouchCharRect) {
                        //顯示放大鏡
                        showMagnifier(0, 0, (int) (aTouchCharRect[0] + aTouchCharRect[2]) / 2, (int) (aTouchCharRect[1] + aTouchCharRect[3]) / 2, false);
                    }
                    return true;
                }
            }
        } else {
            mTempRectF.set(mLeftTop.x - (mFixedHeight * 2 / mScale), mLeftTop.y - (mFixedHeight * 3 / mScale),
                    mLeftTop.x + (mFixedHeight * 2 / mScale), mLeftTop.y + (mFixedHeight * 2 / mScale));  //左上角
            if (mTempRectF.contains(aX, aY)) {
                mHitDirect = Direct.LeftTop;
                float[] aTouchCharRect = getUserTouchCharRect(TOUCH_TYPE_LEFTTOP);

                if (null != aTouchCharRect) {
                    //顯示放大鏡
                    showMagnifier(0, 0, (int) (aTouchCharRect[0] + aTouchCharRect[2]) / 2, (int) (aTouchCharRect[1] + aTouchCharRect[3]) / 2, false);
                }
                return true;
            } else {
                // In vertical-text mode the bottom-right box extends 3 heights above and 4 below,
                // taller than the horizontal-mode box, which extends 2 above and 3 below.
                mTempRectF.set(mRightBottom.x - (mFixedHeight * 2 / mScale), mRightBottom.y - (mFixedHeight * 3 / mScale),
                        mRightBottom.x + (mFixedHeight * 2 / mScale), mRightBottom.y + (mFixedHeight * 4 / mScale));  //右下角
                if (mTempRectF.contains(aX, aY)) {
                    float[] aTouchCharRect = getUserTouchCharRect(TOUCH_TYPE_RIGHTBOTTOM);
                    if (null != aTouchCharRect) {
                        //顯示放大鏡
                        showMagnifier(0, 0, (int) (aTouchCharRect[0] + aTouchCharRect[2]) / 2, (int) (aTouchCharRect[1] + aTouchCharRect[3]) / 2, false);
                    }
                    mHitDirect = Direct.RightBottom;
                    return true;
                }
            }
        }

        // Reached only when neither box contains the point; clearing the direction here keeps
        // isLeftTopFlagTouch false after a miss.
        mHitDirect = Direct.None;
		return false;
	}
	
    protected void centerImage(boolean horizontal, boolean vertical, float imageWidth, float imageHeight) {
    	RectF rect = new RectF(0, 0, imageWidth, imageHeight);
    	getImageViewMatrix().mapRect(rect);
    	float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        // Once the mapped image edge lines up exactly with the view's left or right edge, the
        // parent is allowed to intercept touches again, so a horizontal swipe can pass to it.
        if(rect.right == getWidth() || rect.left == 0)
			getParent().requestDisallowInterceptTouchEvent(false);
        float height = rect.height();
        float width = rect.width();
        
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            // An image smaller than the view on an axis is centred on that axis; otherwise a gap
            // at one edge is closed by shifting toward it. The shift is added to mOffsetMatrix and
            // never replaces it.
            if (height < viewHeight) {
                deltaY = (viewHeight - height)/2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (horizontal) {          
            if (width < viewWidth) {
                deltaX = (viewWidth - width)/2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        mOffsetMatrix.postTranslate(deltaX, deltaY);
    }

    private void checkAnimationCoor() {
    	Log.d("20160520devLoguu", "getWidth: " + getWidth() + " getHeight: " + getHeight());
        Log.d("20160520devLoguu", "mAnimationCoordinate[0]: " + mAnimationCoordinate[0] +  "mAnimationCoordinate[1]: " + mAnimationCoordinate[1] 
        		+ " mAnimationCoordinate[2]: " + mAnimationCoordinate[2] + " mAnimationCoordinate[3]: " + mAnimationCoordinate[3]);
        // These four values are treated as x, y, width and height; they are clamped so the area
        // stays inside the view, by moving the start back when it lies past the edge and by
        // shrinking the size when the area overruns.
        if (mAnimationCoordinate[0] > getWidth() && mAnimationCoordinate[1] < getWidth()) {
            mAnimationCoordinate[0] = getWidth() - mAnimationCoordinate[1];
            Log.d("20160520devLog11111", "1");
        } else if (mAnimationCoordinate[0] + mAnimationCoordinate[2] > getWidth()) {
            mAnimationCoordinate[2] = getWidth() - mAnimationCoordinate[0];
            Log.d("20160520devLog11111", "2");
        } else if (mAnimationCoordinate[2] < 0) {
            mAnimationCoordinate[2] = getWidth() - mAnimationCoordinate[0];
            Log.d("20160520devLog11111", "3");
        }

        if (mAnimationCoordinate[1] > getHeight() && mAnimationCoordinate[3] < getHeight()) {
            mAnimationCoordinate[1] = getHeight() - mAnimationCoordinate[3];
        } else if (mAnimationCoordinate[3] + mAnimationCoordinate[1] > getHeight()) {
            mAnimationCoordinate[3] = getHeight() - mAnimationCoordinate[1];
        } else if (mAnimationCoordinate[3] < 0) {
            mAnimationCoordinate[3] = getHeight() - mAnimationCoordinate[1];
        }
        
        for (int i = 0; i < 4; i++) {
        	Log.d("20160520devLoguu", "mAnimationCoordinate[" + i + "]: " + mAnimationCoordinate[i]);
		}
    }
	private void showMagnifier(final int aZoomX, final int aZoomY, final int aTouchX, final int aTouchY, final boolean aHasTouchFlag) {
		Log.d("20151231devLogb", " mBitmap.getWidth(): " + mBitmap.getWidth() + " mBitmap.getHeight() " + mBitmap.getHeight());
		Log.d("20151231devLogb", " aTouchX: " + aTouchX + " aTouchY: " + aTouchY);
		// No magnifier for touches right of the bitmap width, and, inside the branch below, none
		// within 40 px of the left or top edge, because the sampled area would start off-image.
		if (aTouchX > mBitmap.getWidth()) {
            return;
        }
		Log.d("20151231devLog", " aTouchX: " + aTouchX + " aTouchY: " + aTouchY);
        // The magnifier shows only while a corner handle is being moved.
        if (mHasMoveStartFlag || mHasMoveEndFlag) {
			Log.d("20151229devLog", "a aHasTouchFlag: " + aHasTouchFlag + " aTouchX: " + aTouchX + " aTouchY: " + aTouchY);
			if (aTouchX < 40 || aTouchY < 40) {
            	return;
            }
			
            final int aShowLocationX = (int) mContext.getResources().getDimension(R.dimen.recognize_for_magnifier_location_x);
            final int aShowLocationY = (int) mContext.getResources().getDimension(R.dimen.recognize_for_magnifier_location_y);

            final int aAvoidActionBarShowLocationY = (int) mContext.getResources().getDimension(
                    R.dimen.recognize_for_magnifier_avoid_actionbar_location_y);
			Log.d("20151231devLoga", "locationX: " + aShowLocationX);

            final int aActionBarHeight = Utility.getActionBarHeight(mContext);
			Drawable aMagnifierDrawable = getResources().getDrawable(R.drawable.magnifier);

            // The popup is created lazily on the first call and repositioned with update
            // afterwards; ACTION_UP dismisses it and sets it to null, so the next drag creates it
            // again.
            if (null == mMagnifierPopupWindow) { //放大鏡未被建立
                mMagnifier = new ImageButton(getContext());
                if (null != mMagnifier) {
                    mMagnifier.setBackgroundDrawable(aMagnifierDrawable);

					Log.d("20151231devLoga", "a offsetX: " + aTouchX);
					drawMagnifierPart(aTouchX * 1, aTouchY * 1, aTouchX, aTouchY);
                    mMagnifierPopupWindow = new PopupWindow(mMagnifier, aMagnifierDrawable.getIntrinsicWidth(), 
                    		aMagnifierDrawable.getIntrinsicHeight());
                } else {
                    return;
                }

                if (null != mMagnifierPopupWindow) {
                    int aPositionX = (getWidth() - aMagnifierDrawable.getIntrinsicWidth()) / 2;
                    int aRectShowLeft = aMagnifierDrawable.getIntrinsicWidth() / 2;

                    // A touch closer to the top than twice the action-bar height is moved down
                    // below the action bar, so the popup is not drawn under it.
                    int aTempTouchY = ( (aTouchY - aActionBarHeight) < aActionBarHeight ) ? aActionBarHeight + aAvoidActionBarShowLocationY : aTouchY;
                    int aOffsetX = (aTouchX - aShowLocationX);
					Log.d("20151231devLoga", " aTouchX - locationX: " + aOffsetX);
                    // 顯示放大鏡
                    mMagnifierPopupWindow.showAtLocation(getRootView(), Gravity.LEFT | Gravity.TOP, aOffsetX, aTempTouchY - aShowLocationY);
                }
            } else {
				Log.d("20151231devLoga", "b offsetX: " + aTouchX + " aTouchX: " + aTouchX);
                int aTempTouchY = ( (aTouchY - aActionBarHeight) < aActionBarHeight ) ? aActionBarHeight + aAvoidActionBarShowLocationY : aTouchY;
				Log.d("20151231devLoga", "getBackground.getIntrinsicWidth(): " + aMagnifierDrawable.getIntrinsicWidth());
				drawMagnifierPart(aTouchX * 1, aTouchY * 1, aTouchX, aTouchY);
                mMagnifierPopupWindow.setContentView(mMagnifier);
                mMagnifierPopupWindow.update(aTouchX - aShowLocationX, aTempTouchY - aShowLocationY, aMagnifierDrawable.getIntrinsicWidth(), 
                		aMagnifierDrawable.getIntrinsicHeight());
            }
        }
	}
	private Bitmap createMaBitmap(final int aLeft, final int aTop, final int aWidth, final int aHeight) {
		int aZLeft = aLeft;
		int aZTop = aTop;
		int aZWidth = aWidth;
		int aZHeight = aHeight;
		
		Bitmap bitmap = getMagicDrawingCache(this);
		Log.d("20151231devLog", "bitmap.getWidth(): " + bitmap.getWidth() + " bitmap.getHeight(): " + bitmap.getHeight());
		Log.d("20151231devLog", "a aLeft: " + aZLeft + " aTop: " + aZTop + " aWidth: " + aZWidth + " aHeight: " + aZHeight);

		if (aZLeft < 0) {
			aZLeft = 0;
		}
		if (aZTop < 0) {
			aZTop = 0;
		}
		
		// A top past the bitmap is pulled back 10 px inside it; the width and height checks that
		// follow then trim the area to the bitmap bounds.
		if (aZTop > bitmap.getHeight()) {
			aZTop = bitmap.getHeight() - 10;
		}
		
		if (aZLeft + aZWidth > bitmap.getWidth() )
			aZWidth -= ((aZLeft + aZWidth) - bitmap.getWidth());
		if (aZTop + aZHeight > bitmap.getHeight())
			aZHeight -= ((aZTop + aZHeight) - bitmap.getHeight());
		
		Log.d("20151231devLog", "d aLeft: " + aZLeft + " aTop: " + aZTop + " aWidth: " + aZWidth + " aHeight: " + aZHeight);
		
		try {   // 繪製新的Bitmap
			if (null == mMagnifierZoomMatrix) { // creates the matrix mMagnifierZoomMatrix is used to scale the image
				mMagnifierZoomMatrix = new Matrix();
				// The magnifier scales by 2x about the view centre; the matrix is built once and
				// reused by later calls.
				mMagnifierZoomMatrix.postScale(2.0f, 2.0f, getWidth() / 2, getHeight() / 2);
			}

			if (aZLeft < 0) aZLeft = 0;
			if (aZTop < 0) aZTop = 0;
			// A negative size after trimming is replaced by the span from the start to the view
			// edge.
			if (aZWidth < 0) aZWidth = getWidth() - aZLeft;
			if (aZHeight < 0) aZHeight = getHeight() - aZTop;
			bitmap = Bitmap.createBitmap(bitmap, aZLeft, aZTop, Math.abs(aZWidth), aZHeight, mMagnifierZoomMatrix, true);

		} catch (NegativeArraySizeException e) {

		}
		
		return bitmap;
	}
	private void drawMagnifierPart(final int aZoomX, final int aZoomY, final int aTouchX, final int aTouchY) {
		int aWidth = mRADIUS * 2;
		int aHeight = mRADIUS * 2;

		mTargetBitmap = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
		if (null == mTargetBitmap) {
			return;
		}
		
		Canvas aTargetCanvas = new Canvas(mTargetBitmap);
		Path aPath = new Path();
		aPath.addCircle(aWidth / 2, aHeight / 2, (float) mRADIUS, Path.Direction.CCW);
		// The sampled area starts 40 px left of and above the touch point and extends mRADIUS past
		// it, so its size is mRADIUS + 40 on each axis.
		int aZLeft = aTouchX - 40;
		int aZTop = aTouchY - 40;
		int aZRight = aTouchX + mRADIUS;
		int aZBottom = aTouchY + mRADIUS;
		Log.d("20151231devLoga", "aTouchX: " + aTouchX);
		Log.d("20151231devLog", " getLeft: " + aZLeft + " getTop: " + aZTop + " getRight: " + aZRight + " getBottom: " + aZBottom);
	
		mMagnifierBitmap = createMaBitmap(aZLeft, aZTop, Math.abs(aZRight - aZLeft), Math.abs(aZBottom - aZTop));

		// The clip is set before drawing, so only the circle of radius mRADIUS is painted; the
		// corners stay transparent in the ARGB_8888 bitmap.
		aTargetCanvas.clipPath(aPath); // makes the clip circular
		aTargetCanvas.drawBitmap(mMagnifierBitmap, 0, 0, mEndPaint);
		if (null != mMagnifier) {
			mMagnifier.setImageBitmap(mTargetBitmap);
			mMagnifier.setBackgroundResource(R.drawable.magnifier);
		}
	}
	private void Initial() {
        // Layout may not have happened yet; with a zero size the scale factors would be zero, so
        // setup is skipped until the view has a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
		if (mBitmap.isRecycled()) {
			return;
		}
		
		float aCenterX = getWidth() / 2;
		float aCenterY = getHeight() / 2;

        float scaleWidth = (float)getWidth() / mBitmap.getWidth();
		float scaleHeight = (float)getHeight() / mBitmap.getHeight();
        // Fit-inside scale: the smaller of the two ratios keeps the whole bitmap visible. A
        // 1000x500 bitmap in a 500x500 view gives 0.5, shown as 500x250, with y0 = (500 - 250) / 2
        // + 1 = 126.
        mPhotoViewScale = Math.min(scaleWidth, scaleHeight);
        int srcW = (int)(mBitmap.getWidth() * mPhotoViewScale);
        int srcH = (int)(mBitmap.getHeight() * mPhotoViewScale);
		float x0 = (getWidth() - srcW) / 2 + 1;
		float y0 = (getHeight() - srcH) / 2 + 1;

		float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
		mBaseScaleX = scale;
		mBaseScaleY = scale;
		mBaseScale = mScale = scale;
		
		//依旋轉角度更新圖片的顯示位置
		mZoomMatrix.reset();
		mZoomMatrix.postScale(mScale, mScale, getWidth() / 2, getHeight() / 2);
		mOffsetMatrix.reset();
		// The rotation by mAngle turns the image about the view centre: it is shifted to the
		// origin, rotated, then shifted back.
		mOffsetMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
		mOffsetMatrix.postRotate(mAngle);
		mOffsetMatrix.postTranslate(aCenterX, aCenterY);
		mCornerViewOffsetX = (int)x0;
		mCornerViewOffsetY = (int)y0;

		if (null == mMagnifierZoomMatrix) {
			mMagnifierZoomMatrix = new Matrix();
			mMagnifierZoomMatrix.postScale(2.0f, 2.0f, getWidth() / 2, getHeight() / 2);
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int aAction = event.getAction();
		int aCode = aAction & MotionEvent.ACTION_MASK;
		
		// While text is being added, touches are left unhandled so they reach other handlers.
		if (true == Recognize.staticIsAddText)
			return false;
		
		switch (aCode) {
			case MotionEvent.ACTION_DOWN:// 如果只有一個點下去
				if (mIsFirst) {
					mIsFirst = false;
				}
				nNumberPoints = 1;
				zoomAndDragDown(event);
				break;

			case MotionEvent.ACTION_MOVE:
				zoomAndDragMove(event);
				break;

			case MotionEvent.ACTION_UP:
				if (null != mMagnifierPopupWindow) {
                    mMagnifierPopupWindow.dismiss();
                    mMagnifierPopupWindow = null;
                }
				zoomAndDragUP(MotionEvent.ACTION_UP, event);
				Log.d(TAG, "MotionEvent.ACTION_UP");
				break;

			case MotionEvent.ACTION_POINTER_DOWN:// 有兩個點下去
                Log.d(TAG, "aaa" + "MotionEvent.ACTION_POINTER_DOWN");
				// A second finger switches to zoom only when the fingers are more than 10 px
				// apart; a closer spacing would give unstable pinch ratios.
				mOldDist = getSpacing(event);
				getMidPoint(mMidStart, event);
				if (mOldDist > 10f) {
					mTouchMode = MODE_ZOOM;
				}
				break;

		case MotionEvent.ACTION_POINTER_UP:
			zoomAndDragUP(MotionEvent.ACTION_POINTER_UP, event);
			Log.d(TAG, "MotionEvent.ACTION_POINTER_UP");
			break;
		}
		// Every handled event redraws, and true is returned so the view keeps receiving the rest
		// of the gesture.
		invalidate();
		return true;
	}
	/**
	 * Down
	 *
	 * @param event
	 */
	private void zoomAndDragDown(MotionEvent event) {
		mIsHitCorner = false;
		mIsTouchUp = false;
		
		// When the help-select-first-block mode is on, raw view coordinates are used as is instead
		// of being mapped through getRealPoint.
		if (!Recognize.mHelpUserSelectFirstBlock) {
			getRealPoint(event);
		} else {
			mXYPoint.x = (int) event.getX();
			mXYPoint.y = (int) event.getY();
		}

        if (isHitCorner(mXYPoint.x, mXYPoint.y, (int) event.getX(), (int) event.getY())) {
            mIsHitCorner = true;
        } else {
            if (null != mDocumentRecogInfoArrayList) {
                if (!mDocumentRecogInfoArrayList.isEmpty() && !mIsFirstTouchArea) {//是列表則取最小的框出來
                    //判斷在選到的Block中，以面積判斷最小Block
                    boolean aIsTouchFlag = false;
                    // Start value for the smallest area, 90,000,000, larger than any block area
                    // expected here; the cast to int truncates fractional areas, so two blocks
                    // whose areas differ by less than one compare as equal and the first one found
                    // wins.
                    int aAreaMin = 9000 * 10000;
                    for (int i = 0; i < mDocumentRecogInfoArrayList.size(); i++) {
                        if (mDocumentRecogInfoArrayList.get(i).mBlockRectF.contains(mXYPoint.x, mXYPoint.y)) {
                            if ((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left) *
                                    (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top) < aAreaMin) {
                                aAreaMin = (int) ((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left) *
                                        (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top));
                                mTempRecordTouchBlock = i;
                            }
                            aIsTouchFlag = true;
                        }
                    }

                    // A new block is selected only when the touch falls inside some block and the
                    // smallest such block differs from the last recorded one; both corner-move
                    // flags are cleared so no magnifier shows until a corner is moved again.
                    if (aIsTouchFlag && mTempRecordTouchBlock != mLastRecordTouchBlock) {
                        mIsFirstTouchArea = true;
                        mHasMoveStartFlag = false;
                        mHasMoveEndFlag = false;
                    }
                }
            }

            mZoomLayoutWidth = getWidth();
            mZoomLayoutHeight = getHeight();
            int aX = (int) event.getX();
            int aY = (int) event.getY();
            mLastXTouchPos = aX;
            mLastYTouchPos = aY;
            mOldDist = getSpacing(event);
            mTouchStart.set(event.getX(), event.getY());
            mTouchMode = MODE_DRAG;
            if (mIsScale) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else
                getParent().requestDisallowInterceptTouchEvent(false);

            long aCurrentTimeMills = System.currentTimeMillis();
            //雙擊縮放
            if (mLastTouchTime != -1 && aCurrentTimeMills - mLastTouchTime < 250) {
                mZoomLayoutWidth = getWidth();
                mZoomLayoutHeight = getHeight();

                if (mScale != mBaseScale) {
                    mScale = mBaseScale;
                } else {
					mScale = MAX_ZOOM;
				}

				mZoomMatrix.reset();
				// The tap's y is rescaled from view height to the window height stored in Global
				// before it is used as the zoom pivot, so the pivot lands at the same proportional
				// height on the window.
				float aTy = (float) aY / mZoomLayoutHeight * Global.mWindowHeight;
				mZoomMatrix.postScale(mScale, mScale, aX, aTy);
				mLastTouchTime = aCurrentTimeMills;
            } else {
				mLastTouchTime = aCurrentTimeMills;
			}
		}
	}

}
