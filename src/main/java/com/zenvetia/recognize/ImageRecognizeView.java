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
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Two coordinate spaces meet in this class. Recognition rectangles, mAllRowRect, mLeftTop,
 * mRightBottom and mXYPoint are in bitmap pixels. Drawing, the magnifier and the getters whose
 * names contain WindowRect work in view pixels, obtained by passing bitmap points through
 * mDisplayMatrix. The one exception is mXYPoint while Recognize.mHelpUserSelectFirstBlock is set:
 * the touch handlers then copy the raw view position into it without inverting the matrix.
 */
public class ImageRecognizeView extends ImageView {
    /**
     * Records which flag handle the current touch grabbed. isHitCorner sets LeftTop, RightBottom
     * or None; tap selection sets LeftTop; isLeftTopFlagTouch reads it, so a drag that did not
     * start on the start flag is treated as an end-flag drag.
     */
    private enum Direct {
        LeftTop, RightBottom, None
    }
	/**
	 * These values match the cases of the mSelectMode switch in zoomAndDragUP. Case 0 selects
	 * every line of the tapped block, case 1 one character (or one word when mOCRMode is 5), and
	 * case 2 one line.
	 */
	public static final int SELECT_ALL = 0;
	public static final int SELECT_ONE_LINE = 2;
	public static final int SELECT_ONE_WORD = 1;
	/**
	 * Enlarged crop of the view snapshot made by createMaBitmap; drawMagnifierPart paints it into
	 * mTargetBitmap through a circular clip, and uninit recycles it.
	 */
	private Bitmap mMagnifierBitmap;
	/**
	 * Created lazily by showMagnifier, then dismissed and set to null on every ACTION_UP, so each
	 * flag drag opens a fresh popup. mMagnifier is the ImageButton it shows.
	 */
	private PopupWindow mMagnifierPopupWindow;
	private ImageButton mMagnifier;
	/**
	 * View tag keys. getMagicDrawingCache keeps its snapshot bitmap under the first key and a
	 * Boolean "needs redraw" flag under the second; moveCorner sets that flag to true so the
	 * magnifier shows the new selection.
	 */
	private final int cacheBitmapKey = R.id.cacheBitmapKey;
	private final int cacheBitmapDirtyKey = R.id.cacheBitmapDirtyKey;
	/**
	 * Modes for getUserTouchCharRect. They hold the same values as TOUCH_TYPE_LEFTTOP and
	 * TOUCH_TYPE_RIGHTBOTTOM, which is why isHitCorner can pass either pair.
	 */
	private final int START_FLAG = 0;
	private final int END_FLAG = 1;
	/**
	 * Square ARGB bitmap, 2 * mRADIUS on each side, allocated anew on every magnifier redraw and
	 * set as the magnifier button's image.
	 */
	private Bitmap mTargetBitmap;
	/**
	 * Source path of the photo. onDraw, getBitmap and getImageLocation load mBitmap from it
	 * whenever mBitmap is null; reLoadImage replaces it.
	 */
	public String mPath = "";

    // These values will be used for touch
	private int mRecordTouchBlock = 0;
	/**
	 * Line under the most recent tap in select modes 1 and 2; mRecordTouchChar is the character
	 * under it, used only by mode 1.
	 */
	private int mRecordTouchLine = 0;
	private int mRecordTouchChar = 0;
	/**
	 * Together with the start and end line indices, these mark the first and last characters of
	 * the selection. getUserTouchCharRect reads them to place the magnifier once a flag has been
	 * dragged.
	 */
	private int mRecordTouchStartFlagChar = 0; // Char index in line
	private int mRecordTouchEndFlagChar = 0;
	//----------for recognize API----------
	private int mLastRecordTouchBlock = 0;
	/**
	 * The row-building loops in zoomAndDragMove run from the start line up to the end line, so
	 * selection rows are produced in that order.
	 */
	private int mRecordTouchStartFlagLine = 0; // Line index
	private int mRecordTouchEndFlagLine = 0;
	/**
	 * Smallest-area block containing the latest ACTION_DOWN point. It keeps its old value when a
	 * touch misses every block, and once mIsMoveCorner is set, tap selection accepts only this
	 * block.
	 */
	private int mTempRecordTouchBlock = 0;

	/**
	 * zoomAndDragUP reads this mode while mIsFirstTouchArea is set. Mode 2 also re-selects a line
	 * on later taps that do not start on a flag.
	 */
	private int mSelectMode = 2; // 0:All;1:one word;2:one line;
	//---for magnifier----
	private int mRADIUS = 90;
	/**
	 * Selection box as x, y, width and height in bitmap pixels, recomputed by drawCanvas whenever
	 * selection rows are drawn. getAnimationCoordinate hands out this same array, so holders see
	 * later updates.
	 */
	private int[] mAnimationCoordinate = new int[4];
	private final int PHOTOVIEW_SCALE = 1; // how up-scale the bitmap compare to
                                           // imageview

    public ImageRecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Programmatic constructor. It sets only the background and the path; the paints and flag
     * points are created when initial() runs init.
     */
    public ImageRecognizeView(Context context, String photoPath) {
        super(context);
        setBackgroundColor(getResources()
                .getColor(R.color.recongnize_transparent));
        mPath = photoPath;
    }

    /**
     * init runs first so that paints exist; saveFilePath is only stored in mSaveAnimationPic,
     * which this class does not read.
     */
    public void initial(String photoPath, String saveFilePath) {
        init();
        setBackgroundColor(getResources()
                .getColor(R.color.recongnize_transparent));
        mPath = photoPath;
        mSaveAnimationPic = saveFilePath;
    }

    /**
     * Returns mIsFirstTouchArea: true before a tap has fixed an area, after resetImageViewMatrix,
     * and after a touch lands on a block other than the selected one.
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

    /**
     * Only the block index changes. The start and end line indices stay as they are, and getters
     * such as getStartLineWindowRect then read them against the new block.
     */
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

    /**
     * Returns the live array written by drawCanvas rather than a snapshot; its values are in
     * bitmap pixels, not view pixels.
     */
    public int[] getAnimationCoordinate() {
        return mAnimationCoordinate;
    }

    /**
     * The parameter shadows the field of the same name, so the block comes from the caller while
     * the line comes from mRecordTouchStartFlagLine. mapPoints treats the four floats as two
     * points. Example: with scale 0.5 and translation 10, the line (100, 40, 300, 80) becomes (60,
     * 30, 160, 50) after the int casts.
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
     * True only for a list that is set but empty; a null list, meaning no data has been handed in,
     * gives false.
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
     * Maps the block's top-left and bottom-right corners through mDisplayMatrix and truncates them
     * toward zero. The mapped corners are not reordered, so with a rotation other than 0 the first
     * pair need not be the upper-left one.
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
     * Returns a snapshot of the given view's drawing, cached in the view's tags. The bitmap is
     * rebuilt only when it is missing or the view size changed, and redrawn only when the dirty
     * tag is true, so repeated magnifier updates during one drag reuse it.
     */
    public Bitmap getMagicDrawingCache(View specialview) {
        Bitmap layoutBmp = (Bitmap) specialview.getTag(R.id.cacheBitmapKey);
        Boolean bmpFilled = (Boolean) specialview.getTag(R.id.cacheBitmapDirtyKey);
        int width = specialview.getWidth();
        int height = specialview.getHeight();

        // A size change makes the old snapshot useless; it is recycled before a new RGB_565 bitmap
        // of the current size replaces it under the cache key.
        if (layoutBmp == null || layoutBmp.getWidth() != width
                || layoutBmp.getHeight() != height) {
            if (layoutBmp != null && !layoutBmp.isRecycled()) {
                layoutBmp.recycle();
            }
            layoutBmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            specialview.setTag(cacheBitmapKey, layoutBmp);
            // A new bitmap is blank, so it must be drawn into regardless of the stored dirty flag.
            bmpFilled = true;
        }
        if (bmpFilled) {
            // RGB_565 has no alpha channel, so the buffer is filled with white first and any part
            // the view leaves unpainted shows as white in the magnifier.
            layoutBmp.eraseColor(mContext.getResources().getColor(
                    R.color.white));
            Canvas layoutCanvas = new Canvas(layoutBmp);
            specialview.draw(layoutCanvas);
            // Marks the snapshot clean; it is reused until moveCorner marks it dirty again or the
            // view size changes.
            specialview.setTag(cacheBitmapDirtyKey, false);
        }
        return layoutBmp;
    }

    /**
     * Start line of the current block in view pixels. It uses mDisplayMatrix as last built by
     * getImageViewMatrix, which onDraw calls on every frame.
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
     * Same as getStartLineWindowRect, but for the line holding the end flag.
     */
    public float[] getEndLineWindowRect() {
        RectF mRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                .get(mRecordTouchEndFlagLine);
        float[] mFloatRectF = { mRectF.left, mRectF.top, mRectF.right,
                mRectF.bottom };

        mDisplayMatrix.mapPoints(mFloatRectF);

        return mFloatRectF;
    }
	/**
	 * Current block rectangle in view pixels, rewritten by drawCanvas each time selection rows are
	 * drawn; it stays null until the first such draw.
	 */
	private float[] mTempFloaBlockRectF;

    public float[] getBlockRect() {
        return mTempFloaBlockRectF;
    }

    /**
     * Current block rectangle in view pixels, computed on demand rather than taken from the value
     * cached by drawCanvas.
     */
    public float[] getTouchBlockRect() {
        RectF mRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF;
        float[] mFloatRectF = { mRectF.left, mRectF.top, mRectF.right,
                mRectF.bottom };

        mDisplayMatrix.mapPoints(mFloatRectF);

        return mFloatRectF;
    }

    /**
     * Flag anchors in view pixels. For vertical text the first x is the right edge of the first
     * line and the second x is the left edge of the last line, so left can exceed right.
     */
    public float[] getFlagWindowRect() {
        float[] mFloatRectF = { mLeftTop.x, mLeftTop.y, mRightBottom.x,
                mRightBottom.y };

        mDisplayMatrix.mapPoints(mFloatRectF);

        return mFloatRectF;
    }

    /**
     * Flag anchors in bitmap pixels, unmapped. zoomAndDragMove uses them as the current selection
     * bounds; for vertical text left holds the larger x.
     */
    public RectF getFlagRect() {
        RectF mRectF = new RectF();
        mRectF.left = mLeftTop.x;
        mRectF.top = mLeftTop.y;
        mRectF.right = mRightBottom.x;
        mRectF.bottom = mRightBottom.y;
        return mRectF;
    }

    /**
     * Same bitmap-pixel flag anchors as getFlagRect, returned as a new array of left, top, right
     * and bottom.
     */
    public float[] getRealFlagRect() {
        return new float[] { mLeftTop.x, mLeftTop.y, mRightBottom.x,
                mRightBottom.y };
    }

    /**
     * Rectangle, in view pixels, of the character a flag sits on; callers use its centre to place
     * the magnifier. Before a flag has been dragged the recorded character indices are not used:
     * the start flag reports the first character of the start line and the end flag the last
     * character of the block's last line.
     */
    private float[] getUserTouchCharRect(int aMode) {
        float[] mFloatRectF = null;
        boolean mIsAssign = false;
        float left = 0, top = 0, right = 0, bottom = 0;
        switch (aMode) {
        case START_FLAG:
            // A start flag that has not been dragged still sits at the beginning of its line, so
            // character 0 is used.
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
                // After a drag, the recorded character is used only when both the line and the
                // character index lie inside this block; otherwise nothing is assigned and the
                // method returns null.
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
            // An end flag that has not been dragged sits after the last character of the block's
            // last line, so that character is used even if mRecordTouchEndFlagLine points
            // elsewhere.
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

        // null comes back when a dragged flag's indices are out of range or when aMode is neither
        // 0 nor 1; isHitCorner checks for it before showing the magnifier.
        if (mIsAssign) {
            mFloatRectF = new float[] { left, top, right, bottom };

            // The magnifier and the popup position work in view pixels, so the character rectangle
            // is mapped before returning.
            mDisplayMatrix.mapPoints(mFloatRectF);
        }
        return mFloatRectF;
    }

    /**
     * Needs at least two pointers in the event. The result is written into the caller's point,
     * which lets onTouchEvent reuse mMidStart as the zoom pivot.
     */
    public static void getMidPoint(PointF aReturnPoint, MotionEvent aEvent) {
        float x = (aEvent.getX(0) + aEvent.getX(1)) / 2;
        float y = (aEvent.getY(0) + aEvent.getY(1)) / 2;
        aReturnPoint.set(x, y);
    }

    /**
     * With two or more pointers this is the distance between the first two; with one it is the
     * distance of that pointer from the view's origin. Example: one pointer at (3, 4) gives 5.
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
        float a = x2 - x1;
        float b = y2 - y1;
        return (float) Math.sqrt(a * a + b * b);
    }

    /**
     * Converts the event's view position into bitmap pixels by inverting mDisplayMatrix. If the
     * matrix cannot be inverted, Matrix.invert leaves mInverse as the identity just set, so the
     * view position passes through unchanged. Example: with scale 0.5 and translation (10, 20), a
     * touch at (60, 70) becomes (100, 100). The values are truncated to whole numbers.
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
     * Returns the bitmap's on-screen bounds after fitting it to the view with no user zoom or pan.
     * Example at 0 degrees: a 2000x3000 bitmap in a 1080x1920 view gives ratios 0.54 and 0.64, so
     * the fit scale is 0.54. It returns null only when the bitmap has been recycled.
     */
    public RectF getImageLocation() {
        if (mBitmap == null)
            mBitmap = RecognizePPUtility.loadBitmap(mPath, PHOTOVIEW_SCALE);
        if (mBitmap.isRecycled())
            return null;
        final float center_x = getWidth() / 2;
        final float center_y = getHeight() / 2;
        float scale = 1.0f;

        // For 0 and 180 degrees the bitmap keeps its orientation, so width is compared with width
        // and height with height; the smaller ratio keeps the whole image inside the view.
        if (mAngle == 0 || mAngle == 180) {
            float scale_x = (float) getWidth() / (float) mBitmap.getWidth();
            final float scale_y = (float) getHeight()
                    / (float) mBitmap.getHeight();
            scale = (scale_x > scale_y) ? scale_y : scale_x;
            // Resetting both matrices here discards any pinch, double-tap or drag state; callers
            // get the fitted position, not what the user currently sees.
            mZoomMatrix.reset();
            mZoomMatrix.postScale(scale, scale, getWidth() / 2,
                    getHeight() / 2);
            mOffsetMatrix.reset();
            // Rotation about the view centre: move the centre to the origin, rotate, then move it
            // back.
            mOffsetMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
            mOffsetMatrix.postRotate(mAngle);
            mOffsetMatrix.postTranslate(center_x, center_y);
            // centerImage maps the bitmap bounds with the matrices just built and posts the
            // translation that centres the image.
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
        // Rebuilds mDisplayMatrix from the fitted matrices so the two corners below are mapped
        // with them.
        getImageViewMatrix();
        // Only the top-left and bottom-right bitmap corners are mapped; with a rotation they can
        // land in any order, so the coordinates are sorted below.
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
        // Puts the smaller mapped x on the left.
        if (x1 > x2){
            float tmp = x2;
            x2 = x1;
            x1 = tmp;
        }
        // Forces y1 to be the larger y, so set() below receives the smaller y as top and the
        // larger as bottom. Example: mapped ys of 100 and 300 in either order give top 100 and
        // bottom 300.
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
     * Rebuilds mDisplayMatrix as base, then zoom, then offset. mBaseMatrix is never changed in
     * this class and stays the identity, so points are scaled about the zoom pivot and then
     * rotated and translated by mOffsetMatrix. Every mapping in this class reads mDisplayMatrix,
     * so the getters only see a transform once this method has run.
     */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mZoomMatrix);
        mDisplayMatrix.postConcat(mOffsetMatrix);
        return mDisplayMatrix;
    }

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

        // Combines base, zoom and offset in the same order as getImageViewMatrix, but into
        // mTempMatrix, so callers can read the current transform without overwriting
        // mDisplayMatrix; the same instance is returned on every call.
        mTempMatrix.set(mBaseMatrix);
        mTempMatrix.postConcat(mZoomMatrix);
        mTempMatrix.postConcat(mOffsetMatrix);
        return mTempMatrix;
    }
	/**
	 * Bitmap currently shown. null means it is loaded from mPath on the next draw; onDraw,
	 * getBitmap and getImageLocation each load it lazily.
	 */
	private Bitmap mBitmap = null;
	private RectF mValidRegion = new RectF();

    // Current and base scale values
	private float mScale = 1.0f;
	/**
	 * Rotation in degrees applied by mOffsetMatrix. resetBitmap and reLoadImage set it to 0; the
	 * fitting code treats every value other than 0 and 180 as a quarter turn that swaps the
	 * bitmap's width and height.
	 */
	private float mAngle = 0f;
	/**
	 * Fit scale computed by Initial, used as the floor for pinch zoom and as the zoom-out level
	 * for double tap; mBaseScaleX and mBaseScaleY hold the same value for the floor case.
	 */
	private float mBaseScale = 1.0f;
	private float mBaseScaleX = 1.0f;
	private float mBaseScaleY = 1.0f;
	/**
	 * init places mLeftTop half of this value in from the view origin as a starting flag position.
	 */
	private float mSize = 50.0f;
	/**
	 * Inset, in bitmap pixels, used when testing whether the flag corners lie inside a line, so a
	 * corner on the line's very edge still counts as inside.
	 */
	private float mFlagTouchOffset = 1.0f;
	/**
	 * Fit scale stored by Initial, the smaller of the view-to-bitmap width and height ratios.
	 */
	private float mPhotoViewScale = 0f;
	/**
	 * Identity matrix that starts every display-matrix product.
	 */
	private Matrix mBaseMatrix = new Matrix();
	/**
	 * Rotation about the view centre plus the translations posted by centerImage and by one- and
	 * two-finger drags.
	 */
	private Matrix mOffsetMatrix = new Matrix();
	/**
	 * Product rebuilt by getImageViewMatrix; every bitmap-to-view mapping in this class goes
	 * through it.
	 */
	private Matrix mDisplayMatrix = new Matrix();
	private Matrix mTempMatrix = new Matrix();

    // Zoom and drag matrices of the image
	private Matrix mZoomMatrix = new Matrix();
	/**
	 * Scratch matrix that getRealPoint refills with the inverse of mDisplayMatrix on every call.
	 */
	private Matrix mInverse = new Matrix();
	/**
	 * Combined by getMagnifierImageMatrix into mMagnifierDisplayMatrix in the same base, zoom,
	 * offset order as the main display matrix.
	 */
	private Matrix mMagnifierBaseMatrix = new Matrix();
	private Matrix mMagnifierOffsetMatrix = new Matrix();
	private Matrix mMagnifierDisplayMatrix = new Matrix();
	/**
	 * Scratch pair of floats used by getRealPoint for the point it maps.
	 */
	private float[] mTempXY = new float[2];
	/**
	 * Latest touch position in bitmap pixels, truncated to whole numbers. The flag-drag code
	 * clamps it to the block edges, so after a move it may differ from where the finger is.
	 */
	private PointF mXYPoint = new PointF();
	/**
	 * Position of the most recent ACTION_DOWN that did not land on a flag, in view pixels.
	 */
	private PointF mTouchStart = new PointF();
	/**
	 * Finger spacing at the last zoom step. The zoom branch compares each new spacing with it and
	 * refreshes it, so each step is measured from the previous one.
	 */
	private float mOldDist;

    // Zoom center, previous two-finger center and the touched point
	private PointF mMidStart = new PointF();
	/**
	 * Stored by initial(); this class does not read it.
	 */
	public String mSaveAnimationPic;
	/**
	 * Previous two-finger centre in view pixels during a pinch. (0, 0) means no previous centre,
	 * so the first pan event only records the centre.
	 */
	private Point mPrevTouch = new Point();
	/**
	 * Size of the loaded bitmap, written by onDraw after each load. Being static, the values are
	 * shared by every instance.
	 */
	public static int staticPicWidth;
	public static int staticPicHeight;
	/**
	 * Recognised blocks, each with mBlockRectF, one mLineRectF entry per line, one mCharRectF
	 * array per line and one mCharAlphabet array per line, all in bitmap pixels. The code indexes
	 * mLineRectF, mCharRectF and mCharAlphabet with the same line index.
	 */
	private ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList;
	/**
	 * Boxes drawn by drawDACanvas. Each entry's first five values are read as a mode followed by
	 * left, top, right and bottom, which are divided by Recognize.mPicScaleSize before drawing.
	 */
	private ArrayList<short[]> mDAContent;
	/**
	 * Time of the previous plain tap in milliseconds; -1 means there was none, so the first tap
	 * can never count as the second half of a double tap.
	 */
	private long mLastTouchTime = -1;
	/**
	 * A value of 5 makes one-character selection grow to the whole word around the tapped
	 * character.
	 */
	private int mOCRMode;
	/**
	 * Flag anchors in bitmap pixels, written by drawCanvas from the first and last selection rows;
	 * isHitCorner tests touches against boxes around them.
	 */
	private PointF mLeftTop;
	private PointF mRightBottom;
	private PointF mLastLeftTop;
	private PointF mLastRightTop;
	private PointF mLastLeftBottom;
	private PointF mLastRightBottom;
	//-----------------------------------------------------
	private float[] mAllRowRect;
	/**
	 * During a one-finger drag this is the last view position. zoomAndDragMove treats an x of 0 as
	 * "no previous position" and records the point instead of moving.
	 */
	private int mLastXTouchPos; //包含x座標的公用變數
	private int mLastYTouchPos; //包含y座標的公用變數
	private int mLastOffsetX;
	private int mLastOffsetY;
	//-----for corner-----
	private int mCornerViewOffsetX;
	private int mCornerViewOffsetY;
	/**
	 * True while a touch is dragging a flag. Tap selection also sets it; once mIsTouchUp is set,
	 * the next drawCanvas clears it, so it never outlives the gesture that set it by more than one
	 * frame.
	 */
	private boolean mIsHitCorner;
	/**
	 * isLeftTopFlagTouch sampled at the start of each flag-drag move, choosing between the
	 * start-flag and end-flag branches.
	 */
	private boolean mIsLeftTopFlagTouch;

    // If it's in scale mode
	private boolean mIsScale = false;
	/**
	 * True until the first ACTION_DOWN. While it holds, onDraw runs Initial on every frame, so the
	 * image keeps being refitted to the view.
	 */
	private boolean mIsFirst = true;
	/**
	 * Set by moveCorner after a flag drag changes the rows. From then on, tap selection only
	 * accepts the block recorded in mTempRecordTouchBlock.
	 */
	private boolean mIsMoveCorner = false;
	/**
	 * drawCanvas draws nothing until a block list has been handed in.
	 */
	private boolean mHasSetDocumentRecogInfo = false;
	/**
	 * Once set, getUserTouchCharRect uses the recorded flag character instead of the line's first
	 * or last one; zoomAndDragDown clears both flags when a touch lands on a different block.
	 */
	private boolean mHasMoveStartFlag; //是否移動左上角block
	private boolean mHasMoveEndFlag; //是否移動右下角block
	/**
	 * Set on ACTION_UP when mIsHitCorner is true; drawCanvas then clears mIsHitCorner.
	 */
	private boolean mIsTouchUp = false;
	/**
	 * True means the next ACTION_UP chooses a new area according to mSelectMode; false means an
	 * area is already selected.
	 */
	private boolean mIsFirstTouchArea = true;
	/**
	 * When true, onDraw draws mDAContent instead of blocks and selection rows.
	 */
	private boolean mCoreDAFinish = false;
	/**
	 * One-shot flag: the next onDraw skips all overlays and clears it.
	 */
	private boolean mClearCanvas = false;
	/**
	 * Set as soon as a two-finger zoom move runs; the following ACTION_UP then skips tap selection
	 * and clears it.
	 */
	private boolean mIsZoome = false;
	/**
	 * Flag images decoded by onDraw together with the photo and recycled by uninit.
	 */
	private Bitmap mBitmapFlagStart = null;
	private Bitmap mBitmapFlagEnd = null;
	/**
	 * Rectangle reused for each selection row drawn by drawCanvas.
	 */
	private RectF mTemp;
	/**
	 * Fill paint for selection rows and mode-3 boxes; mRectPaint strokes block outlines, and
	 * mStartPaint and mEndPaint draw the flag edges and flag bitmaps.
	 */
	private Paint mPaint;
	private Paint mStartPaint;
	private Paint mRectPaint;
	private Paint mEndPaint;
	/**
	 * Flag circle size from resources. It sets the scale of the flag hit boxes in isHitCorner and
	 * the vertical offsets at which drawCanvas places the flag bitmaps.
	 */
	private float mFixedHeight;

    // 1: drag, 2: zoom
	private int mTouchMode;
	//===================
	private int mZoomLayoutWidth;
	private int mZoomLayoutHeight;

    // Number of touch pointers
	private int nNumberPoints;
	/**
	 * Scratch rectangle for the flag hit boxes in isHitCorner.
	 */
	private RectF mTempRectF = new RectF();
	private Context mContext;
	private PointF mCenterX;
	private PointF mCenterY;
	/**
	 * None until a flag is hit or a tap selection completes.
	 */
	private Direct mHitDirect = Direct.None;

	/**
	 * Magnifier zoom: a 2x scale about the view centre, created lazily by Initial or
	 * createMaBitmap. createMaBitmap passes it to Bitmap.createBitmap to enlarge the crop.
	 */
	private Matrix mMagnifierZoomMatrix;
	private static final String TAG = "RecognizeTAG";
	/**
	 * Same values as START_FLAG and END_FLAG, passed to getUserTouchCharRect by isHitCorner.
	 */
	private static final int TOUCH_TYPE_LEFTTOP = 0;
	private static final int TOUCH_TYPE_RIGHTBOTTOM = 1;
	/**
	 * Zoom reached by double tap; pinch zoom caps mScale at the same value of 4.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;


	/**
	 * Loads at scale 1 when nothing is loaded. onDraw loads with Recognize.mPicScaleSize instead,
	 * so whichever runs first decides the loaded size.
	 */
	public Bitmap getBitmap() {
		if (mBitmap == null) {
			mBitmap = RecognizePPUtility.loadBitmap(mPath, 1);
		}
		return mBitmap;
	}
	/**
	 * Combines the magnifier matrices in the same order as getImageViewMatrix. The zoom part is
	 * only created by Initial or createMaBitmap.
	 */
	public Matrix getMagnifierImageMatrix() {
		mMagnifierDisplayMatrix.set(mMagnifierBaseMatrix);
		mMagnifierDisplayMatrix.postConcat(mMagnifierZoomMatrix);
		mMagnifierDisplayMatrix.postConcat(mMagnifierOffsetMatrix);
		return mMagnifierDisplayMatrix;
	}
	/**
	 * Calls getImageLocation for its side effects, loading the bitmap and refitting the matrices,
	 * and for its null check. mapPoint then refits again and maps the rectangle's two corners.
	 * When the bitmap is recycled, an empty RectF is returned.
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

	/**
	 * May be null before the first draw and after resetImageViewMatrix, uninit or reLoadImage.
	 */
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
	public void setSelectMode(int aMode) {
		mSelectMode = aMode;
	}

	/**
	 * Stores the caller's array itself and schedules a redraw. drawCanvas then redraws the rows
	 * and recomputes mLeftTop and mRightBottom from the first and last rows.
	 */
	public void setFlagRow(float[] aAllRowRect) {
		mAllRowRect = aAllRowRect;
		invalidate();
	}

	/**
	 * Decides the block's text direction by majority vote of its lines. Example: three lines wider
	 * than tall and two taller than wide give horizontal text. A tie, including a block with no
	 * lines, counts as vertical.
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

	/**
	 * The next onDraw draws only the image; the flag is cleared after that single frame.
	 */
	public void setClearCanvas(boolean aClearCanvas) {
		mClearCanvas = aClearCanvas;
		invalidate();
	}

	public void setOCRMode(int aMode) {
		mOCRMode = aMode;
	}

	/**
	 * Stored as is; drawDACanvas only uses it while mCoreDAFinish is true.
	 */
	public void setDAContent(ArrayList<short[]> daFinish) {
		mDAContent = daFinish;
		invalidate();
	}

	/**
	 * No redraw is requested here; the switch takes effect on the next draw.
	 */
	public void setCoreDAFinish(boolean aCoreDAFinish) {
		mCoreDAFinish = aCoreDAFinish;
	}

	/**
	 * The parameter shadows the field. The list is stored by reference, and the selection indices
	 * are left as they were.
	 */
	public void setDocumentRecogInfoArrayList(ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList) {
		mHasSetDocumentRecogInfo = true;
		this.mDocumentRecogInfoArrayList = mDocumentRecogInfoArrayList;
		invalidate();
	}
	/**
	 * Selects every line of the given block in one call: it sets the text direction, builds one
	 * row per line, sets the start line to 0 and the end line to the last line, then leaves the
	 * same state a completed tap selection leaves.
	 */
	public void selectMoreCharBlock(int aTouchBlockIndex) {
		mRecordTouchBlock = aTouchBlockIndex;
		mLastRecordTouchBlock = aTouchBlockIndex;
		setRecognizeOrientation(mRecordTouchBlock);
		ArrayList<Float> tempRowRectF = new ArrayList<Float>();
		for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
			tempRowRectF.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
		}
		RectF[] lastChar = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1);
		// A whole-block selection runs from the first line to the last, so the flag line indices
		// are set to those ends.
		mRecordTouchStartFlagLine = 0;
		mRecordTouchEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;

		float[] aRow = new float[tempRowRectF.size()];
		for (int i = 0; i < aRow.length; i++) {
			aRow[i] = tempRowRectF.get(i);
		}
		setFlagRow(aRow);

		// Marks the area as chosen and sets the same state as the end of a tap selection: the
		// start flag is the hit handle, mIsHitCorner is set, and mIsTouchUp makes the next
		// drawCanvas clear it.
		mIsFirstTouchArea = false;
		if (!mIsFirstTouchArea) {
			mHitDirect = Direct.LeftTop;
			mIsHitCorner = true;
		}
		if (mIsHitCorner) {
			mIsTouchUp = true;
		}
	}

	/**
	 * Marks an area as already chosen, so the next ACTION_UP does not pick a new one.
	 */
	public void setFirstTouchArea() {
		mIsFirstTouchArea = false;
	}

	/**
	 * Creates the flag points and the four paints; it must run before onDraw, which uses them.
	 */
	private void init() {
		mFixedHeight = getResources().getDimension(R.dimen.recognize_flag_circle_size);
		mLeftTop = new PointF();
		mRightBottom = new PointF();
		mLastLeftTop = new PointF();
		mLastRightTop = new PointF();
		mLastRightBottom = new PointF();
		mLastLeftBottom = new PointF();
		// Starting flag positions. getWidth and getHeight are 0 before layout, which puts
		// mRightBottom at negative coordinates; drawCanvas overwrites both once rows exist.
		mLeftTop.set(mSize / 2, mSize / 2);
		mRightBottom.set(getWidth() - mSize / 2, getHeight() - mSize / 2);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.recognize_flag_frame_color));

		// Block outlines use a 4-pixel stroke; the start and end paints share the same colour and
		// differ only in which edges they draw.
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
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lazy load on the first draw after construction, reLoadImage, resetImageViewMatrix or
		// uninit; the flag images are decoded again at the same time.
		if (mBitmap == null) {
			Log.d("20160108devLoga", "Recognize.mPicScaleSize: "+Recognize.mPicScaleSize );
			mBitmap = RecognizePPUtility.loadBitmap(mPath, Recognize.mPicScaleSize);

			mBitmapFlagStart = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flag_mark_start);
			mBitmapFlagEnd = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flag_mark_end);
			// Records the loaded size in the static fields; a failed load leaves them unchanged.
			if(mBitmap!=null) {
				staticPicWidth = mBitmap.getWidth();
				staticPicHeight = mBitmap.getHeight();
				Log.d("20160108devLoga", "staticPicWidth: "+staticPicWidth + " staticPicHeight: "+staticPicHeight);
			}

		}
		Log.d("20160204DevLog", "onDraw mIsFirst: "+mIsFirst);
		// After the first touch the zoom and pan state is kept; centerImage only posts a
		// correction, which is zero once the image is already centred or fills the view.
		if (!mIsFirst) {
			if (getWidth() > 0 && getHeight() > 0 && mBitmap != null && !mBitmap.isRecycled() ) {

				centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
				canvas.drawBitmap(mBitmap, getImageViewMatrix(), null);
			}
		} else {
			if(mBitmap!=null && !mBitmap.isRecycled()){
				// Before the first touch, Initial refits the image on every frame, so a size
				// change before any interaction still gives a fitted image.
				Initial();
				centerImage(true, true, mBitmap.getWidth(), mBitmap.getHeight());
				canvas.drawBitmap(mBitmap, getImageViewMatrix(), null);
			}

		}

		Log.d("20160204DevLog", "onDraw mClearCanvas: "  +mClearCanvas + " mCoreDAFinish: "+mCoreDAFinish);
		// drawCanvas is passed a size factor of 1, so the multiplications inside it leave
		// coordinates unchanged.
		if (!mClearCanvas) {
			if (mCoreDAFinish) {
				drawDACanvas(canvas, mDAContent);

			} else {
				drawCanvas(canvas, 1);
			}
		} else {
			// Cleared here so only one frame is drawn without overlays.
			mClearCanvas = false;
		}
	}

	/**
	 * Draws the mDAContent boxes mapped into view pixels. Nothing is drawn when the list is null
	 * or its last entry has mode 1.
	 */
	private void drawDACanvas(Canvas canvas, ArrayList<short[]> mDAContent) {

		if (mDAContent != null) {
			if (mDAContent.get(mDAContent.size() - 1)[0] != 1) {

				for (int i = 0; i < mDAContent.size(); i++) {
					short[] aTuple = mDAContent.get(i);
					int aMode = aTuple[0];
					float[] aTempFloat = new float[4];
					// Example: with Recognize.mPicScaleSize 2, the entry (2, 200, 100, 400, 300)
					// becomes the bitmap rectangle (100, 50, 200, 150) before it is mapped.
					aTempFloat[0] = aTuple[1] / Recognize.mPicScaleSize;
					aTempFloat[1] = aTuple[2] / Recognize.mPicScaleSize;
					aTempFloat[2] = aTuple[3] / Recognize.mPicScaleSize;
					aTempFloat[3] = aTuple[4] / Recognize.mPicScaleSize;
					Log.d("20160108devLog", "aTempRectF[0]: " + aTempFloat[0] + " aTempRectF[1]: " + aTempFloat[1] + " aTempFloat[2]: "
							+ aTempFloat[2] + " aTempFloat[3]: " + aTempFloat[3]);
					// Maps the two corners into view pixels with the matrix built earlier in this
					// onDraw.
					mDisplayMatrix.mapPoints(aTempFloat);
					RectF aTempRectF = new RectF(aTempFloat[0], aTempFloat[1], aTempFloat[2], aTempFloat[3]);
					Log.d("20160108devLog", "aTempRectF: " + aTempRectF);
					// Mode 2 is outlined, mode 3 filled, and mode 1 or any other value draws
					// nothing.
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
	 * Draws every block outline, then the selection rows, and records the flag anchors and
	 * mAnimationCoordinate. Nothing is drawn until a block list is set and the view has a size.
	 */
	private void drawCanvas(Canvas canvas, int aPicSize) {
		if (mHasSetDocumentRecogInfo) {
			if (getWidth() != 0 && getHeight() != 0) {
				// Each block's corners are mapped into view pixels and stroked.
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
				// Rows are read four values at a time; a trailing group of fewer than four values
				// is never drawn, and the flags are then not drawn either.
				if (mAllRowRect != null) {
					// mAllRowRect holds left, top, right, bottom of each line in turn
					int aTempCount = 0;
					boolean aIsTwoPoint = true;
					float aTempLeftPointX = 0, aTempLeftPointY = 0;
					float aTempRightPointX = 0, aTempRightPointY = 0;
					for (int i = 0; i < mAllRowRect.length; i++) {
						// The fourth value completes a row; the first three were collected in
						// aTempRowRectF by the else branch below.
						if (aTempCount == 3) {
							aTempRowRectF[aTempCount] = mAllRowRect[i];
							mTemp = new RectF();

							// For the first row, the start anchor is taken before mapping, in
							// bitmap pixels: the left-top corner for horizontal text, the
							// right-top corner for vertical text.
							if (aIsTwoPoint) {
								if (!Recognize.staticIsVerticalWord) {
									aTempLeftPointX = aTempRowRectF[0] * aPicSize;
									aTempLeftPointY = aTempRowRectF[1] * aPicSize;
								} else {
									aTempLeftPointX = aTempRowRectF[2] * aPicSize;
									aTempLeftPointY = aTempRowRectF[1] * aPicSize;
								}
							}

							// For the last row, the end anchor is stored in bitmap pixels: the
							// right-bottom corner for horizontal text, the left-bottom corner for
							// vertical text.
							if (i == mAllRowRect.length - 1) {
								if (!Recognize.staticIsVerticalWord) {
									mRightBottom.x = aTempRowRectF[2] * aPicSize;
									mRightBottom.y = aTempRowRectF[3] * aPicSize;
								} else {
									mRightBottom.x = aTempRowRectF[0] * aPicSize;
									mRightBottom.y = aTempRowRectF[3] * aPicSize;
								}
							}
							// Mapping overwrites aTempRowRectF in place, so everything after this
							// works in view pixels.
							mDisplayMatrix.mapPoints(aTempRowRectF);
							mTemp.set(aTempRowRectF[0] * aPicSize, aTempRowRectF[1] * aPicSize, aTempRowRectF[2] * aPicSize, aTempRowRectF[3] * aPicSize);
							canvas.drawRect(mTemp, mPaint);

							// First row only: remember the start flag position in view pixels and
							// draw the start edge, down the left side for horizontal text or
							// across the top for vertical text.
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
								// mLeftTop gets the bitmap-pixel anchor computed before mapping,
								// which is what isHitCorner compares touches with.
								mLeftTop.x = aTempLeftPointX;
								mLeftTop.y = aTempLeftPointY;
								aIsTwoPoint = false;
							}

							// Last row: both flag bitmaps are drawn here, so with a single row the
							// start and end flags appear in the same pass, and the start flag uses
							// the position saved from the first row.
							if (i == mAllRowRect.length - 1) {
								RectF aFloatRectF = new RectF();

								aFloatRectF.set(aTempRightPointX - mFixedHeight, aTempRightPointY - mFixedHeight,
										aTempRightPointX + mFixedHeight, aTempRightPointY + mFixedHeight);

								// Near the top the start flag is drawn lower. Example: flag bitmap
								// 60 high, mFixedHeight 20, point y 40 gives a top of (40 + 20) /
								// 2 = 30; at y 300 it is drawn from 280.
								if (aTempRightPointY < mBitmapFlagStart.getHeight()) {
									canvas.drawBitmap(mBitmapFlagStart, aTempRightPointX - (mBitmapFlagStart.getWidth()) / 2, (aTempRightPointY + mFixedHeight) / 2, mStartPaint);
								} else {
									canvas.drawBitmap(mBitmapFlagStart, aTempRightPointX - (mBitmapFlagStart.getWidth()) / 2, aTempRightPointY - mFixedHeight, mStartPaint);
								}

								// End edge: down the right side for horizontal text, across the
								// bottom for vertical text.
								if (!Recognize.staticIsVerticalWord)
									canvas.drawLine(aTempRowRectF[2] * aPicSize, aTempRowRectF[1] * aPicSize, aTempRowRectF[2] * aPicSize, aTempRowRectF[3] * aPicSize, mEndPaint);
								else
									canvas.drawLine(aTempRowRectF[0] * aPicSize, aTempRowRectF[3] * aPicSize, aTempRowRectF[2] * aPicSize, aTempRowRectF[3] * aPicSize, mEndPaint);

								// End flag position in view pixels: right-bottom for horizontal
								// text, left-bottom for vertical text.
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
								// Near the bottom of the view the end flag is drawn above its
								// point so it stays visible; elsewhere its top sits on the point.
								if (aTempLeftPointY > getHeight() - mBitmapFlagEnd.getHeight()) {
									canvas.drawBitmap(mBitmapFlagEnd, aTempLeftPointX - (mBitmapFlagEnd.getWidth()) / 2, aTempLeftPointY - mFixedHeight, mEndPaint);
								} else {
									canvas.drawBitmap(mBitmapFlagEnd, aTempLeftPointX - (mBitmapFlagEnd.getWidth()) / 2, aTempLeftPointY, mEndPaint);
								}

							}
							// Resets the counter so the next value starts a new row.
							aTempCount = 0;
						} else {
							aTempRowRectF[aTempCount] = mAllRowRect[i];
							aTempCount++;
						}
					}
					// Builds mAnimationCoordinate from the current block's start and end lines,
					// all in bitmap pixels.
					RectF aStartLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine);
					Log.d("RecognizeTAG", "mRecordTouchBlock: "+mRecordTouchBlock + "mRecordTouchStartFlagLine: "+mRecordTouchStartFlagLine);
					RectF aEndLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine);
					float aDistX = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left;
					float aDistY = aEndLine.bottom - aStartLine.top;
					RectF aTempBlockRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF;

					float[] aStartLinePositionTransform = new float[4];
					// Block rectangle mapped into view pixels, exposed through getBlockRect.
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
					for (int row = 0; row < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); row++) {
						float aVertical = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).right - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).left;
						if (aVertical > aDist) {
							aDist = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).right - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(row).left;
						}
					}
					Log.d("RecognizeTAG", "mRecordTouchBlock: " + mRecordTouchBlock);
					Log.d("RecognizeTAG", "staticDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF: " + mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF);
					// Horizontal text: x spans the block and y runs from the start line's top to
					// the end line's bottom. Example: block (10, 20, 310, 220), start top 40 and
					// end bottom 120 give x 10, y 40, width 300, height 80.
					if (!Recognize.staticIsVerticalWord) {
						Log.d("RecognizeTAG", "aStartLine.left: " + aStartLine.left + " aDist: " + aDist);
						Log.d("RecognizeTAG", "e mBitmap: " + (mBitmap.getWidth()));

						mAnimationCoordinate[0] =  (int) (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left);
						mAnimationCoordinate[1] = (int) (aStartLine.top);
						mAnimationCoordinate[2] = (int) (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right)-(int)(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left);
						mAnimationCoordinate[3] = (int) (aEndLine.bottom - aStartLine.top);

						// A negative width or height switches to the vertical-text layout below.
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

						// Vertical text: x runs from the end line's left to the start line's right
						// and y spans the block. Example: end left 100, start right 300, block top
						// 20 and bottom 220 give x 100, y 20, width 200, height 200.
						mAnimationCoordinate[0] = (int) (aEndLine.left);
						mAnimationCoordinate[1] = (int) (aTempBlockRectF.top);
						mAnimationCoordinate[2] = (int) (aStartLine.right-aEndLine.left);
						mAnimationCoordinate[3] = (int) (aTempBlockRectF.bottom - aTempBlockRectF.top);

						// A negative width or height switches to the horizontal-text layout.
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
		// A flag hit or tap selection that has seen its ACTION_UP ends here, so the next touch is
		// not treated as a flag drag.
		if (mIsHitCorner) {
			if (mIsTouchUp == true) {
				mIsHitCorner = false;
			}
		}
	}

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
		// Does not request a redraw; onTouchEvent invalidates after every event. Marking the
		// snapshot dirty makes the next magnifier update show the new rows.
		mAllRowRect = aAllRowRect;
		mIsMoveCorner = true;
		setTag(cacheBitmapDirtyKey, true);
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
		// The hit boxes are in bitmap pixels around mLeftTop and mRightBottom, and their sizes are
		// divided by mScale, so they cover fewer bitmap pixels as the zoom grows. The start flag
		// is tested first, so it wins where the boxes overlap. A hit also shows the magnifier at
		// the flag's character.
		Log.d("20151230dev" + "Logfff1", "isHitCorner aX: " + aX + " aY: " + aY + " Recognize.staticIsVerticalWord: " + Recognize.staticIsVerticalWord);
		Log.d("20151230dev" + "Logfff1", 
				"left: " + (mLeftTop.x - (mFixedHeight * 2 / mScale)) + " top: " + (mLeftTop.y - (mFixedHeight * 3 / mScale)) 
				+ " right: " + (mLeftTop.x + (mFixedHeight * 2 / mScale)) + " bottom: " + (mLeftTop.y + (mFixedHeight * 2 / mScale)));

        if (!Recognize.staticIsVerticalWord) {
            // Start box: 2h/s either side in x, 3h/s above and 2h/s below in y, with h =
            // mFixedHeight and s = mScale. Example: h 24, s 2 and anchor (100, 200) give x 76 to
            // 124 and y 164 to 224.
            mTempRectF.set(mLeftTop.x - (mFixedHeight * 2 / mScale), mLeftTop.y - (mFixedHeight * 3 / mScale),
                    mLeftTop.x + (mFixedHeight * 2 / mScale), mLeftTop.y + (mFixedHeight * 2 / mScale));  //左上角
            if (mTempRectF.contains(aX, aY)) {
                Log.d("20151230dev" + "Logfff", "左上");
                mHitDirect = Direct.LeftTop;
                // TOUCH_TYPE_LEFTTOP equals START_FLAG, so this asks for the start flag's
                // character; the magnifier opens at its centre.
                float[] aTouchCharRect = getUserTouchCharRect(TOUCH_TYPE_LEFTTOP);
                if (null != aTouchCharRect) {
                    //顯示放大鏡
                    showMagnifier(0, 0, (int) (aTouchCharRect[0] + aTouchCharRect[2]) / 2, (int) (aTouchCharRect[1] + aTouchCharRect[3]) / 2, false);
                }
                return true;
            } else {
                // End box for horizontal text: 2h/s either side in x, 2h/s above and 3h/s below in
                // y.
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
            // The start box for vertical text is the same as for horizontal text.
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
                // End box for vertical text reaches further down: 3h/s above and 4h/s below the
                // anchor.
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

        // A miss clears the hit direction, so isLeftTopFlagTouch turns false.
        mHitDirect = Direct.None;
		return false;
	}
	
    /**
     * Maps the bitmap bounds through the current matrix and posts the translation that centres the
     * image along an axis where it is smaller than the view, or removes the gap along an axis
     * where it is larger. Once the image is placed, the next call computes zero.
     */
    protected void centerImage(boolean horizontal, boolean vertical, float imageWidth, float imageHeight) {
    	RectF rect = new RectF(0, 0, imageWidth, imageHeight);
    	getImageViewMatrix().mapRect(rect);
    	float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        // With the image edge exactly on the view's left or right edge, the parent may intercept
        // touches again.
        if(rect.right == getWidth() || rect.left == 0)
			getParent().requestDisallowInterceptTouchEvent(false);
        float height = rect.height();
        float width = rect.width();
        
        float deltaX = 0, deltaY = 0;
        // Example: view height 1000, image height 600 and top 100 give deltaY = 200 - 100 = 100.
        // An image 1500 high with top 50 gives -50, so no gap is left above it.
        if (vertical) {
            if (height < viewHeight) {
                deltaY = (viewHeight - height)/2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        // Same rule along x: centre a narrower image, otherwise pull a visible left or right gap
        // closed.
        if (horizontal) {          
            if (width < viewWidth) {
                deltaX = (viewWidth - width)/2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        // Posted onto mOffsetMatrix after any rotation, so the shift is in view pixels.
        mOffsetMatrix.postTranslate(deltaX, deltaY);
    }

    private void checkAnimationCoor() {
    	Log.d("20160520devLoguu", "getWidth: " + getWidth() + " getHeight: " + getHeight());
        Log.d("20160520devLoguu", "mAnimationCoordinate[0]: " + mAnimationCoordinate[0] +  "mAnimationCoordinate[1]: " + mAnimationCoordinate[1] 
        		+ " mAnimationCoordinate[2]: " + mAnimationCoordinate[2] + " mAnimationCoordinate[3]: " + mAnimationCoordinate[3]);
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
	/**
	 * Shows or moves the magnifier popup for a point in view pixels; aZoomX and aZoomY are not
	 * read.
	 */
	private void showMagnifier(final int aZoomX, final int aZoomY, final int aTouchX, final int aTouchY, final boolean aHasTouchFlag) {
		Log.d("20151231devLogb", " mBitmap.getWidth(): " + mBitmap.getWidth() + " mBitmap.getHeight() " + mBitmap.getHeight());
		Log.d("20151231devLogb", " aTouchX: " + aTouchX + " aTouchY: " + aTouchY);
		// The x is compared with the bitmap's width; beyond it the popup is left as it is.
		if (aTouchX > mBitmap.getWidth()) {
            return;
        }
		Log.d("20151231devLog", " aTouchX: " + aTouchX + " aTouchY: " + aTouchY);
        // The popup is only shown after a flag has been dragged, so the first touch on a fresh
        // selection shows nothing.
        if (mHasMoveStartFlag || mHasMoveEndFlag) {
			Log.d("20151229devLog", "a aHasTouchFlag: " + aHasTouchFlag + " aTouchX: " + aTouchX + " aTouchY: " + aTouchY);
			// Points within 40 pixels of the left or top edge are ignored.
			if (aTouchX < 40 || aTouchY < 40) {
            	return;
            }
			
            // Offsets from resources: the popup's top-left is placed this far left of and above
            // the touch point.
            final int aShowLocationX = (int) mContext.getResources().getDimension(R.dimen.recognize_for_magnifier_location_x);
            final int aShowLocationY = (int) mContext.getResources().getDimension(R.dimen.recognize_for_magnifier_location_y);

            final int aAvoidActionBarShowLocationY = (int) mContext.getResources().getDimension(
                    R.dimen.recognize_for_magnifier_avoid_actionbar_location_y);
			Log.d("20151231devLoga", "locationX: " + aShowLocationX);

            final int aActionBarHeight = Utility.getActionBarHeight(mContext);
			Drawable aMagnifierDrawable = getResources().getDrawable(R.drawable.magnifier);

            // First call in a gesture: build the button, draw the magnified content into it, and
            // size the popup to the magnifier drawable.
            if (null == mMagnifierPopupWindow) { //放大鏡未被建立
                mMagnifier = new ImageButton(getContext());
                if (null != mMagnifier) {
                    mMagnifier.setBackgroundDrawable(aMagnifierDrawable);

					Log.d("20151231devLoga", "a offsetX: " + aTouchX);
					// Content is drawn before the popup is created, so it never opens empty.
					drawMagnifierPart(aTouchX * 1, aTouchY * 1, aTouchX, aTouchY);
                    mMagnifierPopupWindow = new PopupWindow(mMagnifier, aMagnifierDrawable.getIntrinsicWidth(), 
                    		aMagnifierDrawable.getIntrinsicHeight());
                } else {
                    return;
                }

                if (null != mMagnifierPopupWindow) {
                    int aPositionX = (getWidth() - aMagnifierDrawable.getIntrinsicWidth()) / 2;
                    int aRectShowLeft = aMagnifierDrawable.getIntrinsicWidth() / 2;

                    // Touches too close to the action bar move the popup down. Example: bar 56,
                    // extra offset 100, touch y 90: 90 - 56 = 34 < 56, so the popup is placed for
                    // y 156 instead.
                    int aTempTouchY = ( (aTouchY - aActionBarHeight) < aActionBarHeight ) ? aActionBarHeight + aAvoidActionBarShowLocationY : aTouchY;
                    // x is placed to the left of the touch by the configured offset; the same rule
                    // is used when the popup is moved.
                    int aOffsetX = (aTouchX - aShowLocationX);
					Log.d("20151231devLoga", " aTouchX - locationX: " + aOffsetX);
                    // 顯示放大鏡
                    mMagnifierPopupWindow.showAtLocation(getRootView(), Gravity.LEFT | Gravity.TOP, aOffsetX, aTempTouchY - aShowLocationY);
                }
            } else {
				// Later calls redraw the content and move the existing popup with the same
				// placement rules.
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
	/**
	 * Crops the given region out of the view snapshot and enlarges it 2x. The region is first
	 * clipped to the snapshot.
	 */
	private Bitmap createMaBitmap(final int aLeft, final int aTop, final int aWidth, final int aHeight) {
		int aZLeft = aLeft;
		int aZTop = aTop;
		int aZWidth = aWidth;
		int aZHeight = aHeight;
		
		Bitmap bitmap = getMagicDrawingCache(this);
		Log.d("20151231devLog", "bitmap.getWidth(): " + bitmap.getWidth() + " bitmap.getHeight(): " + bitmap.getHeight());
		Log.d("20151231devLog", "a aLeft: " + aZLeft + " aTop: " + aZTop + " aWidth: " + aZWidth + " aHeight: " + aZHeight);

		// Clamps the origin into the snapshot: a negative left or top becomes 0.
		if (aZLeft < 0) {
			aZLeft = 0;
		}
		if (aZTop < 0) {
			aZTop = 0;
		}
		
		// A top below the snapshot becomes 10 pixels above its bottom edge.
		if (aZTop > bitmap.getHeight()) {
			aZTop = bitmap.getHeight() - 10;
		}
		
		// The size shrinks to fit. Example: left 1000, width 130 on a 1080-wide snapshot gives
		// 1130 > 1080, so the width becomes 80.
		if (aZLeft + aZWidth > bitmap.getWidth() )
			aZWidth -= ((aZLeft + aZWidth) - bitmap.getWidth());
		if (aZTop + aZHeight > bitmap.getHeight())
			aZHeight -= ((aZTop + aZHeight) - bitmap.getHeight());
		
		Log.d("20151231devLog", "d aLeft: " + aZLeft + " aTop: " + aZTop + " aWidth: " + aZWidth + " aHeight: " + aZHeight);
		
		try {   // 繪製新的Bitmap
			// The 2x scale about the view centre enlarges the crop; Bitmap.createBitmap sizes the
			// result from the transformed rectangle, so a 130-pixel crop comes out about 260
			// pixels.
			if (null == mMagnifierZoomMatrix) { // creates the matrix mMagnifierZoomMatrix is used to scale the image
				mMagnifierZoomMatrix = new Matrix();
				mMagnifierZoomMatrix.postScale(2.0f, 2.0f, getWidth() / 2, getHeight() / 2);
			}

			// A size that went negative after shrinking falls back to the distance from the origin
			// to the view edge.
			if (aZLeft < 0) aZLeft = 0;
			if (aZTop < 0) aZTop = 0;
			if (aZWidth < 0) aZWidth = getWidth() - aZLeft;
			if (aZHeight < 0) aZHeight = getHeight() - aZTop;
			// On NegativeArraySizeException the uncropped snapshot is returned instead.
			bitmap = Bitmap.createBitmap(bitmap, aZLeft, aZTop, Math.abs(aZWidth), aZHeight, mMagnifierZoomMatrix, true);

		} catch (NegativeArraySizeException e) {

		}
		
		return bitmap;
	}
	/**
	 * Renders the circular magnifier content for a touch in view pixels. Example: a touch at (500,
	 * 400) crops (460, 360) to (590, 490), 130 pixels square; the 2x crop is 260 square, and the
	 * 180-square target shows its top-left part, with the touch at (80, 80) near the circle's
	 * centre (90, 90).
	 */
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
		// The crop starts 40 pixels up and left of the touch and extends mRADIUS right and down.
		int aZLeft = aTouchX - 40;
		int aZTop = aTouchY - 40;
		int aZRight = aTouchX + mRADIUS;
		int aZBottom = aTouchY + mRADIUS;
		Log.d("20151231devLoga", "aTouchX: " + aTouchX);
		Log.d("20151231devLog", " getLeft: " + aZLeft + " getTop: " + aZTop + " getRight: " + aZRight + " getBottom: " + aZBottom);
	
		mMagnifierBitmap = createMaBitmap(aZLeft, aZTop, Math.abs(aZRight - aZLeft), Math.abs(aZBottom - aZTop));

		// The clip must be set before drawing so everything outside the circle stays transparent.
		aTargetCanvas.clipPath(aPath); // makes the clip circular
		aTargetCanvas.drawBitmap(mMagnifierBitmap, 0, 0, mEndPaint);
		// The button is only present once showMagnifier has built it; the background is set again
		// with the magnifier frame.
		if (null != mMagnifier) {
			mMagnifier.setImageBitmap(mTargetBitmap);
			mMagnifier.setBackgroundResource(R.drawable.magnifier);
		}
	}
	/**
	 * Fits the bitmap to the view: sets mBaseScale and mScale to the fit scale, resets the zoom to
	 * that scale about the view centre, and resets the offset to the rotation alone. It returns
	 * early while the view has no size.
	 */
	private void Initial() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
		if (mBitmap.isRecycled()) {
			return;
		}
		
		// Example: view 1080x1920, bitmap 2160x2880: ratios 0.5 and 0.667 give 0.5, size
		// 1080x1440, x0 = 0 / 2 + 1 = 1 and y0 = 480 / 2 + 1 = 241 (integer halves).
		float aCenterX = getWidth() / 2;
		float aCenterY = getHeight() / 2;

        float scaleWidth = (float)getWidth() / mBitmap.getWidth();
		float scaleHeight = (float)getHeight() / mBitmap.getHeight();
        mPhotoViewScale = Math.min(scaleWidth, scaleHeight);
        int srcW = (int)(mBitmap.getWidth() * mPhotoViewScale);
        int srcH = (int)(mBitmap.getHeight() * mPhotoViewScale);
		float x0 = (getWidth() - srcW) / 2 + 1;
		float y0 = (getHeight() - srcH) / 2 + 1;

		// Same smaller ratio as mPhotoViewScale; it becomes the zoom floor and the double-tap
		// zoom-out level.
		float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
		mBaseScaleX = scale;
		mBaseScaleY = scale;
		mBaseScale = mScale = scale;
		
		//依旋轉角度更新圖片的顯示位置
		mZoomMatrix.reset();
		// The offset gets no centring translation here; onDraw calls centerImage right after.
		mZoomMatrix.postScale(mScale, mScale, getWidth() / 2, getHeight() / 2);
		mOffsetMatrix.reset();
		mOffsetMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
		mOffsetMatrix.postRotate(mAngle);
		mOffsetMatrix.postTranslate(aCenterX, aCenterY);
		// The offset of the fitted image inside the view is kept as whole pixels.
		mCornerViewOffsetX = (int)x0;
		mCornerViewOffsetY = (int)y0;

		// Made once and reused for every magnifier crop.
		if (null == mMagnifierZoomMatrix) {
			mMagnifierZoomMatrix = new Matrix();
			mMagnifierZoomMatrix.postScale(2.0f, 2.0f, getWidth() / 2, getHeight() / 2);
		}

	}
	
	/**
	 * Every gesture is consumed and triggers a redraw, except while Recognize.staticIsAddText is
	 * set, when touches go unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int aAction = event.getAction();
		int aCode = aAction & MotionEvent.ACTION_MASK;
		
		// Returning false lets other views handle touches while text is being added.
		if (true == Recognize.staticIsAddText)
			return false;
		
		switch (aCode) {
			case MotionEvent.ACTION_DOWN:// 如果只有一個點下去
				// After the first touch, onDraw stops refitting the image, so zoom and pan
				// persist.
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

			// A second finger records the spacing and midpoint that zoom steps start from.
			case MotionEvent.ACTION_POINTER_DOWN:// 有兩個點下去
                Log.d(TAG, "aaa" + "MotionEvent.ACTION_POINTER_DOWN");
				mOldDist = getSpacing(event);
				getMidPoint(mMidStart, event);
				// Fingers 10 pixels apart or less do not start a zoom, so the drag mode stays.
				if (mOldDist > 10f) {
					mTouchMode = MODE_ZOOM;
				}
				break;

		case MotionEvent.ACTION_POINTER_UP:
			zoomAndDragUP(MotionEvent.ACTION_POINTER_UP, event);
			Log.d(TAG, "MotionEvent.ACTION_POINTER_UP");
			break;
		}
		// Redraws after every event so flags, rows and image position follow the finger.
		invalidate();
		return true;
	}
	/**
	 * Down
	 *
	 * @param event
	 */
	private void zoomAndDragDown(MotionEvent event) {
		// Decides whether a touch grabs a flag, starts a new selection, pans, or double-tap zooms.
		// A flag hit skips all the rest, including double-tap timing.
		mIsHitCorner = false;
		mIsTouchUp = false;
		
		// Touches are compared with bitmap-pixel rectangles, except while
		// Recognize.mHelpUserSelectFirstBlock is set, when raw view pixels are used.
		if (!Recognize.mHelpUserSelectFirstBlock) {
			getRealPoint(event);
		} else {
			mXYPoint.x = (int) event.getX();
			mXYPoint.y = (int) event.getY();
		}

        // On a flag hit, isHitCorner has already set mHitDirect and shown the magnifier.
        if (isHitCorner(mXYPoint.x, mXYPoint.y, (int) event.getX(), (int) event.getY())) {
            mIsHitCorner = true;
        } else {
            if (null != mDocumentRecogInfoArrayList) {
                if (!mDocumentRecogInfoArrayList.isEmpty() && !mIsFirstTouchArea) {//是列表則取最小的框出來
                    //判斷在選到的Block中，以面積判斷最小Block
                    boolean aIsTouchFlag = false;
                    // Example: blocks of 100x100 (area 10000) and 300x200 (60000) both containing
                    // the point: the first is recorded in mTempRecordTouchBlock.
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

                    // A touch on a different block than the selected one starts over: the next
                    // ACTION_UP chooses a new area and both flags count as not dragged.
                    if (aIsTouchFlag && mTempRecordTouchBlock != mLastRecordTouchBlock) {
                        mIsFirstTouchArea = true;
                        mHasMoveStartFlag = false;
                        mHasMoveEndFlag = false;
                    }
                }
            }

            // Drag state: the first move event measures from here.
            mZoomLayoutWidth = getWidth();
            mZoomLayoutHeight = getHeight();
            int aX = (int) event.getX();
            int aY = (int) event.getY();
            mLastXTouchPos = aX;
            mLastYTouchPos = aY;
            mOldDist = getSpacing(event);
            mTouchStart.set(event.getX(), event.getY());
            mTouchMode = MODE_DRAG;
            // Once zoomed in, the parent must not steal the drag; at base scale it may, for
            // example to scroll between pages.
            if (mIsScale) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else
                getParent().requestDisallowInterceptTouchEvent(false);

            long aCurrentTimeMills = System.currentTimeMillis();
            //雙擊縮放
            if (mLastTouchTime != -1 && aCurrentTimeMills - mLastTouchTime < 250) {
                mZoomLayoutWidth = getWidth();
                mZoomLayoutHeight = getHeight();

                // A second tap within 250 ms toggles the zoom: back to the fit scale if zoomed, to
                // MAX_ZOOM if at the fit scale.
                if (mScale != mBaseScale) {
                    mScale = mBaseScale;
                } else {
					mScale = MAX_ZOOM;
				}

				mZoomMatrix.reset();
				// The pivot y is scaled by the ratio of Global.mWindowHeight to the view height.
				// Example: y 500 in a 1000-high view with a 2000 window height gives 1000.
				float aTy = (float) aY / mZoomLayoutHeight * Global.mWindowHeight;
				mZoomMatrix.postScale(mScale, mScale, aX, aTy);
				mLastTouchTime = aCurrentTimeMills;
            } else {
				mLastTouchTime = aCurrentTimeMills;
			}
		}
	}

    /**
     * Moves a dragged flag one character at a time, or pans and zooms the image. For a flag drag,
     * each branch finds the line and character under the finger, rebuilds the rows between the
     * flags, and records the new flag line and character only when a character was found.
     */
    private void zoomAndDragMove(MotionEvent event){
        if (mIsHitCorner) {
            // Flag dragging always works in bitmap pixels, even while
            // Recognize.mHelpUserSelectFirstBlock is set.
            getRealPoint(event);
            mIsLeftTopFlagTouch = isLeftTopFlagTouch();
            ArrayList<Float> aArrayListPoint = new ArrayList<Float>();
            boolean aIsAlterTextBlock = false;
            // The snapshot's height bounds the touch area below; fetching it also redraws the
            // snapshot if moveCorner marked it dirty.
            Bitmap drawingCache = getMagicDrawingCache(this);
            // For magnifier
            int aMagnifierAvoidActionBarLocationY = (int) mContext.getResources().getDimension(R.dimen.recognize_for_magnifier_avoid_actionbar_location_y);
            int aActionbarHeight = Utility.getActionBarHeight(mContext);

            // The finger must be at non-negative bitmap coordinates and, after removing the
            // action-bar allowance, above the snapshot's height.
            if (mXYPoint.x >= 0 && mXYPoint.y >= 0) {
                if (mXYPoint.y - (aMagnifierAvoidActionBarLocationY + aActionbarHeight) < drawingCache.getHeight()) {
                    aIsAlterTextBlock = true;
                } else {
                    aIsAlterTextBlock = false;
                }
            } else {
                aIsAlterTextBlock = false;
            }
            if (aIsAlterTextBlock) {

                // Current flag anchors as left, top, right, bottom; rows that keep the other flag
                // in place reuse these values.
                RectF aFlag = getFlagRect();
                float[] aBounds = {aFlag.left, aFlag.top, aFlag.right, aFlag.bottom};
                // New selection rects and whether a flag has moved
                float[] aNewRect = null;
                boolean aHasMoved = false;
                // Both flag lines must exist in this block before any line rectangle is read.
                if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() > mRecordTouchStartFlagLine && mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() > mRecordTouchEndFlagLine) {
                    RectF aRectFStartFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine);
                    RectF aRectFEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine);
                    // These flags are true when both anchors, pulled 1 pixel inward, lie in the
                    // start line or the end line, that is, when the selection starts and ends on
                    // that one line.
                    boolean aIsStartAndEndFlagSaveLineStart = false;
                    boolean aIsStartAndEndFlagSaveLineEnd = false;
                    if (!Recognize.staticIsVerticalWord) {
                        if (aRectFStartFlagLine.contains(aBounds[0] + mFlagTouchOffset, aBounds[1] + mFlagTouchOffset) && aRectFStartFlagLine.contains(aBounds[2] - mFlagTouchOffset, aBounds[3] - mFlagTouchOffset)) {
                            aIsStartAndEndFlagSaveLineStart = true;
                        } else {
                            aIsStartAndEndFlagSaveLineStart = false;
                        }
                        if (aRectFEndFlagLine.contains(aBounds[0] + mFlagTouchOffset, aBounds[1] + mFlagTouchOffset) && aRectFEndFlagLine.contains(aBounds[2] - mFlagTouchOffset, aBounds[3] - mFlagTouchOffset)) {
                            aIsStartAndEndFlagSaveLineEnd = true;
                        } else {
                            aIsStartAndEndFlagSaveLineEnd = false;
                        }
                    } else {
                        // For vertical text the left anchor is the line's right edge, so the inset
                        // is applied in the opposite x direction.
                        if (aRectFStartFlagLine.contains(aBounds[0] - mFlagTouchOffset, aBounds[1] + mFlagTouchOffset) && aRectFStartFlagLine.contains(aBounds[2] + mFlagTouchOffset, aBounds[3] - mFlagTouchOffset)) {
                            aIsStartAndEndFlagSaveLineStart = true;
                        } else {
                            aIsStartAndEndFlagSaveLineStart = false;
                        }
                        if (aRectFEndFlagLine.contains(aBounds[0] - mFlagTouchOffset, aBounds[1] + mFlagTouchOffset) && aRectFEndFlagLine.contains(aBounds[2] + mFlagTouchOffset, aBounds[3] - mFlagTouchOffset)) {
                            aIsStartAndEndFlagSaveLineEnd = true;
                        } else {
                            aIsStartAndEndFlagSaveLineEnd = false;
                        }
                    }

                    // Start-flag branch; each case finds a new first character and keeps the end
                    // of the selection where it is.
                    if (mIsLeftTopFlagTouch) {
                        if (!Recognize.staticIsVerticalWord) {
                            /** 橫書
                             */
                            if (mXYPoint.y - mFlagTouchOffset >= aRectFStartFlagLine.top && mXYPoint.y - mFlagTouchOffset <= aRectFStartFlagLine.bottom) {
                                /** 橫書 代表觸碰的點在同一行
                                 */
                                Log.d("20150814samlohgaaaa", "橫書 代表觸碰的點在同一行 case 1");
                                // Case 1, horizontal: the finger is still on the start line, so
                                // only the start character changes.
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine).length; i++) {
                                    // Single-line selection: the new start character must lie left
                                    // of the end anchor, and a single row runs from its left edge
                                    // to the end anchor.
                                    if (aIsStartAndEndFlagSaveLineStart) {
                                        if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].left && mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].right && mXYPoint.x < aBounds[2]) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i];
                                            mRecordTouchStartFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(aTempCharRectF.left);
                                            aArrayListPoint.add(aRectFStartFlagLine.top);
                                            aArrayListPoint.add(aBounds[2]);
                                            aArrayListPoint.add(aBounds[3]);
                                        }
                                    } else {
                                        if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].left && mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].right) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i];
                                            mRecordTouchStartFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(aTempCharRectF.left);
                                            aArrayListPoint.add(aRectFStartFlagLine.top);
                                            aArrayListPoint.add(aRectFStartFlagLine.right);
                                            aArrayListPoint.add(aRectFStartFlagLine.bottom);
                                            for (int j = mRecordTouchStartFlagLine + 1; j < mRecordTouchEndFlagLine; j++) {
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).left);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).top);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).right);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).bottom);
                                            }
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(aBounds[2]);
                                            aArrayListPoint.add(aBounds[3]);
                                        }
                                    }
                                }
                                // Only a matched character counts as a move; otherwise nothing
                                // changes for this event.
                                aHasMoved = aHasFindNewChar;
                                if (aHasFindNewChar && aTempCharRectF != null) {
                                    float[] aNewFloat = new float[aArrayListPoint.size()];
                                    for (int i = 0; i < aArrayListPoint.size(); i++) {
                                        aNewFloat[i] = aArrayListPoint.get(i);
                                    }
                                    aNewRect = aNewFloat;
                                }
                            } else if (mXYPoint.y - mFlagTouchOffset > aRectFStartFlagLine.bottom) {
                                Log.d("20150814samlohgaaaa", "橫書 大於這一行就是只要移動X就好 case 2");
                                // Case 2, horizontal: the finger is below the start line. It is
                                // clamped into the block, and each clamp is noted because it
                                // decides which character is taken.
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockRight = false;
                                boolean aIsBlockLeft = false;
                                if (mXYPoint.y > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom;
                                    aIsBlockBottom = true;
                                }
                                if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right;
                                    aIsBlockRight = true;
                                }
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left;
                                    aIsBlockLeft = true;
                                }

                                // The scan runs downward from the end line and keeps overwriting,
                                // so if several lines contain y the lowest index wins; if none
                                // does, aLastLine stays 0.
                                int aLastLine = 0;
                                for (int i = mRecordTouchEndFlagLine; i >= 0; i--) {
                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom) {
                                        aLastLine = i;
                                    }
                                }
                                // The start flag cannot pass the end line.
                                if (aLastLine >= mRecordTouchEndFlagLine) {
                                    aLastLine = mRecordTouchEndFlagLine;
                                }

                                // When no line holds y, aLastLine is 0 and nothing moves, unless
                                // the finger was clamped to the block bottom, which puts the flag
                                // on the end line.
                                if (aIsBlockBottom || aLastLine != 0) {

                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    if (aIsBlockBottom) {
                                        aLastLine = mRecordTouchEndFlagLine;

                                    }

                                    // On the end line, the start character must stay left of the
                                    // end anchor; with a right clamp it becomes the last character
                                    // whose right edge is at or before the anchor. On other lines
                                    // a left or right clamp takes the first or last character.
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        if (aLastLine == mRecordTouchEndFlagLine) {
                                            if (aIsBlockRight) {
                                                if (aBounds[2] >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right) {
                                                    aNewCharIndex = i;
                                                    aHasFindNewChar = true;
                                                }
                                            } else {
                                                if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right && mXYPoint.x < aBounds[2]) {
                                                    aNewCharIndex = i;
                                                    aHasFindNewChar = true;
                                                }
                                            }
                                        } else {
                                            if (aIsBlockRight) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else if (aIsBlockLeft) {
                                                aNewCharIndex = 0;
                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // On a line other than the end line, a finger in a gap between
                                    // characters takes the line's last character.
                                    if (!aIsBlockRight && !aIsBlockLeft && !aHasFindNewChar && aLastLine != mRecordTouchEndFlagLine) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }


                                    // Rows run from the new start line up to, but not including,
                                    // the end line: the first from the new character, the rest
                                    // whole.
                                    boolean aIsJustOneLine = true;
                                    /** Add rect list
                                     */
                                    for (int i = aLastLine; i < mRecordTouchEndFlagLine; i++) {
                                        if (i == aLastLine) {
                                            /** Add last
                                             */
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                        } else {
                                            /** Add middle
                                             */
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        aIsJustOneLine = false;
                                    }
                                    // The end row keeps the end anchor. When no rows were added,
                                    // the start and end share a line and a single row runs from
                                    // the character to the anchor.
                                    if (!aIsJustOneLine) {
                                        /** Add end
                                         */
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                        aArrayListPoint.add(aBounds[2]);
                                        aArrayListPoint.add(aBounds[3]);
                                    } else {
                                        /** Add end
                                         */
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).top);
                                        aArrayListPoint.add(aBounds[2]);
                                        aArrayListPoint.add(aBounds[3]);
                                    }
                                    // The new start line and character are recorded only when a
                                    // character was found.
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        mRecordTouchStartFlagLine = aLastLine;
                                        mRecordTouchStartFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            } else if (mXYPoint.y - mFlagTouchOffset < aRectFStartFlagLine.top) {
                                Log.d("20150814samlohgaaaa", "橫書 小於這一行則需要換行 case 3 aIsStartAndEndFlagSaveLineStart: " + aIsStartAndEndFlagSaveLineStart);
                                // Case 3, horizontal: the finger is above the start line; it is
                                // clamped into the block.
                                boolean aIsBlockTop = false;
                                boolean aIsBlockLeft = false;
                                boolean aIsBlockRight = false;
                                if (mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top;
                                    aIsBlockTop = true;
                                }
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left;
                                    aIsBlockLeft = true;
                                }
                                if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right;
                                    aIsBlockRight = true;
                                }

                                int aLastLine = 0;
                                boolean aHasFindFirstLine = false;
                                for (int i = mRecordTouchStartFlagLine; i >= 0; i--) {
                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom) {
                                        if (i == 0) {
                                            /** Hit first line
                                             */
                                            aLastLine = i;
                                            aHasFindFirstLine = true;
                                        } else {
                                            aLastLine = i;
                                        }
                                    }
                                }

                                // The flag moves only when a line was found or the finger was
                                // clamped to the block top.
                                if (aLastLine != 0 || aIsBlockTop || aHasFindFirstLine) {
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    // With a right or left clamp the last or first character is
                                    // taken. Otherwise the character under x is used, and on a
                                    // single-line selection it must also lie left of the end
                                    // anchor.
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        if (aIsStartAndEndFlagSaveLineStart) {
                                            if (aIsBlockRight) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else if (aIsBlockLeft) {
                                                aNewCharIndex = 0;
                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right && mXYPoint.x < aBounds[2]) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (aIsBlockRight) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else if (aIsBlockLeft) {
                                                aNewCharIndex = 0;
                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A finger between characters, with no clamp, takes the line's
                                    // last character.
                                    if (!aIsBlockTop && !aIsBlockRight && !aIsBlockLeft && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    /** Add rect list
                                     */
                                    boolean aIsJustOneLine = true;
                                    // Same row building as case 2: from the new start line,
                                    // partial, up to the end line, whole rows between.
                                    for (int i = aLastLine; i < mRecordTouchEndFlagLine; i++) {
                                        if (i == aLastLine) {
                                            /** Add last
                                             */
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                        } else {
                                            /** Add middle
                                             */
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        aIsJustOneLine = false;
                                    }
                                    // Only one line: if it is the end line, a single row runs from
                                    // the character to the end anchor.
                                    if (aIsJustOneLine) {
                                        /** Add end
                                         */
                                        if (aLastLine == mRecordTouchEndFlagLine) {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[aNewCharIndex].left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(aBounds[2]);
                                            aArrayListPoint.add(aBounds[3]);
                                        } else {
                                            // Otherwise every line of the block but the last is
                                            // added whole, followed by the end row.
                                            for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i++) {
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                            }
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(aBounds[2]);
                                            aArrayListPoint.add(aBounds[3]);
                                        }
                                    } else {
                                        /** Add end
                                         */
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                        aArrayListPoint.add(aBounds[2]);
                                        aArrayListPoint.add(aBounds[3]);
                                    }

                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        mRecordTouchStartFlagLine = aLastLine;
                                        mRecordTouchStartFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            }

                        } else {
                            /** 直書
                             */
                            if (mXYPoint.x - mFlagTouchOffset >= aRectFStartFlagLine.left && mXYPoint.x - mFlagTouchOffset <= aRectFStartFlagLine.right) {
                                /** 直書 代表觸碰的點在同一行
                                 */
                                Log.d("20150814samlohgaaaab", "直書 代表觸碰的點在同一行 case 1");
                                // Case 1, vertical: the finger's x is within the start line, so
                                // the character is chosen by y.
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine).length; i++) {
                                    // Single-line selection: the character must lie above the end
                                    // anchor, and the single row runs from its top to the anchor,
                                    // with the first line's right edge from aBounds[0].
                                    if (aIsStartAndEndFlagSaveLineStart) {
                                        if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].bottom && mXYPoint.y < aBounds[3]) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i];
                                            mRecordTouchStartFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(aRectFStartFlagLine.left);
                                            aArrayListPoint.add(aTempCharRectF.top);
                                            aArrayListPoint.add(aBounds[0]);
                                            aArrayListPoint.add(aBounds[3]);
                                        }
                                    } else {
                                        // Multi-line selection: the start row runs from the
                                        // character's top to the line's bottom, middle lines are
                                        // whole, and the end row runs to the end anchor's y.
                                        if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].bottom) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i];
                                            mRecordTouchStartFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(aRectFStartFlagLine.left);
                                            aArrayListPoint.add(aTempCharRectF.top);
                                            aArrayListPoint.add(aRectFStartFlagLine.right);
                                            aArrayListPoint.add(aRectFStartFlagLine.bottom);
                                            for (int j = mRecordTouchStartFlagLine + 1; j < mRecordTouchEndFlagLine; j++) {
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).left);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).top);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).right);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).bottom);

                                            }
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).right);
                                            aArrayListPoint.add(aBounds[3]);
                                        }
                                    }
                                }
                                aHasMoved = aHasFindNewChar;
                                if (aHasFindNewChar && aTempCharRectF != null) {
                                    float[] aNewFloat = new float[aArrayListPoint.size()];
                                    for (int i = 0; i < aArrayListPoint.size(); i++) {
                                        aNewFloat[i] = aArrayListPoint.get(i);
                                    }
                                    aNewRect = aNewFloat;
                                }
                            } else if (mXYPoint.x - mFlagTouchOffset > aRectFStartFlagLine.right) {
                                Log.d("20150814samlohgaaaaff", "直書 大於這一行就是只要移動X就好 case 2");

                                // Case 2, vertical: the finger is right of the start line's span;
                                // it is clamped into the block.
                                boolean aIsBlockRight = false;
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockTop = false;
                                if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right;
                                    aIsBlockRight = true;
                                }
                                if (mXYPoint.y > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom;
                                    aIsBlockBottom = true;
                                }
                                if (mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top;
                                    aIsBlockTop = true;
                                }
                                Log.d("20151230samlogrrr", "aIsBlockRight: " + aIsBlockRight + " aIsBlockBottom: " + aIsBlockBottom + " aIsBlockTop: " + aIsBlockTop);

                                // Lowest-index line, from the start line back to 0, whose x-span
                                // holds x; 0 when none does.
                                int aLastLine = 0;
                                for (int i = mRecordTouchStartFlagLine; i >= 0; i--) {
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right) {
                                        aLastLine = i;
                                    }
                                }
                                // The flag moves only when a line was found or the finger was
                                // clamped to the block's right edge.
                                if (aIsBlockRight || aLastLine != 0) {
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // On the end line the character must lie above the end
                                        // anchor. Elsewhere a top clamp takes the first character,
                                        // a bottom clamp the last, and otherwise the character
                                        // under y.
                                        if (aLastLine == mRecordTouchEndFlagLine) {
                                            if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom && mXYPoint.y < aBounds[3]) {
                                                Log.d("20151230samlogrrr", "a aNewCharIndex: " + aNewCharIndex);
                                                aNewCharIndex = i;
                                                aHasFindNewChar = true;
                                            }
                                        } else {
                                            if (aIsBlockTop) {
                                                aNewCharIndex = 0;

                                                aHasFindNewChar = true;
                                            } else if (aIsBlockBottom) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockTop && !aIsBlockBottom) {
                                                    Log.d("20151230samlogrrr1", "i:" + i + "mXYPoint.y: " + mXYPoint.y + " top: " + mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top + " bottom: " + mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom);
                                                    // A tolerance of 1 pixel on each side lets a finger
                                                    // exactly between two characters still match one.
                                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top - 1 && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom + 1) {
                                                        aNewCharIndex = i;
                                                        Log.d("20151230samlogrrr", "b i: " + i);
                                                        aHasFindNewChar = true;
                                                    }
                                                }

                                            }
                                        }


                                    }
                                    // Without a top or bottom clamp, a miss takes the line's last
                                    // character, on the end line as well.
                                    if (!aIsBlockTop && !aIsBlockBottom && !aHasFindNewChar) {
                                        Log.d("20151230samlogrrr1", "c");
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }

                                    // Rows from the new start line to the end line: the start row
                                    // begins at the character's top, and the end row runs to the
                                    // end anchor.
                                    boolean aIsJustOneLine = true;
                                    for (int i = aLastLine; i < mRecordTouchEndFlagLine; i++) {
                                        if (i == aLastLine) {
                                            /** Add last
                                             */
                                            aIsJustOneLine = false;
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                        } else {
                                            /** Add middle
                                             */
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                    }
                                    if (!aIsJustOneLine) {
                                        /** Add end
                                         */
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).right);
                                        aArrayListPoint.add(aBounds[3]);
                                    } else {
                                        /** Add end
                                         */
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].top);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                        aArrayListPoint.add(aBounds[3]);
                                    }
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        mRecordTouchStartFlagLine = aLastLine;
                                        mRecordTouchStartFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            } else if (mXYPoint.x - mFlagTouchOffset < aRectFStartFlagLine.left) {
                                Log.d("20150814samlohgaaaaff", "直書 小於這一行則需要往左換行 case 3");

                                // Case 3, vertical: the finger is left of the start line; it is
                                // clamped into the block.
                                boolean aIsBlockLeft = false;
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockTop = false;
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    // A finger past the block's left edge is moved onto the end
                                    // line's left edge, not onto the block's edge.
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left;
                                    aIsBlockLeft = true;
                                }
                                if (mXYPoint.y > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom;
                                    aIsBlockBottom = true;
                                }
                                if (mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top;
                                    aIsBlockTop = true;
                                }

                                // Lowest-index line from the end line back to 0 whose x-span holds
                                // x, capped at the end line below.
                                int aLastLine = 0;
                                for (int i = mRecordTouchEndFlagLine; i >= 0; i--) {
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right) {
                                        aLastLine = i;
                                    }
                                }
                                if (aLastLine >= mRecordTouchEndFlagLine) {
                                    aLastLine = mRecordTouchEndFlagLine;
                                }

                                if (aLastLine != 0 || aIsBlockLeft) {
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // A top clamp takes the first character and a bottom clamp
                                        // the last, except that a finger clamped both left and
                                        // bottom takes the last character whose bottom lies below
                                        // the end anchor.
                                        if (aIsBlockTop) {
                                            aNewCharIndex = 0;

                                            aHasFindNewChar = true;
                                        } else if (aIsBlockBottom) {
                                            if (aIsBlockLeft) {
                                                // The loop keeps overwriting, so the highest such
                                                // index wins.
                                                if (aBounds[3] < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom) {
                                                    aNewCharIndex = i;

                                                    aHasFindNewChar = true;
                                                }
                                            } else {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            }
                                        } else {
                                            if (!aIsBlockTop && !aIsBlockBottom) {
                                                if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom) {
                                                    aNewCharIndex = i;

                                                    aHasFindNewChar = true;
                                                }
                                            }
                                        }
                                    }
                                    if (!aIsBlockTop && !aIsBlockBottom && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    boolean aIsJustOneLine = true;
                                    for (int i = aLastLine; i < mRecordTouchEndFlagLine; i++) {
                                        if (i == aLastLine) {
                                            /** Add last
                                             */
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                        } else {
                                            /** Add middle
                                             */
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        aIsJustOneLine = false;
                                    }
                                    if (aIsJustOneLine) {
                                        if (aLastLine == mRecordTouchEndFlagLine) {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[aNewCharIndex].top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).right);
                                            aArrayListPoint.add(aBounds[3]);
                                        } else {

                                            for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i++) {
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                            }
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).right);
                                            aArrayListPoint.add(aBounds[3]);
                                        }

                                    } else {
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).right);
                                        aArrayListPoint.add(aBounds[3]);
                                    }
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        mRecordTouchStartFlagLine = aLastLine;
                                        mRecordTouchStartFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            }

                        }
                        // The start flag counts as dragged even when no character matched, so
                        // getUserTouchCharRect switches to the recorded indices.
                        mHasMoveStartFlag = true;
                    } else {
                        // End-flag branch; each case finds a new last character and keeps the
                        // start of the selection where it is.
                        if (!Recognize.staticIsVerticalWord) {
                            /** 橫書
                             */
                            if (mXYPoint.y - mFlagTouchOffset >= aRectFEndFlagLine.top && mXYPoint.y - mFlagTouchOffset <= aRectFEndFlagLine.bottom) {
                                /** 橫書 代表觸碰的點在同一行
                                 */
                                Log.d("20150817samLog", "結尾旗標 橫書 代表要移動結尾旗標 代表觸碰的點在同一行");
                                // Case 1, horizontal: the finger is still on the end line, so only
                                // the end character changes.
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine).length; i++) {
                                    // Single-line selection: the character must lie right of the
                                    // start anchor, and a single row runs from the start anchor to
                                    // its right edge.
                                    if (aIsStartAndEndFlagSaveLineEnd) {
                                        if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].left && mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].right && mXYPoint.x > aBounds[0]) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i];
                                            mRecordTouchEndFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(aBounds[0]);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(aTempCharRectF.right);
                                            aArrayListPoint.add(aTempCharRectF.bottom);
                                        }
                                    } else {
                                        // Multi-line selection: the start row is kept from the
                                        // start anchor, the middle lines are added from the end
                                        // line back toward the start (in descending order), and
                                        // the end row runs to the character's right edge.
                                        if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].left && mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].right) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i];
                                            mRecordTouchEndFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(aBounds[0]);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).bottom);
                                            for (int j = mRecordTouchEndFlagLine - 1; j > mRecordTouchStartFlagLine; j--) {
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).left);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).top);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).right);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).bottom);

                                            }
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(aTempCharRectF.right);
                                            aArrayListPoint.add(aTempCharRectF.bottom);
                                        }
                                    }
                                }
                                aHasMoved = aHasFindNewChar;
                                if (aHasFindNewChar && aTempCharRectF != null) {
                                    float[] aNewFloat = new float[aArrayListPoint.size()];
                                    for (int i = 0; i < aArrayListPoint.size(); i++) {
                                        aNewFloat[i] = aArrayListPoint.get(i);
                                    }
                                    aNewRect = aNewFloat;
                                }
                            } else if (mXYPoint.y - mFlagTouchOffset > aRectFEndFlagLine.bottom) {
                                Log.d("20150817samLog", "結尾旗標 橫書  大於這一行就是只要移動X就好 case 2");
                                // Case 2, horizontal: the finger is below the end line; it is
                                // clamped into the block.
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockRight = false;
                                boolean aIsBlockLeft = false;
                                if (mXYPoint.y > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom;
                                    aIsBlockBottom = true;
                                }
                                if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right;
                                    aIsBlockRight = true;
                                }
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left;
                                    aIsBlockLeft = true;
                                }

                                // Scans every line of the block, not just those before the end
                                // line, keeping the lowest index that holds y.
                                int aLastLine = 0;
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom) {
                                        aLastLine = i;
                                    }
                                }
                                // A bottom clamp moves the end flag to the block's last line.
                                if (aIsBlockBottom || aLastLine != 0) {
                                    if (aIsBlockBottom) {
                                        aLastLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
                                    }
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    // On the block's last line, a left or right clamp takes the
                                    // first or last character; otherwise the character under x,
                                    // right of the start anchor. Other lines use the same clamps
                                    // and a strict inside test.
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        if (aLastLine == mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1) {
                                            if (aIsBlockRight) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else if (aIsBlockLeft) {
                                                aNewCharIndex = 0;

                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right && mXYPoint.x > aBounds[0]) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (aIsBlockRight) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else if (aIsBlockLeft) {
                                                aNewCharIndex = 0;

                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Only when nothing was clamped does a miss take the line's
                                    // last character.
                                    if (!aIsBlockBottom && !aIsBlockRight && !aIsBlockLeft && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    // Rows from the start line, beginning at the start anchor,
                                    // through the new end line, whose row ends at the character's
                                    // right edge; with no rows before it, a single row runs from
                                    // the start anchor.
                                    boolean aIsJustOneLine = true;
                                    for (int i = mRecordTouchStartFlagLine; i < aLastLine; i++) {
                                        if (i == mRecordTouchStartFlagLine) {
                                            aArrayListPoint.add(aBounds[0]);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).bottom);
                                        } else {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        aIsJustOneLine = false;
                                    }
                                    if (!aIsJustOneLine) {
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).top);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                    } else {
                                        aArrayListPoint.add(aBounds[0]);
                                        aArrayListPoint.add(aBounds[1]);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                    }
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        // Records the new end line and character.
                                        mRecordTouchEndFlagLine = aLastLine;
                                        mRecordTouchEndFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            } else if (mXYPoint.y - mFlagTouchOffset < aRectFEndFlagLine.top) {
                                Log.d("20150817samLog", "結尾旗標 橫書 小於這一行則需要換行 case 3");
                                // Case 3, horizontal: the finger is above the end line and is
                                // clamped; the end flag cannot move above the start line.
                                boolean aIsBlockTop = false;
                                boolean aIsBlockRight = false;
                                boolean aIsBlockLeft = false;
                                if (mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top) {
                                    // Above the block, the finger is moved to the start line's top
                                    // rather than the block's top.
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).top;
                                    aIsBlockTop = true;
                                }
                                if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right;
                                    aIsBlockRight = true;
                                }
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left;
                                    aIsBlockLeft = true;
                                }

                                // Only lines whose y-span holds the finger, and which are not
                                // above the start line, qualify; the lowest index wins.
                                boolean aHasFindNewLine = false;
                                int aLastLine = 0;
                                int aNewCharIndex = 0;
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom && mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).top) {
                                        if (i == 0) {
                                            aLastLine = i;
                                            aHasFindNewLine = true;
                                        } else {
                                            aLastLine = i;
                                        }
                                    }
                                }
                                // A top clamp puts the end flag on the start line.
                                if (aLastLine != 0 || aIsBlockTop || aHasFindNewLine) {
                                    if (aIsBlockTop) {
                                        aLastLine = mRecordTouchStartFlagLine;
                                    }
                                    boolean aHasFindNewChar = false;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        if (aLastLine == mRecordTouchStartFlagLine) {
                                            if (aIsBlockRight) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else if (aIsBlockLeft) {
                                                // On the start line with a left clamp, only the
                                                // character whose left and top exactly equal the
                                                // start anchor matches, which places the end on the
                                                // start character.
                                                if (aBounds[0] == mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && aBounds[1] == mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top) {
                                                    aNewCharIndex = i;

                                                    aHasFindNewChar = true;
                                                }
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right && mXYPoint.x > aBounds[0]) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (aIsBlockRight) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                                aHasFindNewChar = true;
                                            } else if (aIsBlockLeft) {
                                                aNewCharIndex = 0;

                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].right) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // With no left or right clamp, a miss takes the line's last
                                    // character.
                                    if (!aIsBlockRight && !aIsBlockLeft && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    boolean aIsJustOneLine = true;
                                    for (int i = mRecordTouchStartFlagLine; i < aLastLine; i++) {
                                        if (i == mRecordTouchStartFlagLine) {
                                            aArrayListPoint.add(aBounds[0]);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).bottom);
                                        } else {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        aIsJustOneLine = false;
                                    }
                                    if (!aIsJustOneLine) {
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).top);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                    } else {
                                        aArrayListPoint.add(aBounds[0]);
                                        aArrayListPoint.add(aBounds[1]);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).bottom);
                                    }
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        mRecordTouchEndFlagLine = aLastLine;
                                        mRecordTouchEndFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            }

                        } else {
                            /** 直書
                             */
                            if (mXYPoint.x - mFlagTouchOffset >= aRectFEndFlagLine.left && mXYPoint.x - mFlagTouchOffset <= aRectFEndFlagLine.right) {
                                /** 直書 代表觸碰的點在同一行
                                 */
                                Log.d("20150820samLog", "結尾旗標 直書 代表要移動結尾旗標 代表觸碰的點在同一行");
                                // Case 1, vertical: the finger's x is within the end line, so the
                                // character is chosen by y.
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine).length; i++) {
                                    // Single-line selection: the character must lie below the
                                    // start anchor, and a single row runs from the anchor to its
                                    // bottom.
                                    if (aIsStartAndEndFlagSaveLineEnd) {
                                        if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].bottom && mXYPoint.y > aBounds[1]) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i];
                                            mRecordTouchEndFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(aRectFEndFlagLine.left);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(aRectFEndFlagLine.right);
                                            aArrayListPoint.add(aTempCharRectF.bottom);
                                        }
                                    } else {
                                        // Multi-line selection uses a strict inside test; the
                                        // middle lines are added from the end line back toward the
                                        // start.
                                        if (mXYPoint.y > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].top && mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].bottom) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i];
                                            mRecordTouchEndFlagChar = i;
                                            aHasFindNewChar = true;
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).left);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).bottom);
                                            for (int j = mRecordTouchEndFlagLine - 1; j > mRecordTouchStartFlagLine; j--) {
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).left);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).top);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).right);
                                                aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(j).bottom);

                                            }
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).right);
                                            aArrayListPoint.add(aTempCharRectF.bottom);
                                        }
                                    }
                                }
                                aHasMoved = aHasFindNewChar;
                                if (aHasFindNewChar && aTempCharRectF != null) {
                                    float[] aNewFloat = new float[aArrayListPoint.size()];
                                    for (int i = 0; i < aArrayListPoint.size(); i++) {
                                        aNewFloat[i] = aArrayListPoint.get(i);
                                    }
                                    aNewRect = aNewFloat;
                                }
                            } else if (mXYPoint.x - mFlagTouchOffset > aRectFEndFlagLine.right) {
                                Log.d("20150820samLog", "結尾旗標 直書 大於這一行就是往右移動 case 2");
                                // Case 2, vertical: the finger is right of the end line; it is
                                // clamped into the block.
                                boolean aIsBlockRight = false;
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockTop = false;
                                if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right) {
                                    // Past the block's right edge, x moves to the start line's
                                    // right edge, and the end flag is then placed on the start
                                    // line.
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right;
                                    aIsBlockRight = true;
                                }
                                if (mXYPoint.y > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom;
                                    aIsBlockBottom = true;
                                }
                                if (mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top;
                                    aIsBlockTop = true;
                                }

                                // Lowest-index line whose x-span holds x, scanning all lines.
                                int aLastLine = 0;
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right) {
                                        aLastLine = i;
                                    }
                                }
                                // The flag moves only when a line was found or a right clamp
                                // applied.
                                if (aIsBlockRight || aLastLine != 0) {
                                    if (aIsBlockRight) {
                                        aLastLine = mRecordTouchStartFlagLine;
                                    }
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // On the block's last line the character must lie below
                                        // the start anchor. Otherwise a top clamp takes the first
                                        // character, or, when x was also clamped right, the last
                                        // character whose top is at or above the start anchor; a
                                        // bottom clamp takes the last character.
                                        if (aLastLine == mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1) {
                                            if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom && mXYPoint.y > aBounds[1]) {
                                                aNewCharIndex = i;

                                                aHasFindNewChar = true;
                                            }
                                        } else if (aIsBlockTop) {
                                            if (!aIsBlockRight) {
                                                aNewCharIndex = 0;

                                                aHasFindNewChar = true;
                                            } else if (aBounds[1] >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top) {
                                                aNewCharIndex = i;

                                                aHasFindNewChar = true;
                                            }
                                        } else if (aIsBlockBottom) {
                                            aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;
                                            aHasFindNewChar = true;
                                        } else {
                                            if (!aIsBlockTop && !aIsBlockBottom) {
                                                if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom) {
                                                    aNewCharIndex = i;

                                                    aHasFindNewChar = true;
                                                }
                                            }
                                        }
                                    }
                                    if (!aIsBlockTop && !aIsBlockBottom && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    boolean aIsJustOneLine = true;
                                    for (int i = mRecordTouchStartFlagLine; i < aLastLine; i++) {
                                        if (i == mRecordTouchStartFlagLine) {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).left);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).bottom);
                                        } else {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        aIsJustOneLine = false;
                                    }
                                    if (!aIsJustOneLine) {
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).top);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].bottom);
                                    } else {
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                        aArrayListPoint.add(aBounds[1]);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].bottom);
                                    }
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        mRecordTouchEndFlagLine = aLastLine;
                                        mRecordTouchEndFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            } else if (mXYPoint.x - mFlagTouchOffset < aRectFEndFlagLine.left) {
                                Log.d("20150820samLog", "結尾旗標 直書 小於這一行則需要換行 case 3");
                                // Case 3, vertical: the finger is left of the end line; it is
                                // clamped into the block.
                                boolean aIsBlockLeft = false;
                                boolean aIsBlockTop = false;
                                boolean aIsBlockBottom = false;
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    // Past the block's left edge, x moves to the last line's left
                                    // edge and the end flag goes to the block's last line.
                                    mXYPoint.x = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1).left;
                                    aIsBlockLeft = true;
                                }
                                if (mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top;
                                    aIsBlockTop = true;
                                }
                                if (mXYPoint.y > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom) {
                                    mXYPoint.y = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom;
                                    aIsBlockBottom = true;
                                }

                                // Lines qualify only when x lies in their span and at or left of
                                // the start line's left edge, so the end never lands right of the
                                // start line.
                                int aLastLine = 0;
                                boolean aHasFindNewChar = false;
                                int aNewCharIndex = 0;
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).left) {
                                        aLastLine = i;


                                    }
                                }

                                // The flag moves only when a line was found or the finger was
                                // clamped left.
                                if (aLastLine != 0 || aIsBlockLeft) {
                                    if (aIsBlockLeft) {
                                        aLastLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
                                    }
                                    // On the start line the character must lie below the start
                                    // anchor; elsewhere a top or bottom clamp takes the first or
                                    // last character, otherwise the character under y.
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        if (aLastLine == mRecordTouchStartFlagLine) {
                                            if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom && mXYPoint.y > aBounds[1]) {
                                                aNewCharIndex = i;

                                                aHasFindNewChar = true;
                                            }
                                        } else {
                                            if (aIsBlockTop) {
                                                aNewCharIndex = 0;

                                                aHasFindNewChar = true;
                                            } else if (aIsBlockBottom) {
                                                aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                                aHasFindNewChar = true;
                                            } else {
                                                if (!aIsBlockTop && !aIsBlockBottom) {
                                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom) {
                                                        aNewCharIndex = i;

                                                        aHasFindNewChar = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!aIsBlockTop && !aIsBlockBottom && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    boolean aIsJustOneLine = true;
                                    for (int i = mRecordTouchStartFlagLine; i < aLastLine; i++) {
                                        if (i == mRecordTouchStartFlagLine) {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).left);
                                            aArrayListPoint.add(aBounds[1]);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).bottom);
                                        } else {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        aIsJustOneLine = false;
                                    }
                                    if (!aIsJustOneLine) {
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).top);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].bottom);
                                    } else {
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).left);
                                        aArrayListPoint.add(aBounds[1]);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(aLastLine).right);
                                        aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[aNewCharIndex].bottom);
                                    }
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        mRecordTouchEndFlagLine = aLastLine;
                                        mRecordTouchEndFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            }

                        }
                        // The end flag counts as dragged even when no character matched.
                        mHasMoveEndFlag = true;
                    }
                }
                // Applies the rows, marks the snapshot dirty, and moves the magnifier to the
                // centre of the character under the dragged flag.
                if (aHasMoved) {
                    moveCorner(aNewRect);
                    if (!Recognize.staticIsVerticalWord) {
                        if (mIsLeftTopFlagTouch) {
                            Log.d("20151227samlog12345", "10");
                            float[] aUserTouchCharRect = getUserTouchCharRect(0);
                            showMagnifier(0, 0, (int) (aUserTouchCharRect[0] + aUserTouchCharRect[2]) / 2,
                                    (int) (aUserTouchCharRect[1] + aUserTouchCharRect[3]) / 2, true);
                        } else {
                            Log.d("20151227samlog12345", "11");
                            float[] aUserTouchCharRect = getUserTouchCharRect(1);
                            showMagnifier(0, 0, (int) (aUserTouchCharRect[0] + aUserTouchCharRect[2]) / 2,
                                    (int) (aUserTouchCharRect[1] + aUserTouchCharRect[3]) / 2, true);
                        }
                    } else if (mIsLeftTopFlagTouch) {
                        Log.d("20151227samlog12345", "10");
                        float[] aUserTouchCharRect = getUserTouchCharRect(0);
                        showMagnifier(0, 0, (int) (aUserTouchCharRect[0] + aUserTouchCharRect[2]) / 2,
                                (int) (aUserTouchCharRect[1] + aUserTouchCharRect[3]) / 2, true);
                    } else {
                        Log.d("20151227samlog12345", "11");
                        float[] aUserTouchCharRect = getUserTouchCharRect(1);
                        showMagnifier(0, 0, (int) (aUserTouchCharRect[0] + aUserTouchCharRect[2]) / 2,
                                (int) (aUserTouchCharRect[1] + aUserTouchCharRect[3]) / 2, true);
                    }
                }
            }
        }

        else
        {
            // Not a flag drag: pan with one finger or zoom with two, depending on mTouchMode.
            int newX = (int) event.getX();// 觸碰X軸座標點
            int newY = (int) event.getY();// 觸碰Y軸座標點

            if (nNumberPoints == 2)
            {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            switch (mTouchMode)
            {
                case 1: // drag
                    // The first move without a recorded position only records it, so the image
                    // does not jump.
                    if (mLastXTouchPos == 0)
                    {// 代表首次觸碰點
                        mLastXTouchPos = newX;
                        mLastYTouchPos = newY;
                    }

                    int aOffX = 0;
                    int aOffY = 0;

                    if (mLastXTouchPos != 0)
                    {// 代表至少二次觸碰點
                        // 計算移動偏移位置
                        aOffX = newX - mLastXTouchPos;
                        aOffY = newY - mLastYTouchPos;
                        mLastXTouchPos = newX;
                        mLastYTouchPos = newY;
                    }

                    // Translates the image by the finger's movement; the bounds mapped just before
                    // do not limit it.
                    if (aOffX != 0 || aOffY != 0)
                    {

                        RectF bounds = new RectF(0, 0, mZoomLayoutWidth,
                                mZoomLayoutHeight);
                        Matrix matrix = getImageViewMatrix();
                        if (matrix != null)
                        {
                            matrix.mapRect(bounds);
                        }
                        mOffsetMatrix.postTranslate(aOffX, aOffY);
                    }
                    break;

                case 2: // zoom
                    // Set even if no zoom step happens, so ACTION_UP will not treat the gesture as
                    // a tap.
                    mIsZoome = true;
                    float aNewDist = getSpacing(event);
                    float aAbs = Math.abs(aNewDist - mOldDist);

                    // A zoom step needs fingers more than 10 pixels apart and a spacing change of
                    // more than 10 pixels since mOldDist.
                    if (aNewDist > 10f && aAbs > 10f)
                    {
                        mIsScale = true;
                        float aScaleSize = aNewDist / mOldDist;

                        // Example: mScale 1 and spacing 200 to 260 gives a ratio of 1.3, so mScale
                        // becomes 1.3; values above 4 are capped at 4.
                        mScale *= aScaleSize;
                        if (mScale > 4f)
                        {
                            mScale = 4f;
                            mIsScale = true;
                        }


                        mZoomMatrix.reset();

                        // Below the fit scale the zoom snaps back to the base scale and clears
                        // mIsScale. Example: base 0.5, mScale 0.6, spacing 300 to 200 gives 0.4,
                        // which becomes 0.5.
                        if (mScale < mBaseScale) {
                            mScale = mBaseScale;
                            mIsScale = false;
                            mZoomMatrix.postScale(mBaseScaleX, mBaseScaleY, mMidStart.x, mMidStart.y);
                        } else {
                            mZoomMatrix.postScale(mScale, mScale, mMidStart.x, mMidStart.y);
                        }

                        mOldDist = aNewDist;
                        mPrevTouch.x = 0;
                        mPrevTouch.y = 0;

                    }
                    else if (event.getPointerCount() == 2)
                    {// Translate
                        // Small spacing changes with two fingers pan instead, by the movement of
                        // the fingers' centre.
                        int aCenterX = (int) (event.getX(0) + event.getX(1)) / 2;
                        int aCenterY = (int) (event.getY(0) + event.getY(1)) / 2;

                        if (mPrevTouch.x != 0 || mPrevTouch.y != 0)
                        {
                            int aOffsetX = aCenterX - mPrevTouch.x;
                            int aOffsetY = aCenterY - mPrevTouch.y;
                            if (aOffsetX != 0 || aOffsetY != 0)
                            {
                                RectF bounds = new RectF(0, 0, mZoomLayoutWidth,
                                        mZoomLayoutHeight);
                                Matrix matrix = getImageViewMatrix();
                                if (matrix != null)
                                {
                                    matrix.mapRect(bounds);
                                }
                                // Two-finger panning only applies while the mapped view bounds
                                // exceed the layout size, that is, while zoomed in.
                                if (bounds.width() > mZoomLayoutWidth
                                        || bounds.height() > mZoomLayoutHeight)
                                {
                                    mOffsetMatrix.postTranslate(aOffsetX,
                                            aOffsetY);
                                }
                            }
                        }
                        mPrevTouch.x = aCenterX;
                        mPrevTouch.y = aCenterY;

                        // Refreshing the spacing here means the 10-pixel zoom threshold is
                        // measured from the previous move event, not from where the pinch began.
                        mOldDist = getSpacing(event);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the end of a touch: finds the tapped block, line or character and sets the flag rectangle to match.
     */
    private void zoomAndDragUP(int awhat, MotionEvent aEvent) {
        switch (awhat) {
            case MotionEvent.ACTION_UP:
                // The gesture is over, so the parent may intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                nNumberPoints = 0;
                // A gesture that zoomed is not also treated as a tap.
                if (!mIsZoome) {
                    if (!Recognize.mHelpUserSelectFirstBlock) {
                        getRealPoint(aEvent);
                    } else {
                        mXYPoint.x = (int) aEvent.getX();
                        mXYPoint.y = (int) aEvent.getY();
                    }
                    Log.d("RecognizeTAG", "mIsFirstTouchArea: " + mIsFirstTouchArea);
                    // Tap selection needs a non-empty block list.
                    if (!(mDocumentRecogInfoArrayList == null || mDocumentRecogInfoArrayList.isEmpty())) {
                        if (mIsFirstTouchArea) {
                            switch (mSelectMode) {
                                // Mode 0: select every line of the tapped block. Among blocks
                                // containing the point, the one with the lowest width minus height
                                // wins.
                                case 0:
                                    boolean aIsClickInRange = false;
                                    int minSize = 90000000;
                                    Log.d("###", "mXYPoint.x: " + mXYPoint.x + " mXYPoint.y: " + mXYPoint.y);
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.size(); i++) {
                                        Log.d("###", "mDocumentRecogInfoArrayList.get(i).mBlockRectF: " + mDocumentRecogInfoArrayList.get(i).mBlockRectF);
                                        if (mDocumentRecogInfoArrayList.get(i).mBlockRectF.contains(mXYPoint.x, mXYPoint.y)) {
                                            // After a flag drag, only the block under the latest
                                            // ACTION_DOWN is accepted.
                                            if (mIsMoveCorner) {
                                                if (mTempRecordTouchBlock == i) {
                                                    mRecordTouchBlock = i;
                                                    mLastRecordTouchBlock = mRecordTouchBlock;
                                                    aIsClickInRange = true;
                                                }
                                            } else {
                                                // Example: a 300x100 block scores 200 and a 100x300
                                                // block scores -200, so the second is chosen.
                                                int differenceWidthAndHeight = (int) ((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                        - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top));
                                                if (((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                        - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top)) < minSize) {
                                                    mRecordTouchBlock = i;
                                                    mLastRecordTouchBlock = mRecordTouchBlock;
                                                    minSize = differenceWidthAndHeight;
                                                    aIsClickInRange = true;
                                                }
                                            }
                                        }
                                    }
                                    // Text direction is decided per chosen block before its rows
                                    // are built.
                                    if (aIsClickInRange) {
                                        setRecognizeOrientation(mRecordTouchBlock);
                                    }

                                    if (aIsClickInRange) {
                                        // One row per line of the block, with the flags at the
                                        // first and last line.
                                        ArrayList<Float> aFlagRow = new ArrayList<Float>();
                                        for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size();
                                             i++) {
                                            aFlagRow.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left);
                                            aFlagRow.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top);
                                            aFlagRow.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right);
                                            aFlagRow.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom);
                                        }
                                        RectF[] lastTagRect =
                                                mDocumentRecogInfoArrayList
                                                        .get(mRecordTouchBlock).mCharRectF.get(
                                                        mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1);
                                        mRecordTouchStartFlagLine = 0;
                                        mRecordTouchEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
                                        float[] aFlagRect = new float[aFlagRow.size()];
                                        for (int j = 0; j < aFlagRect.length; j++) {
                                            aFlagRect[j] = aFlagRow.get(j).floatValue();
                                        }
                                        setFlagRow(aFlagRect);
                                        mIsFirstTouchArea = false;
                                    } else {
                                        // A tap outside every block keeps an existing selection
                                        // and stops later taps from choosing a new area.
                                        if (mAllRowRect != null) {
                                            mIsFirstTouchArea = false;
                                        }
                                    }
                                    break;
                                case 1:
                                    // Mode 1: pick the block as in mode 0, then the line, then the
                                    // character under the tap.
                                    boolean aIsClickInSpecificRange = false;
                                    int minSizeVal = 90000000;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.size(); i++) {
                                        if (mDocumentRecogInfoArrayList.get(i).mBlockRectF.contains(mXYPoint.x, mXYPoint.y)) {
                                            if (mIsMoveCorner) {
                                                if (mTempRecordTouchBlock == i) {
                                                    mRecordTouchBlock = i;
                                                    mLastRecordTouchBlock = mRecordTouchBlock;
                                                    aIsClickInSpecificRange = true;
                                                }
                                            } else {
                                                int differenceWidthAndHeight = (int) ((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                        - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top));
                                                if (((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                        - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top)) < minSizeVal) {
                                                    mRecordTouchBlock = i;
                                                    mLastRecordTouchBlock = mRecordTouchBlock;
                                                    minSizeVal = differenceWidthAndHeight;
                                                    aIsClickInSpecificRange = true;
                                                }
                                            }
                                        }
                                    }

                                    if (aIsClickInSpecificRange) {
                                        setRecognizeOrientation(mRecordTouchBlock);
                                    }

                                    // Among lines containing the point, the last in list order
                                    // wins.
                                    boolean aIsClickIntoLine = false;
                                    if (aIsClickInSpecificRange) {
                                        for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
                                            if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i)
                                                    .contains(mXYPoint.x, mXYPoint.y)) {
                                                mRecordTouchLine = i;
                                                mRecordTouchStartFlagLine = i;
                                                mRecordTouchEndFlagLine = i;
                                                aIsClickIntoLine = true;
                                            }
                                        }

                                        // The fallback takes the first line, in list order, where
                                        // the point's y is less than 10 past the line's bottom.
                                        // For example, with bottoms 50, 100 and 150 and y = 120,
                                        // the differences are 70, 20 and -30, so line 2 is chosen.
                                        // For vertical text, the line's left edge minus x is
                                        // compared instead.
                                        if (!aIsClickIntoLine) {
                                            for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
                                                if (!Recognize.staticIsVerticalWord) {
                                                    if (mXYPoint.y - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom < 10
                                                            && !aIsClickIntoLine) {
                                                        mRecordTouchLine = i;
                                                        mRecordTouchStartFlagLine = i;
                                                        mRecordTouchEndFlagLine = i;
                                                        aIsClickIntoLine = true;
                                                    }
                                                } else {
                                                    if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left - mXYPoint.x < 10
                                                            && !aIsClickIntoLine) {
                                                        mRecordTouchLine = i;
                                                        mRecordTouchStartFlagLine = i;
                                                        mRecordTouchEndFlagLine = i;
                                                        aIsClickIntoLine = true;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Character codes of 32 are treated as separators between
                                    // words.
                                    boolean aIsClickSpace = false;
                                    boolean aIsClickChar = false;
                                    if (aIsClickIntoLine) {
                                        for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine).length; i++) {
                                            if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine)[i]
                                                    .contains(mXYPoint.x, mXYPoint.y)) {
                                                // A tap on a separator marks aIsClickSpace;
                                                // aIsClickChar is set as well, so the
                                                // nearby-character search below finds nothing and no
                                                // selection is made.
                                                if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet.get(mRecordTouchLine)[i]
                                                        .equals((short) 32)) {
                                                    aIsClickSpace = true;
                                                }
                                                mRecordTouchChar = i;
                                                aIsClickChar = true;
                                            }
                                        }

                                        // For a tap that hit no character, the first non-separator
                                        // character whose leading edge (left, or top for vertical
                                        // text) is within 10 pixels is taken.
                                        if (aIsClickSpace || !aIsClickChar) {
                                            for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine).length; i++) {
                                                if (!Recognize.staticIsVerticalWord) {
                                                    if (Math.abs(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                                                            .get(mRecordTouchLine)[i].left
                                                            - mXYPoint.x) < 10
                                                            && !mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                    .get(mRecordTouchLine)[i].equals((short) 32)
                                                            && !aIsClickChar) {
                                                        mRecordTouchChar = i;
                                                        aIsClickChar = true;
                                                    }
                                                } else {
                                                    if (Math.abs(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                                                            .get(mRecordTouchLine)[i].top - mXYPoint.y) < 10
                                                            && !mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                    .get(mRecordTouchLine)[i].equals((short) 32)
                                                            && !aIsClickChar) {
                                                        mRecordTouchChar = i;
                                                        aIsClickChar = true;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Nothing is selected when the tap landed on a separator or no
                                    // character was found.
                                    if (!aIsClickSpace) {
                                        if (aIsClickChar) {

                                            //從點到的字母往左右找空白，框出整個單字
                                            if (mOCRMode == 5) {

                                                // Word mode: the word around the tapped character
                                                // runs from just after the nearest separator on the
                                                // left to just before the nearest separator on the
                                                // right.
                                                RectF aCharStart = null;
                                                RectF aCharEnd = null;

                                                // Example for the first character: in "ab cd" a tap
                                                // on "a" finds the separator at index 2, so the word
                                                // is characters 0 to 1. On a one-character line no
                                                // separator is found and the box covers that
                                                // character.
                                                if (mRecordTouchChar == 0) {
                                                    //代表點到這一行的第一個開頭字母，往右邊找空白
                                                    Log.d("20150813devLog", "代表點到這一行的第一個開頭字母，往右邊找空白");
                                                    int aEndCharPosition = 0;
                                                    boolean aEndCharPositionFlag = false;
                                                    for (int i = mRecordTouchChar; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).
                                                            mCharRectF.get(mRecordTouchLine).length; i++) { //往右邊找空白
                                                        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                .get(mRecordTouchLine)[i].equals((short) 32) && !aEndCharPositionFlag) {
                                                            aEndCharPosition = i;
                                                            aEndCharPositionFlag = true;
                                                        }
                                                    }

                                                    aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                            mRecordTouchLine)[mRecordTouchChar];

                                                    //沒有找到空白
                                                    if (aEndCharPosition == 0) {
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharPosition];
                                                    } else {
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharPosition - 1];
                                                    }

                                                } else if (mRecordTouchChar == mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                        mRecordTouchLine).length - 1) {
                                                    Log.d("20150813devLog", "代表找到這一行的最右邊一個字母。往左邊找空白");
                                                    //代表找到這一行的最右邊一個字母。往左邊找空白
                                                    int aEndCharPosition = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                            mRecordTouchLine).length - 1;
                                                    boolean aEndCharPositionFlag = false;

                                                    // Example for the last character: in "ab cd" a tap
                                                    // on "d" (index 4) finds the separator at 2 scanning
                                                    // leftward, so the word is characters 3 to 4.
                                                    for (int i = aEndCharPosition; i >= 0; i--) { //往左邊找空白
                                                        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                .get(mRecordTouchLine)[i].equals((short) 32) && !aEndCharPositionFlag) {
                                                            aEndCharPosition = i;
                                                            aEndCharPositionFlag = true;
                                                        }
                                                    }

                                                    aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                            mRecordTouchLine)[mRecordTouchChar]; //把觸控的位置當作框框的結束

                                                    if (aEndCharPositionFlag) { //代表有找到最靠近mRecordTouchChar左邊的空白
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharPosition + 1]; //把左邊的字母開頭當作框框的開頭
                                                    } else { //代表沒有找到，直接從你點到的那個字母當開頭
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[mRecordTouchChar]; //把觸控的位置當作框框的開頭
                                                    }
                                                } else if (mRecordTouchChar > 0 && mRecordTouchChar < mDocumentRecogInfoArrayList.get(mRecordTouchBlock)
                                                        .mCharRectF.get(mRecordTouchLine).length - 1) { //往左邊；右邊找空白
                                                    Log.d("20150813devLog", "往左邊跟右邊找出兩個空白1 ");
                                                    //往左邊；右邊找空白
                                                    int aEndCharRightPositionFlag = 0;
                                                    // Example for a middle character: in "ab cde fg" a
                                                    // tap on "d" (index 4) finds separators at 6 and 2,
                                                    // so the word is characters 3 to 5.
                                                    int aEndCharLeftPositionFlag = 0;
                                                    boolean aDetectRightChar = false;
                                                    boolean aDetectLeftChar = false;

                                                    for (int i = mRecordTouchChar; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock)
                                                            .mCharRectF.get(mRecordTouchLine).length; i++) { //往右邊找空白
                                                        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                .get(mRecordTouchLine)[i].equals((short) 32) && !aDetectRightChar) {
                                                            aEndCharRightPositionFlag = i;
                                                            aDetectRightChar = true;
                                                        }
                                                    }

                                                    for (int i = mRecordTouchChar; i >= 0; i--) { //往左邊找空白
                                                        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                .get(mRecordTouchLine)[i].equals((short) 32) && !aDetectLeftChar) {
                                                            aEndCharLeftPositionFlag = i;
                                                            aDetectLeftChar = true;
                                                        }
                                                    }

                                                    // With only a right separator the word starts at the
                                                    // line's first character; with only a left one it
                                                    // ends at the line's last character.
                                                    if (aDetectRightChar && aDetectLeftChar) { //代表左邊的空白，跟右邊的空白都有找到
                                                        Log.d("20150813devLog", "往左邊跟右邊找出兩個空白1 左右都有空白");
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharLeftPositionFlag + 1]; //把左邊字母的開頭當作框框的開頭
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharRightPositionFlag - 1]; //把右邊空白前一個字母當作框框的結束
                                                    } else if (aDetectRightChar && !aDetectLeftChar) { //代表可能是第一個單字
                                                        Log.d("20150813devLog", "往左邊跟右邊找出兩個空白1 代表可能是第一個單字");
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[0]; //把本行第一個字母，當作開頭
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharRightPositionFlag - 1]; //把右邊空白前一個字母當作框框的結束
                                                    } else if (!aDetectRightChar && aDetectLeftChar) { //代表可能是最後一個單字
                                                        Log.d("20150813devLog", "往左邊跟右邊找出兩個空白1 代表可能是最後一個單字");
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharLeftPositionFlag + 1]; //把左邊字母的開頭當作框框的開頭
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[mDocumentRecogInfoArrayList
                                                                        .get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine).length - 1]; //把最後一個字母的結束，當作結束
                                                    } else if (!aDetectRightChar && !aDetectLeftChar) { //代表只有一個字母
                                                        Log.d("20150813devLog", "aa往左邊跟右邊找出兩個空白1 一個字母");

                                                        if (!mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                .get(mRecordTouchLine)[mRecordTouchChar].equals((short) 32)) {
                                                            aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                    mRecordTouchLine)[mRecordTouchChar];
                                                            aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                    mRecordTouchLine)[mRecordTouchChar];
                                                        }
                                                    }
                                                }

                                                // Horizontal text: the box runs from the start
                                                // character's left to the end character's right,
                                                // from the line's top to the end character's bottom.
                                                // Vertical text: the box takes its top from the
                                                // start character and its right edge from the line.
                                                if (aCharStart != null && aCharEnd != null) {
                                                    float[] aFlagRect = new float[4];
                                                    for (int i = 0; i < 4; i++) {
                                                        switch (i) {
                                                            case 0:
                                                                aFlagRect[i] = aCharStart.left;
                                                                break;
                                                            case 1:
                                                                if (!Recognize.staticIsVerticalWord) {
                                                                    aFlagRect[i] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                                                                            .get(mRecordTouchLine).top;
                                                                } else {
                                                                    aFlagRect[i] = aCharStart.top;
                                                                }
                                                                break;
                                                            case 2:
                                                                if (!Recognize.staticIsVerticalWord) {
                                                                    aFlagRect[i] = aCharEnd.right;
                                                                } else {
                                                                    aFlagRect[i] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                                                                            .get(mRecordTouchLine).right;
                                                                }
                                                                break;
                                                            case 3:
                                                                aFlagRect[i] = aCharEnd.bottom;
                                                                break;
                                                        }
                                                    }
                                                    setFlagRow(aFlagRect);
                                                    mIsFirstTouchArea = false;
                                                }
                                            } else {
                                                // Outside word mode the box covers just the tapped
                                                // character.
                                                RectF aCharStart =
                                                        mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[mRecordTouchChar];

                                                RectF aCharEnd =
                                                        mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[mRecordTouchChar];

                                                if (aCharStart != null && aCharEnd != null) {
                                                    float[] aFlagRect = new float[4];
                                                    for (int i = 0; i < 4; i++) {
                                                        switch (i) {
                                                            case 0:
                                                                aFlagRect[i] = aCharStart.left;
                                                                break;
                                                            case 1:
                                                                if (!Recognize.staticIsVerticalWord) {
                                                                    aFlagRect[i] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                                                                            .get(mRecordTouchLine).top;
                                                                } else {
                                                                    aFlagRect[i] = aCharStart.top;
                                                                }
                                                                break;
                                                            case 2:
                                                                if (!Recognize.staticIsVerticalWord) {
                                                                    aFlagRect[i] = aCharEnd.right;
                                                                } else {
                                                                    aFlagRect[i] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF
                                                                            .get(mRecordTouchLine).right;
                                                                }

                                                                break;
                                                            case 3:
                                                                aFlagRect[i] = aCharEnd.bottom;
                                                                break;
                                                        }
                                                    }
                                                    setFlagRow(aFlagRect);
                                                    mIsFirstTouchArea = false;
                                                }
                                            }
                                        }
                                    }

                                    break;
                                case 2:
                                    // Mode 2: pick the block as in mode 0, then select the line
                                    // under the tap.
                                    boolean aIsClickIn = false;
                                    int aMinChoiceT = 90000000;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.size(); i++) {
                                        if (mDocumentRecogInfoArrayList.get(i).mBlockRectF.contains(mXYPoint.x, mXYPoint.y)) {
                                            if (mIsMoveCorner) {
                                                if (mTempRecordTouchBlock == i) {
                                                    mRecordTouchBlock = i;
                                                    mLastRecordTouchBlock = mRecordTouchBlock;
                                                    aIsClickIn = true;
                                                }
                                            } else {
                                                int differenceVal = (int) ((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                        - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top));
                                                if (((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                        - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                        - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top)) < aMinChoiceT) {
                                                    mRecordTouchBlock = i;
                                                    mLastRecordTouchBlock = mRecordTouchBlock;
                                                    aMinChoiceT = differenceVal;
                                                    aIsClickIn = true;
                                                }
                                            }
                                        }
                                    }

                                    if (aIsClickIn) {
                                        setRecognizeOrientation(mRecordTouchBlock);
                                    }

                                    // The last line in list order that contains the point wins.
                                    boolean aIsFindSpecRect = false;
                                    if (aIsClickIn) {
                                        for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
                                            if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i)
                                                    .contains(mXYPoint.x, mXYPoint.y)) {
                                                mRecordTouchLine = i;
                                                mRecordTouchStartFlagLine = i;
                                                mRecordTouchEndFlagLine = i;
                                                aIsFindSpecRect = true;
                                            }
                                        }

                                        // Same fallback as in mode 1: the first line whose bottom
                                        // is less than 10 pixels above y, or, for vertical text,
                                        // whose left edge is less than 10 pixels right of x.
                                        if (!aIsFindSpecRect) {
                                            for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
                                                if (!Recognize.staticIsVerticalWord) {
                                                    if (mXYPoint.y - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom < 10
                                                            && !aIsFindSpecRect) {
                                                        mRecordTouchLine = i;
                                                        mRecordTouchStartFlagLine = i;
                                                        mRecordTouchEndFlagLine = i;
                                                        aIsFindSpecRect = true;
                                                    }
                                                } else {
                                                    if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left - mXYPoint.x < 10
                                                            && !aIsFindSpecRect) {
                                                        mRecordTouchLine = i;
                                                        mRecordTouchStartFlagLine = i;
                                                        mRecordTouchEndFlagLine = i;
                                                        aIsFindSpecRect = true;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The row is the whole line, and the flag characters are its
                                    // first and last.
                                    if (aIsFindSpecRect) {
                                        float[] aFlagRect = new float[4];
                                        aFlagRect[0] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).left;
                                        aFlagRect[1] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).top;
                                        aFlagRect[2] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).right;
                                        aFlagRect[3] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).bottom;
                                        setFlagRow(aFlagRect);
                                        mIsFirstTouchArea = false;
                                        mRecordTouchStartFlagChar = 0;
                                        mRecordTouchEndFlagChar = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                                                .get(mRecordTouchLine).length - 1;

                                        for (int i = 0; i < 4; i++) {
                                            Log.d("20160520devLog", "aa aFlagRect[" + i + "]: " + aFlagRect[i]);
                                        }
                                    } else {
                                        float[] aFlagRect = new float[4];
                                        mRecordTouchLine = 0;
                                        mRecordTouchStartFlagLine = 0;
                                        mRecordTouchEndFlagLine = 0;

                                        aFlagRect[0] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).left;
                                        aFlagRect[1] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).top;
                                        aFlagRect[2] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).right;
                                        aFlagRect[3] = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).bottom;
                                        setFlagRow(aFlagRect);
                                        mIsFirstTouchArea = false;
                                        mRecordTouchStartFlagChar = 0;
                                        mRecordTouchEndFlagChar = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF
                                                .get(mRecordTouchLine).length - 1;

                                        for (int i = 0; i < 4; i++) {
                                            Log.d("20160520devLog", "bb aFlagRect[" + i + "]: " + aFlagRect[i]);
                                        }
                                    }

                                    Log.d("20160520devLog", "mIsFirstTouchArea: " + mIsFirstTouchArea +
                                            " aIsClickInLine: " + aIsFindSpecRect +
                                            " mRecordTouchLine: " + mRecordTouchLine +
                                            " mRecordTouchStartFlagLine: " + mRecordTouchStartFlagLine +
                                            " mRecordTouchEndFlagLine: " + mRecordTouchEndFlagLine);
                                    break;
                            }
                            // Once an area is selected, the state matches a finished flag hit, and
                            // drawCanvas clears mIsHitCorner on the next draw.
                            if (!mIsFirstTouchArea) {
                                mHitDirect = Direct.LeftTop;
                                mIsHitCorner = true;
                            }
                        } else if (mSelectMode == 2 && !mIsHitCorner) {
                            // After an area exists, mode 2 taps that did not start on a flag
                            // select the tapped line again.
                            boolean aIsClickIn = false;
                            int aMinChoiceTwo = 90000000;
                            for (int i = 0; i < mDocumentRecogInfoArrayList.size(); i++) {
                                if (mDocumentRecogInfoArrayList.get(i).mBlockRectF.contains(mXYPoint.x, mXYPoint.y)) {
                                    if (mIsMoveCorner) {
                                        if (mTempRecordTouchBlock == i) {
                                            mRecordTouchBlock = i;
                                            mLastRecordTouchBlock = mRecordTouchBlock;
                                            aIsClickIn = true;
                                        }
                                    } else {
                                        int differenceVal = (int) ((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top));
                                        if (((mDocumentRecogInfoArrayList.get(i).mBlockRectF.right
                                                - mDocumentRecogInfoArrayList.get(i).mBlockRectF.left)
                                                - (mDocumentRecogInfoArrayList.get(i).mBlockRectF.bottom
                                                - mDocumentRecogInfoArrayList.get(i).mBlockRectF.top)) < aMinChoiceTwo) {
                                            mRecordTouchBlock = i;
                                            mLastRecordTouchBlock = mRecordTouchBlock;
                                            aMinChoiceTwo = differenceVal;
                                            aIsClickIn = true;
                                        }
                                    }
                                }
                            }

                            if (aIsClickIn) {
                                setRecognizeOrientation(mRecordTouchBlock);
                            }

                            if (aIsClickIn) {
                                // aIsFindSpecialRect means the tap fell outside the current
                                // selection; aIsFindSpecRect means a line under the tap was
                                // chosen.
                                boolean aIsFindSpecialRect = false;
                                boolean aIsFindSpecRect = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
                                    float aFlagRectW;
                                    float aFlagRectX;
                                    float aFlagRectY;
                                    float aFlagRectH;

                                    // The current selection as a rectangle. Horizontal: block
                                    // width, from the start line's top to the end line's bottom.
                                    // Vertical: from the end line's left to the start line's
                                    // right, over the block's height.
                                    if (!Recognize.staticIsVerticalWord) {
                                        checkLineIndex();

                                        aFlagRectW =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left;
                                        aFlagRectX =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).top;
                                        aFlagRectY =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right;
                                        aFlagRectH =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).bottom;
                                    } else {
                                        Log.d("20160519devLog", "mRecordTouchBlock: " + mRecordTouchBlock + "mRecordTouchEndFlagLine: " + mRecordTouchEndFlagLine);

                                        checkLineIndex();

                                        aFlagRectW =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).left;
                                        aFlagRectX =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top;
                                        aFlagRectY =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).right;
                                        aFlagRectH =
                                                mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.bottom;

                                    }

                                    RectF aFlagR = new RectF(aFlagRectW, aFlagRectX, aFlagRectY, aFlagRectH);

                                    if (!aFlagR.contains(mXYPoint.x, mXYPoint.y)) {
                                        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).contains(mXYPoint.x, mXYPoint.y)) {
                                            mRecordTouchLine = i;
                                            mRecordTouchStartFlagLine = i;
                                            mRecordTouchEndFlagLine = i;
                                            aIsFindSpecialRect = true;
                                            aIsFindSpecRect = true;
                                        } else {
                                            aIsFindSpecialRect = true;
                                        }
                                    }
                                }

                                // The fallback runs only when the tap fell outside the selection
                                // and no line contained it. It uses the same rule as the other
                                // modes: less than 10 past the bottom, or for vertical text the
                                // left edge less than 10 right of x.
                                if (aIsFindSpecialRect && !aIsFindSpecRect) {
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {

                                        if (!Recognize.staticIsVerticalWord) {
                                            if (mXYPoint.y - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom < 10
                                                    && !aIsFindSpecRect) {
                                                mRecordTouchLine = i;
                                                mRecordTouchStartFlagLine = i;
                                                mRecordTouchEndFlagLine = i;
                                                aIsFindSpecRect = true;
                                            }
                                        } else {
                                            if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left - mXYPoint.x < 10
                                                    && !aIsFindSpecRect) {
                                                mRecordTouchLine = i;
                                                mRecordTouchStartFlagLine = i;
                                                mRecordTouchEndFlagLine = i;
                                                aIsFindSpecRect = true;
                                            }
                                        }
                                    }
                                }

                                // The chosen line becomes a single full-width row with its first
                                // and last characters as the flag characters.
                                if (aIsFindSpecRect) {
                                    float[] aFlagRect = new float[4];
                                    aFlagRect[0] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).left;
                                    aFlagRect[1] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).top;
                                    aFlagRect[2] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).right;
                                    aFlagRect[3] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).bottom;
                                    mRecordTouchStartFlagChar = 0;
                                    mRecordTouchEndFlagChar = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine).length - 1;

                                    for (int i = 0; i < 4; i++) {
                                        Log.d("20160520devLog", "a aFlagRect[" + i + "]: " + aFlagRect[i]);
                                    }

                                    setFlagRow(aFlagRect);
                                } else {
                                    float[] aFlagRect = new float[4];
                                    mRecordTouchLine = 0;
                                    mRecordTouchStartFlagLine = 0;
                                    mRecordTouchEndFlagLine = 0;

                                    aFlagRect[0] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).left;
                                    aFlagRect[1] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).top;
                                    aFlagRect[2] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).right;
                                    aFlagRect[3] =
                                            mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchLine).bottom;
                                    mRecordTouchStartFlagChar = 0;
                                    mRecordTouchEndFlagChar = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine).length - 1;

                                    for (int i = 0; i < 4; i++) {
                                        Log.d("20160520devLog", "b aFlagRect[" + i + "]: " + aFlagRect[i]);
                                    }

                                    setFlagRow(aFlagRect);
                                }

                                Log.d("20160520devLog", "mIsFirstTouchArea: " + mIsFirstTouchArea +
                                        " aIsClickInLine: " + aIsFindSpecRect +
                                        " mRecordTouchLine: " + mRecordTouchLine +
                                        " mRecordTouchStartFlagLine: " + mRecordTouchStartFlagLine +
                                        " mRecordTouchEndFlagLine: " + mRecordTouchEndFlagLine);
                            }
                        }
                    }

                    // Marks the end of a flag hit or selection so drawCanvas can clear
                    // mIsHitCorner.
                    if (mIsHitCorner) {
                        mIsTouchUp = true;
                    }
                }
                // The zoom gesture is over; the next ACTION_UP is a tap again unless another zoom
                // happens.
                if (mIsZoome) {
                    mIsZoome = false;
                }
                break;
            // Lifting one of two fingers stops panning and zooming until the next ACTION_DOWN, and
            // lets the parent intercept.
            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
    }

    /**
     * Called by the mode-2 reselection before it reads the start and end lines, so both indices
     * are checked against the block chosen by this tap.
     */
    private void checkLineIndex() {
        // The end line is clamped to the last line when it is at or past the count. An empty line
        // list gives -1.
        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() <= mRecordTouchEndFlagLine) {
			mRecordTouchEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
		}
        // An out-of-range start line, at or past the count, falls back to the first line rather
        // than to the last.
        if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() <= mRecordTouchStartFlagLine) {
			mRecordTouchStartFlagLine = 0;
		}
    }

	/**
	 * Releases the bitmap, which onDraw reloads from mPath, restores the fit zoom and clears the
	 * selection, so the next tap chooses a new area from the first block's indices.
	 */
	public void resetImageViewMatrix() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		mZoomLayoutWidth = getWidth();
		mZoomLayoutHeight = getHeight();

		mScale = mBaseScale;
		mZoomMatrix.reset();
		// Scales about (width / 2, height), the bottom centre of the view; the next onDraw's
		// centerImage moves the image back into place.
		mZoomMatrix.postScale(mScale, mScale, mZoomLayoutWidth / 2, mZoomLayoutHeight);
		// Clears the selection state and indices; the flag-dragged flags and the block list are
		// not touched.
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

	
	/**
	 * The new bitmap is taken only when a live bitmap is currently shown; otherwise the argument
	 * is ignored, while the angle is still reset.
	 */
	public void resetBitmap(Bitmap bitmap) {
		mAngle = 0F;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = bitmap;
			invalidate();
		}
	}
	
	/**
	 * 回收释放图片资源
	 */
	public void uninit() {
		// Recycles every bitmap this view owns and nulls the references; a later onDraw reloads
		// the photo and decodes the flag images again.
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
		// The new image is loaded from the path on the next draw, unrotated.
		mPath = path;
		mAngle = 0F;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		invalidate();
	}

	/**
	 * Refits the image to the view, discarding user zoom and pan, and maps the points in place
	 * into view pixels. When the bitmap is recycled the points are left unchanged.
	 */
	public void mapPoint(float[] points) {

		if (mBitmap.isRecycled()) {
			return;
		}
		// 如果设旋转角度，则矫正旋转后坐标位置
		float layoutCenterX = getWidth() / 2;
		float layoutCenterY = getHeight() / 2;

		// Any angle other than 0 or 180 counts as a quarter turn, so the bitmap's height is
		// compared with the view's width.
		if (mAngle != 0F && mAngle != 180F) {
			float scaleX = (float) getWidth() / (float) mBitmap.getHeight();
			float scaleY = (float) getHeight() / (float) mBitmap.getWidth();
			float scale = scaleX < scaleY ? scaleX : scaleY;
			mZoomMatrix.reset();
			mZoomMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

			mOffsetMatrix.reset();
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

		getImageViewMatrix();
		mDisplayMatrix.mapPoints(points);
	}
}
