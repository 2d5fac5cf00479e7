package com.zenvetia.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class ImageRecognizeView extends ImageView {
    /**
     * Which corner of the selection a touch has hit.
     */
    private enum Direct {
        LeftTop, RightBottom, None
    }

    public static final int SELECT_ALL = 0;
    public static final int SELECT_ONE_LINE = 2;
    public static final int SELECT_ONE_WORD = 1;
    private Bitmap mMagnifierBitmap;
    private PopupWindow mMagnifierPopupWindow;
    private ImageButton mMagnifier;
    private final int cacheBitmapKey = R.id.imageview_layout_pic;
    private final int cacheBitmapDirtyKey = R.id.imageview_layout_pic;
    private final int START_FLAG = 0;
    private final int END_FLAG = 1;
    private Bitmap mTargetBitmap;
    public String mPath = "";
    private int mRecordTouchBlock = 0, mRecordTouchLine = 0, mRecordTouchChar = 0;
    private int mRecordTouchStartFlagChar = 0;
    private int mRecordTouchEndFlagChar = 0;
    private int mLastRecordTouchBlock = 0;
    private int mRecordTouchStartFlagLine = 0;
    private int mRecordTouchEndFlagLine = 0;
    private int mTempRecordTouchBlock = 0;

    /**
     * Uses the same values as SELECT_ALL, SELECT_ONE_WORD and SELECT_ONE_LINE; the default of 2 is
     * one line.
     */
    private int mSelectMode = 2; // 0:All;1:one word;2:one line;
    private int mRADIUS = 90;
    private int[] mAnimationCoordinate = new int[4];
    /**
     * Passed to loadBitmap as the load scale.
     */
    private final int PHOTOVIEW_SCALE = 1; // how up-scale the bitmap compare to
                                           // imageview

    public ImageRecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * This constructor skips init(), so initial() has to run before the view is used.
     */
    public ImageRecognizeView(Context context, String photoPath) {
        super(context);
        setBackgroundColor(getResources()
                .getColor(R.color.recongnize_transparent));
        mPath = photoPath;
    }

    /**
     * Runs init() first, then sets the background and stores the photo path and the save path.
     */
    public void initial(String photoPath, String saveFilePath) {
        init();
        setBackgroundColor(getResources()
                .getColor(R.color.recongnize_transparent));
        mPath = photoPath;
        mSaveAnimationPic = saveFilePath;
    }

    /**
     * True while mIsFirstTouchArea is set.
     */
    public boolean checkHasTouchBlock() {
        boolean isEmptyArray = false;
        if (mIsFirstTouchArea) {
            isEmptyArray = true;
        }
        return isEmptyArray;
    }

    public int getTouchBlockIndex() {
        return mRecordTouchBlock;
    }

    public void setTouchBlockIndex(int touchBlockIndex) {
        mRecordTouchBlock = touchBlockIndex;
    }

    public int getTouchBlockStartLineIndex() {
        return mRecordTouchStartFlagLine;
    }

    public int getTouchBlockEndLineIndex() {
        return mRecordTouchEndFlagLine;
    }

    public int getSelectMode() {
        return mSelectMode;
    }

    public int[] getAnimationCoordinate() {
        return mAnimationCoordinate;
    }

    /**
     * Returns the start line of the given block in view coordinates, truncated to ints as left,
     * top, right, bottom.
     */
    public int[] getFirstLineRectF(int mRecordTouchBlock) {
        RectF mRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                .get(mRecordTouchStartFlagLine);
        float[] mFloatRectF = new float[4];
        int[] mIntXY = new int[4];
        mFloatRectF[0] = mRectF.left;
        mFloatRectF[1] = mRectF.top;
        mFloatRectF[2] = mRectF.right;
        mFloatRectF[3] = mRectF.bottom;

        mDisplayMatrix.mapPoints(mFloatRectF);
        mIntXY[0] = (int) mFloatRectF[0];
        mIntXY[1] = (int) mFloatRectF[1];
        mIntXY[2] = (int) mFloatRectF[2];
        mIntXY[3] = (int) mFloatRectF[3];
        return mIntXY;
    }

    /**
     * True only when the list exists and is empty; a null list gives false.
     */
    public boolean checkDocumentRecogInfoArrayList() {
        boolean isEmptyArray = false;
        if (mDocumentRecogInfoArrayList != null
                && mDocumentRecogInfoArrayList.isEmpty()) {
            isEmptyArray = true;
        }
        return isEmptyArray;
    }

    /**
     * Returns the block's bounds in view coordinates, truncated to ints as left, top, right,
     * bottom.
     */
    public int[] getBlockStartWindowRectF(int mBlockIndex) {
        RectF mBlockRectF = mDocumentRecogInfoArrayList.get(mBlockIndex).mBlockRectF;
        float[] mFloatRectF = new float[4];
        int[] mIntXY = new int[4];
        mFloatRectF[0] = mBlockRectF.left;
        mFloatRectF[1] = mBlockRectF.top;
        mFloatRectF[2] = mBlockRectF.right;
        mFloatRectF[3] = mBlockRectF.bottom;

        mDisplayMatrix.mapPoints(mFloatRectF);
        mIntXY[0] = (int) mFloatRectF[0];
        mIntXY[1] = (int) mFloatRectF[1];
        mIntXY[2] = (int) mFloatRectF[2];
        mIntXY[3] = (int) mFloatRectF[3];

        Log.d("20151224debugLog", "aBlockXY[0]: " + mIntXY[0] + " aBlockXY[1]: "
                + mIntXY[1] + " aBlockXY[2]: " + mIntXY[2] + " aBlockXY[3]: "
                + mIntXY[3]);

        return mIntXY;
    }

    /**
     * Returns a bitmap snapshot of the view, cached in the view's tags. The cached bitmap is
     * reused while its size matches the view. It is redrawn when the dirty tag is true, and always
     * when a new bitmap is made.
     */
    public Bitmap getMagicDrawingCache(View specialview) {
        Bitmap layoutBmp = (Bitmap) specialview.getTag(R.id.cacheBitmapKey);
        Boolean bmpFilled = (Boolean) specialview.getTag(R.id.cacheBitmapDirtyKey);
        int width = specialview.getWidth();
        int height = specialview.getHeight();

        if (layoutBmp == null || layoutBmp.getWidth() != width
                || layoutBmp.getHeight() != height) {
            // The old bitmap is recycled before it is replaced, so its pixel memory is freed.
            if (layoutBmp != null && !layoutBmp.isRecycled()) {
                layoutBmp.recycle();
            }
            layoutBmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            specialview.setTag(cacheBitmapKey, layoutBmp);
            bmpFilled = true;
        }
        if (bmpFilled) {
            // RGB_565 has no alpha, so the bitmap is cleared to white before the view draws over
            // it.
            layoutBmp.eraseColor(mContext.getResources().getColor(
                    R.color.white));
            Canvas layoutCanvas = new Canvas(layoutBmp);
            specialview.draw(layoutCanvas);
            specialview.setTag(cacheBitmapDirtyKey, false);
        }
        return layoutBmp;
    }

    /**
     * The start line's rect in view coordinates, using the current block and start line indices.
     */
    public float[] getStartLineWindowRect() {
        RectF mRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                .get(mRecordTouchStartFlagLine);
        float[] mFloatRectF = { mRectF.left, mRectF.top, mRectF.right,
                mRectF.bottom };

        mDisplayMatrix.mapPoints(mFloatRectF);

        return mFloatRectF;
    }

    /**
     * The end line's rect in view coordinates, using the current block and end line indices.
     */
    public float[] getEndLineWindowRect() {
        RectF mRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                .get(mRecordTouchEndFlagLine);
        float[] mFloatRectF = { mRectF.left, mRectF.top, mRectF.right,
                mRectF.bottom };

        mDisplayMatrix.mapPoints(mFloatRectF);

        return mFloatRectF;
    }

    private float[] mTempFloaBlockRectF;

    public float[] getBlockRect() {
        return mTempFloaBlockRectF;
    }

    /**
     * The current block's bounds in view coordinates.
     */
    public float[] getTouchBlockRect() {
        RectF mRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF;
        float[] mFloatRectF = { mRectF.left, mRectF.top, mRectF.right,
                mRectF.bottom };

        mDisplayMatrix.mapPoints(mFloatRectF);

        return mFloatRectF;
    }

    /**
     * The flag corners mapped to view coordinates. getFlagRect and getRealFlagRect return the same
     * corners in bitmap coordinates.
     */
    public float[] getFlagWindowRect() {
        float[] mFloatRectF = { mLeftTop.x, mLeftTop.y, mRightBottom.x,
                mRightBottom.y };

        mDisplayMatrix.mapPoints(mFloatRectF);

        return mFloatRectF;
    }

    public RectF getFlagRect() {
        RectF mRectF = new RectF();
        mRectF.left = mLeftTop.x;
        mRectF.top = mLeftTop.y;
        mRectF.right = mRightBottom.x;
        mRectF.bottom = mRightBottom.y;
        return mRectF;
    }

    public float[] getRealFlagRect() {
        return new float[] { mLeftTop.x, mLeftTop.y, mRightBottom.x,
                mRightBottom.y };
    }

    /**
     * Returns the start or end flag's character rect in view coordinates. It returns null for any
     * other mode, or when a moved flag's line or char index is out of range.
     */
    private float[] getUserTouchCharRect(int aMode) {
        float[] mFloatRectF = null;
        boolean mIsAssign = false;
        float left = 0, top = 0, right = 0, bottom = 0;
        switch (aMode) {
        case START_FLAG:
            // A start flag that has not been moved sits on the first character of the start line.
            // That line must have at least one character.
            if (!mHasMoveStartFlag) {
                left = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[0].left;
                top = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[0].top;
                right = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[0].right;
                bottom = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[0].bottom;
                mIsAssign = true;
            } else if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                    .size() > mRecordTouchStartFlagLine
                    && mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                            .get(mRecordTouchStartFlagLine).length > mRecordTouchStartFlagChar) {
                left = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[mRecordTouchStartFlagChar].left;
                top = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[mRecordTouchStartFlagChar].top;
                right = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[mRecordTouchStartFlagChar].right;
                bottom = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchStartFlagLine)[mRecordTouchStartFlagChar].bottom;
                mIsAssign = true;
            }
            break;
        case END_FLAG:
            // An end flag that has not been moved sits on the last character of the block's last
            // line. This assumes the block has at least one line and that the line has at least
            // one character.
            if (!mHasMoveEndFlag) {
                int mLastLine = mDocumentRecogInfoArrayList
                        .get(mRecordTouchBlock).mLineRectF.size() - 1;
                int mLastWord = mDocumentRecogInfoArrayList
                        .get(mRecordTouchBlock).mCharRectF.get(mLastLine).length - 1;
                left = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mLastLine)[mLastWord].left;
                top = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mLastLine)[mLastWord].top;
                right = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mLastLine)[mLastWord].right;
                bottom = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mLastLine)[mLastWord].bottom;
                mIsAssign = true;
            } else if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                    .size() > mRecordTouchEndFlagLine
                    && mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                            .get(mRecordTouchEndFlagLine).length > mRecordTouchEndFlagChar) {
                if (mRecordTouchEndFlagChar > mDocumentRecogInfoArrayList
                        .get(mRecordTouchBlock).mCharRectF.get(
                                mRecordTouchEndFlagLine).length)
                    mRecordTouchEndFlagChar = mDocumentRecogInfoArrayList
                            .get(mRecordTouchBlock).mCharRectF.get(
                                    mRecordTouchEndFlagLine).length - 1;

                left = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchEndFlagLine)[mRecordTouchEndFlagChar].left;
                top = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchEndFlagLine)[mRecordTouchEndFlagChar].top;
                right = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchEndFlagLine)[mRecordTouchEndFlagChar].right;
                bottom = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                        .get(mRecordTouchEndFlagLine)[mRecordTouchEndFlagChar].bottom;
                mIsAssign = true;
            }
            break;
        default:
            break;
        }

        if (mIsAssign) {
            mFloatRectF = new float[] { left, top, right, bottom };

            mDisplayMatrix.mapPoints(mFloatRectF);
        }
        return mFloatRectF;
    }

    /**
     * Needs at least two pointers in the event. It writes the midpoint of the first two into
     * aReturnPoint.
     */
    public static void getMidPoint(PointF aReturnPoint, MotionEvent aEvent) {
        float x = (aEvent.getX(0) + aEvent.getX(1)) / 2;
        float y = (aEvent.getY(0) + aEvent.getY(1)) / 2;
        aReturnPoint.set(x, y);
    }

    /**
     * With two or more pointers, this returns the distance between the first two. With one
     * pointer, it returns that point's distance from the view origin.
     */
    public static float getSpacing(MotionEvent aEvent) {
        float x = aEvent.getX();
        float y = aEvent.getY();
        if (aEvent.getPointerCount() > 1) {
            x = aEvent.getX(0) - aEvent.getX(1);
            y = aEvent.getY(0) - aEvent.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getDist(float x1, float y1, float x2, float y2) {
        float a = x2 * x1;
        float b = y2 * y1;
        return (float) Math.sqrt(a + b);
    }

    /**
     * Maps a touch from view coordinates back into bitmap coordinates by inverting the current
     * display matrix. The result goes into mXYPoint, truncated to whole pixels.
     */
    private void getRealPoint(MotionEvent aEvent) {
        mInverse.reset();
        mDisplayMatrix.invert(mInverse);

        mTempXY[0] = aEvent.getX();
        mTempXY[1] = aEvent.getY();

        mInverse.mapPoints(mTempXY);
        mXYPoint.x = (int) mTempXY[0];
        mXYPoint.y = (int) mTempXY[1];
    }

    /**
     * Fits the bitmap inside the view and returns its on-screen bounds. It rebuilds mZoomMatrix,
     * mOffsetMatrix and mDisplayMatrix as a side effect. It returns null when the bitmap has been
     * recycled.
     */
    public RectF getImageLocation() {
        // Loads the bitmap on first use; later calls reuse it.
        if (mBitmap == null)
            mBitmap = RecognizePPUtility.loadBitmap(mPath, PHOTOVIEW_SCALE);
        if (mBitmap.isRecycled())
            return null;
        final float center_x = getWidth() / 2;
        final float center_y = getHeight() / 2;
        float scale = 1.0f;

        // Scale is the smaller of the two ratios so the whole bitmap fits. With a 1080x1920 view
        // and a 2000x3000 bitmap, scale_x is 0.54 and scale_y is 0.64, so the scale is 0.54.
        if (mAngle == 0 || mAngle == 180) {
            float scale_x = (float) getWidth() / (float) mBitmap.getWidth();
            final float scale_y = (float) getHeight()
                    / (float) mBitmap.getHeight();
            scale = (scale_x > scale_y) ? scale_y : scale_x;
            mZoomMatrix.reset();
            mZoomMatrix.postScale(scale, scale, getWidth() / 2,
                    getHeight() / 2);
            mOffsetMatrix.reset();
            // Rotates about the view centre: move the centre to the origin, rotate, then move it
            // back.
            mOffsetMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
            mOffsetMatrix.postRotate(mAngle);
            mOffsetMatrix.postTranslate(center_x, center_y);
            centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
        } else {
            // rotated by 90 or 270 degrees: the bitmap's width and height swap on screen
            float scale_x = (float) getWidth() / (float) mBitmap.getHeight();
            final float scale_y = (float) getHeight()
                    / (float) mBitmap.getWidth();

            scale = (scale_x > scale_y) ? scale_y : scale_x;
            mZoomMatrix.reset();
            mZoomMatrix.postScale(scale, scale, getWidth() / 2,
                    getHeight() / 2);
            mOffsetMatrix.reset();
            mOffsetMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
            mOffsetMatrix.postRotate(mAngle);
            mOffsetMatrix.postTranslate(center_x, center_y);
            centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
        }

        RectF imageRect = new RectF();
        // The corner mapping below needs the display matrix built from the matrices just reset.
        getImageViewMatrix();
        float[] a1 = {0, 0};
        mDisplayMatrix.mapPoints(a1);
        float[] a2 = {0, 0};
        a2[0] = mBitmap.getWidth();
        a2[1] = mBitmap.getHeight();
        mDisplayMatrix.mapPoints(a2);
        float x1 = a1[0];
        float y1 = a1[1];
        float x2 = a2[0];
        float y2 = a2[1];
        // Rotation can flip the mapped corners, so x1 is forced to be the smaller x.
        if (x1 > x2){
            float tmp = x2;
            x2 = x1;
            x1 = tmp;
        }
        // Keeps y1 as the larger y, so the rect gets y2 as top and y1 as bottom.
        if (!(y1 > y2)){
            float tmp = y2;
            y2 = y1;
            y1 = tmp;
        }
        imageRect.set(x1, y2,
                x2, y1);
        return imageRect;
    }

    /**
     * Composes the screen mapping as base, then zoom, then offset. postConcat applies each later
     * matrix after the earlier ones, so changing the order changes where bitmap points land. Every
     * mapPoints call on mDisplayMatrix uses whatever this last built.
     */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mZoomMatrix);
        mDisplayMatrix.postConcat(mOffsetMatrix);
        return mDisplayMatrix;
    }

    /**
     * Returns the same base, zoom and offset composition as getImageViewMatrix, but in
     * mTempMatrix, so mDisplayMatrix is left unchanged.
     */
    public Matrix getVirtuaViewMatrix() {
        float center_x = getWidth() / 2;
        float center_y = getHeight() / 2;
        Matrix angleMatrix = new Matrix();
        if (mAngle != 0) {
            angleMatrix.reset();
            angleMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
            angleMatrix.postRotate(-mAngle);
            angleMatrix.postTranslate(center_x, center_y);
        }

        mTempMatrix.set(mBaseMatrix);
        mTempMatrix.postConcat(mZoomMatrix);
        mTempMatrix.postConcat(mOffsetMatrix);
        return mTempMatrix;
    }

    private Bitmap mBitmap = null;
    private RectF mValidRegion = new RectF();
    private float mScale = 1.0f;
    private float mAngle = 0f;
    private float mBaseScale = 1.0f;
    private float mBaseScaleX = 1.0f;
    private float mBaseScaleY = 1.0f;
    private float mSize = 50.0f;
    private float mFlagTouchOffset = 1.0f;
    private float mPhotoViewScale = 0f;
    private Matrix mBaseMatrix = new Matrix();
    private Matrix mOffsetMatrix = new Matrix();
    private Matrix mDisplayMatrix = new Matrix();
    private Matrix mTempMatrix = new Matrix();
    private Matrix mZoomMatrix = new Matrix();
    private Matrix mInverse = new Matrix();
    private Matrix mMagnifierBaseMatrix = new Matrix();
    private Matrix mMagnifierOffsetMatrix = new Matrix();
    private Matrix mMagnifierDisplayMatrix = new Matrix();
    private float[] mTempXY = new float[2];
    private PointF mXYPoint = new PointF();
    private PointF mTouchStart = new PointF();
    private float mOldDist;
    private PointF mMidStart = new PointF();
    public String mSaveAnimationPic;
    private Point mPrevTouch = new Point();
    public static int staticPicWidth = 0;
    public static int staticPicHeight = 0;
    /**
     * One entry per recognized block, indexed by mRecordTouchBlock. Each entry's mLineRectF and
     * mCharRectF are indexed by line, and each character array by char.
     */
    private ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList;
    private ArrayList<short[]> mDAContent;
    private long mLastTouchTime = -1;
    private int mOCRMode;
    /**
     * The selection corners in bitmap coordinates; they are mapped through mDisplayMatrix before
     * drawing.
     */
    private PointF mLeftTop;
    private PointF mRightBottom;
    private PointF mLastLeftTop;
    private PointF mLastRightTop;
    private PointF mLastLeftBottom;
    private PointF mLastRightBottom;
    private float[] mAllRowRect;
    private int mLastXTouchPos;
    private int mLastYTouchPos;
    private int mLastOffsetX;
    private int mLastOffsetY;
    private int mCornerViewOffsetX;
    private int mCornerViewOffsetY;
    private boolean mIsHitCorner;
    private boolean mIsLeftTopFlagTouch;
    private boolean mIsScale = false;
    private boolean mIsFirst = true;
    private boolean mIsMoveCorner = false;
    private boolean mHasSetDocumentRecogInfo = false;
    private boolean mHasMoveStartFlag;
    private boolean mHasMoveEndFlag;
    private boolean mIsTouchUp = false;
    private boolean mIsFirstTouchArea = true;
    private boolean mCoreDAFinish = false;
    private boolean mClearCanvas = false;
    private boolean mIsZoome = false;
    private Bitmap mBitmapFlagStart = null;
    private Bitmap mBitmapFlagEnd = null;
    private RectF mTemp;
    private Paint mPaint;
    private Paint mStartPaint;
    private Paint mRectPaint;
    private Paint mEndPaint;
    private float mFixedHeight;
    private int mTouchMode;
    private int mZoomLayoutWidth;
    private int mZoomLayoutHeight;
    private int nNumberPoints;
    private RectF mTempRectF = new RectF();
    private Context mContext;
    private PointF mCenterX;
    private PointF mCenterY;

    private Direct mHitDirect = Direct.None;
}
