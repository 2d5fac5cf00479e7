package com.zenvetia.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageRecognizeView extends ImageView {
	private float mSize;
	private float mFixedHeight;
	private Paint mPaint;
	private Paint mRectPaint;
	private Paint mEndPaint;
	private Paint mStartPaint;
	private PointF mLeftTop;
	private PointF mRightBottom;
	private boolean mIsFirstTouchArea;
	private int mRecordTouchBlock;
	private int mRecordTouchStartFlagLine;
	private int mRecordTouchEndFlagLine;
	private int[] mAnimationCoordinate;

	private ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList;
	private boolean mHasSetDocumentRecogInfo;
	private Matrix mDisplayMatrix;
	private boolean mIsFirst;
	private RectF mTemp;
	private float[] mAllRowRect;
	private boolean mCoreDAFinish;
	private ArrayList<short[]> mDAContent;
	private boolean mIsTouchUp;
	private float[] mTempFloaBlockRectF;
	public String mPath;
	private Context mContext;
	private Bitmap mBitmap;
	private boolean mIsHitCorner;
	private Bitmap mBitmapFlagStart;
	private Bitmap mBitmapFlagEnd;
	private Matrix mMagnifierZoomMatrix;
	private Matrix mMagnifierBaseMatrix;
	private Matrix mMagnifierOffsetMatrix;
	private Matrix mMagnifierDisplayMatrix;
	private PointF mLastLeftTop;
	private PointF mLastRightTop;
	private PointF mLastRightBottom;
	private PointF mLastLeftBottom;
	private int mLastRecordTouchBlock;
	private Direct mHitDirect;

	private enum Direct {
		LeftTop,
		RightBottom,
		None
	}

	/**
	 * If the bitmap has not been loaded yet, it is loaded at scale 1. Once cached, onDraw reuses
	 * it rather than reloading at Recognize.mPicScaleSize.
	 */
	public Bitmap getBitmap() {
		if (mBitmap == null) {
			mBitmap = RecognizePPUtility.loadBitmap(mPath, 1);
		}
		return mBitmap;
	}
	/**
	 * Order matters: base first, then zoom, then offset. Each postConcat applies after the
	 * previous transform, so the offset is in final magnifier pixels.
	 */
	public Matrix getMagnifierImageMatrix() {
		mMagnifierDisplayMatrix.set(mMagnifierBaseMatrix);
		mMagnifierDisplayMatrix.postConcat(mMagnifierZoomMatrix);
		mMagnifierDisplayMatrix.postConcat(mMagnifierOffsetMatrix);
		return mMagnifierDisplayMatrix;
	}
	/**
	 * Returns an empty RectF when getImageLocation() is null. Otherwise the corners are mapped as
	 * two points through mapPoint.
	 */
	public RectF getImageLocation(RectF pRectF)
	{
		float[] mTempFloat = new float[4];
		RectF mTempRectF = new RectF();
		if (getImageLocation() != null )
		{

			mTempFloat[0] = pRectF.left;
			mTempFloat[1] = pRectF.top;
			mTempFloat[2] = pRectF.right;
			mTempFloat[3] = pRectF.bottom;
			mapPoint(mTempFloat);
			mTempRectF.left = mTempFloat[0];
			mTempRectF.top = mTempFloat[1];
			mTempRectF.right=mTempFloat[2];
			mTempRectF.bottom= mTempFloat[3];
		}
		return mTempRectF;
	}

	public Bitmap getShowBitmap() {

		return mBitmap;
	}

	public float[] getFlagRow() {
		return mAllRowRect;
	}

	public void setStartLineIndex(int aIndex) {
		mRecordTouchStartFlagLine = aIndex;
	}

	public void setEndLineIndex(int aIndex) {
		mRecordTouchEndFlagLine = aIndex; 
	}

	private int mSelectMode;
	public void setSelectMode(int aMode) {
		mSelectMode = aMode;
	}

	public void setFlagRow(float[] aAllRowRect) {
		mAllRowRect = aAllRowRect;
		invalidate();
	}

	/**
	 * The block is treated as vertical text unless strictly more of its lines are wider than tall.
	 * For example, 2 wide and 1 tall gives horizontal. A tie, or a block with no lines, gives
	 * vertical. The result is written to the shared static Recognize.staticIsVerticalWord, which
	 * every draw reads.
	 */
	private void setRecognizeOrientation(int aIndex) {
		int aVerticalCount = 0;
		int aHorizontalCount = 0;
		for (int row = 0; row < mDocumentRecogInfoArrayList.get(aIndex).mLineRectF.size(); row++) {
			float aVertical = mDocumentRecogInfoArrayList.get(aIndex).mLineRectF.get(row).bottom - mDocumentRecogInfoArrayList.get(aIndex).mLineRectF.get(row).top;
			float aHorizontal = mDocumentRecogInfoArrayList.get(aIndex).mLineRectF.get(row).right - mDocumentRecogInfoArrayList.get(aIndex).mLineRectF.get(row).left;
			if (aHorizontal > aVertical) {
				aHorizontalCount++;
			} else {
				aVerticalCount++;
			}
		}
		if (aHorizontalCount > aVerticalCount) {
			Recognize.staticIsVerticalWord = false;
		} else {
			Recognize.staticIsVerticalWord = true;
		}
	}

	public void setClearCanvas(boolean aClearCanvas) {
		mClearCanvas = aClearCanvas;
		invalidate();
	}

	private boolean mClearCanvas;
	private int mOCRMode;

	public void setOCRMode(int aMode) {
		mOCRMode = aMode;
	}

	public void setDAContent(ArrayList<short[]> daFinish) {
		mDAContent = daFinish;
		invalidate();
	}

	public void setCoreDAFinish(boolean aCoreDAFinish) {
		mCoreDAFinish = aCoreDAFinish;
	}

	public void setDocumentRecogInfoArrayList(ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList) {
		mHasSetDocumentRecogInfo = true;
		this.mDocumentRecogInfoArrayList = mDocumentRecogInfoArrayList;
		invalidate();
	}
	/**
	 * The block index must be valid. This selects every line of the block, from line 0 to the last
	 * line. A block with no lines makes the get with index size() - 1 == -1 throw.
	 */
	public void selectMoreCharBlock(int aTouchBlockIndex) {
		mRecordTouchBlock = aTouchBlockIndex;
		mLastRecordTouchBlock = aTouchBlockIndex;
		setRecognizeOrientation(mRecordTouchBlock);
		// The line rectangles are flattened into left, top, right, bottom groups, the layout
		// drawCanvas expects from mAllRowRect.
		ArrayList<Float> tempRowRectF = new ArrayList<Float>();
		for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
		}
		RectF[] lastChar = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1);
		mRecordTouchStartFlagLine = 0;
		mRecordTouchEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;

		float[] aRow = new float[tempRowRectF.size()];
		for (int i = 0; i < aRow.length; i++) {
			aRow[i] = tempRowRectF.get(i);
		}
		setFlagRow(aRow);

		// Leaves the left-top corner marked as hit and touch-up as recorded, so the next
		// drawCanvas clears mIsHitCorner.
		mIsFirstTouchArea = false;
		if (!mIsFirstTouchArea) {
			mHitDirect = Direct.LeftTop;
			mIsHitCorner = true;
		}
		if (mIsHitCorner) {
			mIsTouchUp = true;
		}
	}

	public void setFirstTouchArea() {
		mIsFirstTouchArea = false;
	}

	private void init() {
		mFixedHeight = getResources().getDimension(R.dimen.recognize_flag_circle_size);
		mLeftTop = new PointF();
		mRightBottom = new PointF();
		mLastLeftTop = new PointF();
		mLastRightTop = new PointF();
		mLastRightBottom = new PointF();
		mLastLeftBottom = new PointF();
		// mSize is still 0 here unless set beforehand. getWidth() and getHeight() are 0 before
		// layout, so these starting corners are placeholders that drawCanvas overwrites.
		mLeftTop.set(mSize / 2, mSize / 2);
		mRightBottom.set(getWidth() - mSize / 2, getHeight() - mSize / 2);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.recognize_flag_frame_color));

		mRectPaint = new Paint();
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setStrokeWidth(4);
		mRectPaint.setColor(getResources().getColor(R.color.recognize_recog_frame));

		mEndPaint = new Paint();
		mEndPaint.setStyle(Paint.Style.FILL);
		mEndPaint.setStrokeWidth(2);
		mEndPaint.setColor(getResources().getColor(R.color.recognize_recog_frame_flag_line));

		mStartPaint = new Paint();
		mStartPaint.setStyle(Paint.Style.FILL);
		mStartPaint.setStrokeWidth(2);
		mStartPaint.setColor(getResources().getColor(R.color.recognize_recog_frame_flag_line));
	}
	public static int staticPicWidth;
	public static int staticPicHeight;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is loaded lazily at Recognize.mPicScaleSize and cached. The flag bitmaps are
		// decoded only in this branch, so drawCanvas needs a draw that took this path first.
		// staticPicWidth and staticPicHeight are static and shared by every instance.
		if (mBitmap == null) {
			Log.d("20160108devLoga", "Recognize.mPicScaleSize: "+Recognize.mPicScaleSize );
			mBitmap = RecognizePPUtility.loadBitmap(mPath, Recognize.mPicScaleSize);

			mBitmapFlagStart = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flag_mark_start);
			mBitmapFlagEnd = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flag_mark_end);
			if(mBitmap!=null) {
				staticPicWidth = mBitmap.getWidth();
				staticPicHeight = mBitmap.getHeight();
				Log.d("20160108devLoga", "staticPicWidth: "+staticPicWidth + " staticPicHeight: "+staticPicHeight);
			}

		}
		Log.d("20160204DevLog", "onDraw mIsFirst: "+mIsFirst);
		// Both branches center and draw the image, which refreshes the display matrix that the
		// overlays map through. The first-draw branch also calls Initial() beforehand.
		if (!mIsFirst) {
			if (getWidth() > 0 && getHeight() > 0 && mBitmap != null && !mBitmap.isRecycled() ) {

				centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
				canvas.drawBitmap(mBitmap, getImageViewMatrix(), null);
			}
		} else {
			if(mBitmap!=null && !mBitmap.isRecycled()){
				Initial();
				centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
				canvas.drawBitmap(mBitmap, getImageViewMatrix(), null);
			}

		}

		Log.d("20160204DevLog", "onDraw mClearCanvas: "  +mClearCanvas + " mCoreDAFinish: "+mCoreDAFinish);
		// mClearCanvas suppresses the overlay for exactly one draw. It is reset here, so the next
		// invalidate draws the overlay again.
		if (!mClearCanvas) {
			if (mCoreDAFinish) {
				drawDACanvas(canvas, mDAContent);

			} else {
				drawCanvas(canvas, 1);
			}
		} else {
			mClearCanvas = false;
		}
	}

	/**
	 * Each tuple is mode, left, top, right, bottom in scaled-bitmap units. Dividing by
	 * Recognize.mPicScaleSize brings them back to the loaded bitmap's units, for example 400 / 2 =
	 * 200. Nothing is drawn when the last tuple's mode is 1. The list must not be empty, or the
	 * last-element get throws.
	 */
	private void drawDACanvas(Canvas canvas, ArrayList<short[]> mDAContent) {

		if (mDAContent != null) {
			if (mDAContent.get(mDAContent.size() - 1)[0] != 1) {

				for (int i = 0; i < mDAContent.size(); i++) {
					short[] aTuple = mDAContent.get(i);
					int aMode = aTuple[0];
					float[] aTempFloat = new float[4];
					aTempFloat[0] = aTuple[1] / Recognize.mPicScaleSize;
					aTempFloat[1] = aTuple[2] / Recognize.mPicScaleSize;
					aTempFloat[2] = aTuple[3] / Recognize.mPicScaleSize;
					aTempFloat[3] = aTuple[4] / Recognize.mPicScaleSize;
					Log.d("20160108devLog", "aTempRectF[0]: " + aTempFloat[0] + " aTempRectF[1]: " + aTempFloat[1] + " aTempFloat[2]: "
							+ aTempFloat[2] + " aTempFloat[3]: " + aTempFloat[3]);
					// The four floats are mapped as two points, left-top and right-bottom.
					mDisplayMatrix.mapPoints(aTempFloat);
					RectF aTempRectF = new RectF(aTempFloat[0], aTempFloat[1], aTempFloat[2], aTempFloat[3]);
					Log.d("20160108devLog", "aTempRectF: " + aTempRectF);
					// Mode 2 draws an outline and mode 3 draws a filled rectangle. Mode 1 and any
					// other value draw nothing.
					switch (aMode) {
					case 1:
						break;
					case 2:
						canvas.drawRect(aTempRectF, mRectPaint);
						break;
					case 3:
						canvas.drawRect(aTempRectF, mPaint);

					}
				}
			}
		}
	}

	/**
	 * aPicSize scales stored coordinates before they are mapped. onDraw always passes 1. The block
	 * outlines are drawn only after setDocumentRecogInfoArrayList has been called and the view has
	 * a size.
	 */
	private void drawCanvas(Canvas canvas, int aPicSize) {
		if (mHasSetDocumentRecogInfo) {
			if (getWidth() != 0 && getHeight() != 0) {
				for (int i = 0; i < mDocumentRecogInfoArrayList.size(); i++)
				{
					RectF aTempRectF = mDocumentRecogInfoArrayList.get(i).mBlockRectF;
					float[] aTempFloat = new float[4];
					aTempFloat[0] = aTempRectF.left * aPicSize;
					aTempFloat[1] = aTempRectF.top * aPicSize;
					aTempFloat[2] = aTempRectF.right * aPicSize;
					aTempFloat[3] = aTempRectF.bottom * aPicSize;
					mDisplayMatrix.mapPoints(aTempFloat);
					aTempRectF = new RectF(aTempFloat[0], aTempFloat[1], aTempFloat[2], aTempFloat[3]);
					Log.d("20151224devLog", "aTempRectF: " + aTempRectF);
					canvas.drawRect(aTempRectF, mRectPaint);
				}
				float[] aTempRowRectF = new float[4];
				if (mAllRowRect != null) {
					// mAllRowRect holds left, top, right, bottom of each line in turn
					int aTempCount = 0;
					boolean aIsTwoPoint = true;
					float aTempLeftPointX = 0, aTempLeftPointY = 0;
					float aTempRightPointX = 0, aTempRightPointY = 0;
					// mAllRowRect is consumed four floats at a time. When aTempCount reaches 3,
					// one line rectangle is complete and is drawn. For example, 8 floats means 2
					// lines, processed at i == 3 and i == 7. Trailing floats that do not fill a
					// group of four are never drawn.
					for (int i = 0; i < mAllRowRect.length; i++) {
						if (aTempCount == 3) {
							aTempRowRectF[aTempCount] = mAllRowRect[i];
							mTemp = new RectF();

							// aIsTwoPoint is true only for the first complete line. It marks the
							// selection start, which is the left edge for horizontal text and the
							// right edge for vertical text.
							if (aIsTwoPoint) {
								if (!Recognize.staticIsVerticalWord) {
									aTempLeftPointX = aTempRowRectF[0] * aPicSize;
									aTempLeftPointY = aTempRowRectF[1] * aPicSize;
								} else {
									aTempLeftPointX = aTempRowRectF[2] * aPicSize;
									aTempLeftPointY = aTempRowRectF[1] * aPicSize;
								}
							}

							// Only the last line sets the selection end. It takes the right-bottom
							// corner for horizontal text and the left-bottom corner for vertical
							// text.
							if (i == mAllRowRect.length - 1) {
								if (!Recognize.staticIsVerticalWord) {
									mRightBottom.x = aTempRowRectF[2] * aPicSize;
									mRightBottom.y = aTempRowRectF[3] * aPicSize;
								} else {
									mRightBottom.x = aTempRowRectF[0] * aPicSize;
									mRightBottom.y = aTempRowRectF[3] * aPicSize;
								}
							}
							// mapPoints overwrites aTempRowRectF in place, turning image
							// coordinates into view coordinates. Values read before this call
							// (aTempLeftPoint, mRightBottom) are in image space. Values read after
							// it (aTempRightPoint, the lines and the flags) are in view space.
							mDisplayMatrix.mapPoints(aTempRowRectF);
							mTemp.set(aTempRowRectF[0] * aPicSize, aTempRowRectF[1] * aPicSize, aTempRowRectF[2] * aPicSize, aTempRowRectF[3] * aPicSize);
							canvas.drawRect(mTemp, mPaint);

							if (aIsTwoPoint) {
								if (!Recognize.staticIsVerticalWord) {
									aTempRightPointX = aTempRowRectF[0] * aPicSize;
									aTempRightPointY = aTempRowRectF[1] * aPicSize;
								} else {
									aTempRightPointX = aTempRowRectF[2] * aPicSize;
									aTempRightPointY = aTempRowRectF[1] * aPicSize;
								}

								if (!Recognize.staticIsVerticalWord)
									canvas.drawLine(aTempRowRectF[0] * aPicSize, aTempRowRectF[1] * aPicSize, aTempRowRectF[0] * aPicSize, aTempRowRectF[3] * aPicSize, mStartPaint);
								else
									canvas.drawLine(aTempRowRectF[0] * aPicSize, aTempRowRectF[1] * aPicSize, aTempRowRectF[2] * aPicSize, aTempRowRectF[1] * aPicSize, mStartPaint);
								mLeftTop.x = aTempLeftPointX;
								mLeftTop.y = aTempLeftPointY;
								aIsTwoPoint = false;
							}

							if (i == mAllRowRect.length - 1) {
								RectF aFloatRectF = new RectF();

								aFloatRectF.set(aTempRightPointX - mFixedHeight, aTempRightPointY - mFixedHeight,
										aTempRightPointX + mFixedHeight, aTempRightPointY + mFixedHeight);

								// The start flag normally sits above the first line's top-left
								// point. When that point is closer to the top edge than the flag
								// bitmap is tall, the flag is drawn lower so it stays on screen.
								if (aTempRightPointY < mBitmapFlagStart.getHeight()) {
									canvas.drawBitmap(mBitmapFlagStart, aTempRightPointX - (mBitmapFlagStart.getWidth()) / 2, (aTempRightPointY + mFixedHeight) / 2, mStartPaint);
								} else {
									canvas.drawBitmap(mBitmapFlagStart, aTempRightPointX - (mBitmapFlagStart.getWidth()) / 2, aTempRightPointY - mFixedHeight, mStartPaint);
								}

								if (!Recognize.staticIsVerticalWord)
									canvas.drawLine(aTempRowRectF[2] * aPicSize, aTempRowRectF[1] * aPicSize, aTempRowRectF[2] * aPicSize, aTempRowRectF[3] * aPicSize, mEndPaint);
								else
									canvas.drawLine(aTempRowRectF[0] * aPicSize, aTempRowRectF[3] * aPicSize, aTempRowRectF[2] * aPicSize, aTempRowRectF[3] * aPicSize, mEndPaint);

								if (!Recognize.staticIsVerticalWord) {
									aTempLeftPointX = aTempRowRectF[2] * aPicSize;
									aTempLeftPointY = aTempRowRectF[3] * aPicSize;
								} else {
									aTempLeftPointX = aTempRowRectF[0] * aPicSize;
									aTempLeftPointY = aTempRowRectF[3] * aPicSize;
								}

								aFloatRectF = new RectF();
								aFloatRectF.set(aTempRowRectF[2] * aPicSize - mFixedHeight, aTempRowRectF[3] * aPicSize - mFixedHeight,
										aTempRowRectF[2] * aPicSize + mFixedHeight, aTempRowRectF[3] * aPicSize + mFixedHeight);
								// The end flag normally hangs below the last line's end point.
								// Near the bottom edge of the view it is lifted by mFixedHeight
								// instead.
								if (aTempLeftPointY > getHeight() - mBitmapFlagEnd.getHeight()) {
									canvas.drawBitmap(mBitmapFlagEnd, aTempLeftPointX - (mBitmapFlagEnd.getWidth()) / 2, aTempLeftPointY - mFixedHeight, mEndPaint);
								} else {
									canvas.drawBitmap(mBitmapFlagEnd, aTempLeftPointX - (mBitmapFlagEnd.getWidth()) / 2, aTempLeftPointY, mEndPaint);
								}

							}
							aTempCount = 0;
						} else {
							aTempRowRectF[aTempCount] = mAllRowRect[i];
							aTempCount++;
						}
					}
					// Start and end line indices must be valid in the line list of block
					// mRecordTouchBlock, or get throws.
					RectF aStartLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine);
					Log.d("RecognizeTAG", "mRecordTouchBlock: "+mRecordTouchBlock + "mRecordTouchStartFlagLine: "+mRecordTouchStartFlagLine);
					RectF aEndLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine);
					float aDistX = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left;
					float aDistY = aEndLine.bottom - aStartLine.top;
					RectF aTempBlockRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF;

					float[] aStartLinePositionTransform = new float[4];
					mTempFloaBlockRectF = new float[4];
					aStartLinePositionTransform[0] = aStartLine.left;
					aStartLinePositionTransform[1] = aStartLine.top;
					aStartLinePositionTransform[2] = aEndLine.right;
					aStartLinePositionTransform[3] = aEndLine.bottom;
					mTempFloaBlockRectF[0] = aTempBlockRectF.left;
					mTempFloaBlockRectF[1] = aTempBlockRectF.top;
					mTempFloaBlockRectF[2] = aTempBlockRectF.right;
					mTempFloaBlockRectF[3] = aTempBlockRectF.bottom;

					mDisplayMatrix.mapPoints(aStartLinePositionTransform);
					mDisplayMatrix.mapPoints(mTempFloaBlockRectF);
					float aDist = 0;
					// aDist ends as the widest line width in the block, for example 120 for lines
					// 80, 120 and 95 wide.
					for (int row = 0; row < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); row++) {
						float aVertical = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).right - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).left;
						if (aVertical > aDist) {
							aDist = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).right - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).left;
						}
					}
					Log.d("RecognizeTAG", "mRecordTouchBlock: " + mRecordTouchBlock);
					Log.d("RecognizeTAG", "staticDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF: " + mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF);
					if (!Recognize.staticIsVerticalWord) {
						Log.d("RecognizeTAG", "aStartLine.left: " + aStartLine.left + " aDist: " + aDist);
						Log.d("RecognizeTAG", "e mBitmap: " + (mBitmap.getWidth()));

						// mAnimationCoordinate holds x, y, width and height in image coordinates,
						// not view coordinates. For horizontal text it covers the block's full
						// width and spans from the start line's top to the end line's bottom.
						mAnimationCoordinate[0] =  (int) (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left);
						mAnimationCoordinate[1] = (int) (aStartLine.top);
						mAnimationCoordinate[2] = (int) (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right)-(int)(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left);
						mAnimationCoordinate[3] = (int) (aEndLine.bottom - aStartLine.top);

						// A negative width or height means the layout does not fit the horizontal
						// assumption. In that case the vertical-text formula is used instead. The
						// else branch below applies the same pairing in reverse.
						if(mAnimationCoordinate[2]<0 || mAnimationCoordinate[3]<0){
							mAnimationCoordinate[0] = (int) (aEndLine.left);
							mAnimationCoordinate[1] = (int) (aTempBlockRectF.top);
							mAnimationCoordinate[2] = (int) (aStartLine.right - aEndLine.left );
							mAnimationCoordinate[3] = (int) (aTempBlockRectF.bottom - aTempBlockRectF.top);
						}
					} else {
						Log.d("RecognizeTAG", "a aEndLine.top: " + aEndLine.top +" aEndLine.left: " + aEndLine.left);
						Log.d("RecognizeTAG", "a aTempBlockRectF.top: " + aTempBlockRectF.top +" aTempBlockRectF.bottom-aTempBlockRectF.top: " + (aTempBlockRectF.bottom-aTempBlockRectF.top));
						Log.d("RecognizeTAG", "a mBitmap.getWidth(): " + (mBitmap.getWidth())+ " mBitmap.getHeight(): "+mBitmap.getHeight());

						mAnimationCoordinate[0] = (int) (aEndLine.left);
						mAnimationCoordinate[1] = (int) (aTempBlockRectF.top);
						mAnimationCoordinate[2] = (int) (aStartLine.right-aEndLine.left);
						mAnimationCoordinate[3] = (int) (aTempBlockRectF.bottom - aTempBlockRectF.top);

						if(mAnimationCoordinate[2]<0 || mAnimationCoordinate[3]<0){
							mAnimationCoordinate[0] =  (int) (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left);
							mAnimationCoordinate[1] = (int) (aStartLine.top);
							mAnimationCoordinate[2] = (int) (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right)-(int)(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left);
							mAnimationCoordinate[3] = (int) (aEndLine.bottom - aStartLine.top);

						}

					}
				}
			}

		}
		// A corner hit is kept for one draw after selectMoreCharBlock. It is cleared here once
		// touch-up is recorded.
		if (mIsHitCorner) {
			if (mIsTouchUp == true) {
				mIsHitCorner = false;
			}
		}
	}

}
