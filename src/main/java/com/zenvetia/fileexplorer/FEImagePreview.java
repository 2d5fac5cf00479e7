/*
 * Draws one bitmap through three composed matrices and lets the user pan it by dragging and zoom
 * it by pinching or double-tapping. The base matrix fits and centres the bitmap in the view. The
 * zoom matrix scales it by mScale around a pivot. The offset matrix adds drag translations and the
 * corrections from centerImage, and getImageViewMatrix rebuilds their product on every use. Touch
 * handlers change the zoom and offset matrices and invalidate; onDraw then pulls the image back
 * into bounds before drawing it. The view owns the bitmap it is given, and it recycles that bitmap
 * when the bitmap is replaced or clear() is called.
 */
package com.zenvetia.fileexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zenvetia.worldpenscan.R;

public class FEImagePreview extends RelativeLayout{
	
	//For ScaleGesture use---------------------------------
	private static final int MAX_DISTANCE = 50;
	/**
	 * Last position of a one-finger drag; in ACTION_MOVE an x of 0 counts as no previous position,
	 * so no delta is applied for that event.
	 */
	private int mLastXTouchPos = 0;
	private int mLastYTouchPos = 0;
	// ------------------------------------------------------
	
	FEShowPicture FE = new FEShowPicture();

	/**
	 * Displayed bitmap, owned by this view: setCardImage, resetCardImage and clear recycle it.
	 */
	private Bitmap mBitmap = null; // Bitmap
	/**
	 * Fit-inside, aspect-preserving, centred transform built by setBaseMatrix from the current
	 * view size.
	 */
	private Matrix mBaseMatrix = new Matrix(); // View Matrix
	private Matrix mOffsetMatrix = new Matrix(); // 補償矩陣
	/**
	 * Shared scratch result of getImageViewMatrix, so a held reference changes whenever that
	 * method runs again.
	 */
	private Matrix mDisplayMatrix = new Matrix();
	/**
	 * Pure scale by mScale about a pivot, rebuilt from reset each time rather than accumulated.
	 */
	private Matrix mZoomMatrix = new Matrix();
	private boolean mIsShowActionBar = true;
	private Paint mPaint = new Paint();
	private Handler m_HidenTool;
	private boolean m_isHiddenTool = false;

	// For Scale and Moving----------------------------------------
	private int mTouchMode = 0;
	private PointF mTouchStart = new PointF();
	private PointF mMidStart = new PointF();
	private float mOldDist = 0, mNewDist = 0;

	/**
	 * The touch paths keep this between 1 and 2: a pinch clamps it to 1..4 and then caps it at 2,
	 * and a double tap toggles between 1 and 2.
	 */
	private float mScale = 1f;
	private boolean mIsScale = false;
	private float mOffsetDeltaY = 0;
	private float mOffsetDeltaX = 0;
	// Time of the last touch down, used to detect a double tap
	public long mLastTouchTime = -1;
	private boolean misDoubleClick = false;
	private Bitmap mAnimationBitmap = null;
	// --------------------------------------------------------------

	private boolean mCanDoubleClick = true;
	private boolean mIsZoomIn = false;
	/**
	 * Set to 1 on the first down and raised on each extra pointer; it is only cleared on the final
	 * up.
	 */
	private int nNumberPoints = 0;
	
	public boolean CanZoom = true;
	
	private int mStartX = 0;
	private int mStartY = 0;

	public FEImagePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The background is painted before the null check, so an empty view still shows its
		// colour.
		canvas.drawColor(getResources().getColor(R.color.Image_Preview_Background_Color));
		if (mBitmap == null) {
			return;
		}
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);
		// Runs every frame and changes mOffsetMatrix, so a drag past an edge snaps back before the
		// bitmap is drawn.
		centerImage(true, true);
		
		// Drawing a recycled bitmap throws, and clear() or the activity may already have recycled
		// it.
		if(!mBitmap.isRecycled())
		{
			canvas.drawBitmap(mBitmap, getImageViewMatrix(), mPaint);
		}
	}

	public void setHandler(Handler HT) {
		m_HidenTool = HT;
	}

	public void setDoubleClick(boolean isDoubleClick) {
		mCanDoubleClick = isDoubleClick;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mBitmap != null) {
			int xPos = (int) event.getX();
			int yPos = (int) event.getY();
			int eventaction = event.getAction();
			// The mask strips the pointer index, so down and up events from a second finger match
			// the POINTER cases.
			switch (eventaction & MotionEvent.ACTION_MASK) {
			// 第一點
			case MotionEvent.ACTION_DOWN:
				nNumberPoints = 1;
				mLastXTouchPos = xPos;
				mLastYTouchPos = yPos;
				mOldDist = FECommonUtility.getSpacing(event);
				mTouchStart.set(event.getX(), event.getY());
				mTouchMode = 1;
				mStartX = (int)event.getX();
				mStartY = (int)event.getY();
				// While zoomed, the parent is told not to intercept, so the drag pans the image
				// instead of going to the parent.
				if (mIsScale) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				
				// A second tap within 250 ms toggles between 1x and 2x zoom
				long toucheTime = System.currentTimeMillis();
				// mLastTouchTime is left unchanged after a toggle, so taps at 0, 100 and 240 ms
				// toggle twice, all measured from the tap at 0.
				if (mCanDoubleClick && mLastTouchTime != -1
						&& (toucheTime - mLastTouchTime) < 250) {
					// For example, a pinch to 1.5x followed by a double tap goes to 2x, and a
					// double tap at 2x returns to 1x.
					if( mScale >= 2f )
					{
						mScale = 1;
						mIsScale = false;
					}
					else
					{
						mScale = 2f;
						mIsScale = true;
					}
					
		            mZoomMatrix.reset();
		            mZoomMatrix.postScale(mScale, mScale,getWidth()/2, getHeight()/2);
		            invalidate();
				} else {
					mLastTouchTime = toucheTime;
				}
				
				// Test Code
				float pts[] = {xPos, yPos};
				mDisplayMatrix.mapPoints(pts);
				Log.d("xy", mScale + "  " + xPos + "," + yPos + " " + pts[0] + "," + pts[1]);
				break;
			// 監控多點
			case MotionEvent.ACTION_POINTER_DOWN:
				nNumberPoints++;
				mOldDist = FECommonUtility.getSpacing(event);
				FECommonUtility.getMidPoint(mMidStart, event);
				// Pinch mode starts only when the fingers are more than 10 px apart, which keeps
				// the later mNewDist / mOldDist ratio away from tiny divisors.
				if (mOldDist > 10f) {
					mTouchMode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (nNumberPoints == 2) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mTouchMode == 1) {
					int dx = 0;
					int dy = 0;
					if (mLastXTouchPos != 0) {
						dx = xPos - mLastXTouchPos;
						dy = yPos - mLastYTouchPos;
					}
					mLastXTouchPos = xPos;// 儲存上一次的正確位置
					mLastYTouchPos = yPos;

					if (dx != 0 || dy != 0) {
						// check if the image can move
						RectF mDrawRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
						Matrix matrix = getImageViewMatrix();
						if (matrix != null) {
							matrix.mapRect(mDrawRect);
						}
                        
						// A drag is applied only when the image overflows the view on at least one
						// axis.
						if (mDrawRect.width() > getWidth() || mDrawRect.height() > getHeight()) {
							Log.d("DRAG", mScale + "  " + mDrawRect.left + "," + mDrawRect.top + " " + dx);
							mOffsetMatrix.postTranslate(dx, dy);
						} else {
							Log.d("DRAG", "else");
						}
					} else {
						Log.d("DRAG", "else");
					}
				} else if (mTouchMode == 2) {
					mNewDist = FECommonUtility.getSpacing(event);
					float dDistDiff = Math.abs(mNewDist - mOldDist);
					// A change of 10 px or less is ignored and mOldDist is kept, so small moves
					// add up until they pass the threshold.
					if (mNewDist > 10f && dDistDiff > 10) {
						// 縮放
						mIsScale = true;
						float fScale = mNewDist / mOldDist;
						// The ratio is added to the scale, not multiplied: a spread from 100 to
						// 120 px gives 1.2, so mScale goes from 1.0 to 1.2.
						mScale += fScale - 1f;
						if (mScale > 4f) {
							mScale = 4f;
							mIsScale = true;
						}
						if (mScale < 1f) {
							mScale = 1f;
							mIsScale = false;
						}
						// Together with the clamps above, this gives a pinch range of 1 to 2.
						if (mScale >= 2f) {
							mScale = 2f;
						}
			            mZoomMatrix.reset();
			            // The pivot is the x of the midpoint taken when the second finger went
			            // down, and the vertical centre of the view.
			            mZoomMatrix.postScale(mScale, mScale, mMidStart.x, this.getHeight()/2);
						mOldDist = mNewDist;
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				Log.d("FEImagePreview","MotionEvent.ACTION_POINTER_UP");
				// Lifting either finger ends both pinch and drag; the remaining finger does not
				// pan until a new down.
				mTouchMode = 0;
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				nNumberPoints = 0;
				break;
			default:
				break;
			}
		}

		// Returning true consumes the whole gesture stream, even when no bitmap is set.
		invalidate();
		return true;
	}

	/**
	 * True only at the 2x cap; FEShowPicture uses it to ignore flings while zoomed.
	 */
	public boolean isScale() {
		return mScale >= 2f;
	}

	/**
	 * Only the factor changes; mZoomMatrix keeps its old scale until a touch or reset rebuilds it.
	 */
	public void resetScale() {
		mScale = 1;
	}

	/**
	 * Rebuilds all three matrices but leaves mIsScale unchanged.
	 */
	public void resetImage() {
		mScale = 1;
		mBaseMatrix.reset();
		mOffsetMatrix.reset();
		mZoomMatrix.reset();
		setBaseMatrix(mBitmap, mBaseMatrix);
		invalidate();
	}

	public void setZoomIn(boolean is) {
		mIsZoomIn = is;
	}

	public void resetCardImage(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}

		// The previous bitmap is recycled only when a different object is passed, so the same
		// bitmap can be passed again.
		if (mBitmap != bitmap) {
			if (mBitmap != null) {
				if (!mBitmap.isRecycled()) {
					mBitmap.recycle();
					mBitmap = null;
				}
			}
			mBitmap = bitmap;
		}
		
		// A full reset, including mIsScale, unlike setCardImage.
		mBaseMatrix.reset();
		mOffsetMatrix.reset();
		mZoomMatrix.reset();
		mScale = 1;
		mIsScale = false;
		setBaseMatrix(bitmap, mBaseMatrix);

		// Set to ZoomIn
		if (mIsZoomIn) {
			setZoomIn();
		} else {
			invalidate();
		}
	}

	public void clear() {
				
		if(this.mAnimationBitmap != null)
		{
			if(!mAnimationBitmap.isRecycled())
			{
				mAnimationBitmap.recycle();
				mAnimationBitmap = null;
			}
		}
		
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
				
	}

	/**
	 * With null, the current bitmap is kept and the base matrix becomes identity, so it is drawn
	 * at raw pixel size.
	 */
	public void setCardImage(Bitmap bitmap) {
		if (bitmap == null) {
			mBaseMatrix.reset();
			invalidate();
			return;
		}

		if (mBitmap != bitmap) {
			if (mBitmap != null) {
				if (!mBitmap.isRecycled()) {
					mBitmap.recycle();
					mBitmap = null;
				}
			}
			mBitmap = bitmap;
		}

		// mZoomMatrix and mScale are kept here; FEShowPicture calls resetScale first.
		setBaseMatrix(bitmap, mBaseMatrix);
		mOffsetMatrix.reset();

		// Set to ZoomIn
		if (mIsZoomIn) {
			setZoomIn();
		} else {
			invalidate();
		}
	}

	/**
	 * The scale is composed onto mOffsetMatrix, so two calls give 4x on top of mZoomMatrix.
	 */
	public boolean setZoomIn() {
		if (mBitmap != null) {
			mOffsetMatrix.postScale(2f, 2f, getWidth() / 2f, getHeight() / 2f);
			invalidate();
			return true;
		} else {
			return false;
		}
	}

	public boolean setZoomOut() {
		if (mBitmap != null) {
			mOffsetMatrix.postScale(0.5f, 0.5f, getWidth() / 2f, getHeight() / 2f);
			invalidate();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The view must have a size, because a width of 0 gives a fit scale of 0. Example: a 1080x1920
	 * view and a 2000x1000 bitmap give min(0.54, 1.92) = 0.54, a drawn size of 1080x540, and
	 * offsets of 0 and (1920-540)/2 = 690.
	 */
	private void setBaseMatrix(Bitmap bitmap, Matrix matrix) {
		if (bitmap == null) {
			return;
		}

		float fViewWidth = getWidth();
		float fViewHeight = getHeight();

		float fScale = Math.min(fViewWidth / (float) bitmap.getWidth(),
				fViewHeight / (float) bitmap.getHeight());
		
		float fDx = (fViewWidth - fScale * bitmap.getWidth()) / 2f;
		mOffsetDeltaY = (fViewHeight - fScale * bitmap.getHeight()) / 2f;
		
		mOffsetDeltaX = fDx;

		matrix.reset();
		matrix.setScale(fScale, fScale);
		matrix.postTranslate(fDx, mOffsetDeltaY);
	}

	/**
	 * An axis smaller than the view is centred on it; an axis larger than the view is shifted
	 * until no gap shows. For example, width 500 at left 100 in a 1080 view moves by 190; an image
	 * wider than 1080 with its right edge at 1000 moves right by 80.
	 */
	protected void centerImage(boolean horizontal, boolean vertical) {
		if (mBitmap != null) {
			float fDeltaY = 0, fDeltaX = 0;
			// Get Image Matrix
			RectF mDrawRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			getImageViewMatrix().mapRect(mDrawRect);
	        
	        // At an exact edge the parent may intercept again, so a further drag can leave the
	        // image.
	        if(mIsScale && (mDrawRect.right == getWidth() || mDrawRect.left == 0)) {
	        	getParent().requestDisallowInterceptTouchEvent(false);
	        }
			
			float ndrawRectWidth = mDrawRect.width();
			float ndrawRectHeight = mDrawRect.height();

			// Horizontal
			if (horizontal) {
				float viewWidth = getWidth();
				if (ndrawRectWidth < viewWidth) {
					fDeltaX = (viewWidth - ndrawRectWidth) / 2f - mDrawRect.left;
				} else if (mDrawRect.left > 0) {
					fDeltaX = -mDrawRect.left;
				} else if (mDrawRect.right < viewWidth) {
					fDeltaX = viewWidth - mDrawRect.right;
				}
			}

			// Vertical
			if (vertical) {
				float viewHeight = getHeight();
				if (ndrawRectHeight < viewHeight) {
					fDeltaY = (viewHeight - ndrawRectHeight) / 2f - mDrawRect.top;

				} else if (mDrawRect.top > 0) {
					fDeltaY = -mDrawRect.top;

				} else if (mDrawRect.bottom < viewHeight) {
					fDeltaY = getHeight() - mDrawRect.bottom;

				}
			}
			mOffsetMatrix.postTranslate(fDeltaX, fDeltaY);
		}
	}

	/**
	 * Post-concatenation applies the fit first, then the zoom about a pivot in view pixels, then
	 * the offset in view pixels.
	 */
	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mZoomMatrix);
		mDisplayMatrix.postConcat(mOffsetMatrix);
		return mDisplayMatrix;
	}

	/**
	 * Margin magnitudes from the last setBaseMatrix call, not from drags or zoom.
	 */
	public int getOffsetX() {
		return (int) Math.abs(mOffsetDeltaX);
	}

	public int getOffsetY() {
		return (int) Math.abs(mOffsetDeltaY);
	}

	/**
	 * mScale times the raw bitmap size, without the base fit scale; mBitmap must be set.
	 */
	public int getMatrixHeight() {
		return (int) (mScale * mBitmap.getHeight());
	}

	public int getMatrixWidth() {
		return (int) (mScale * mBitmap.getWidth());
	}
}
