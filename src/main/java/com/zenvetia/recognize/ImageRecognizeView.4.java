package com.zenvetia.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageRecognizeView extends ImageView {
    private Context mContext;

    // Zoom and drag matrices of the image
    private Matrix mZoomMatrix;
    private Matrix mOffsetMatrix;

    private int mZoomLayoutWidth;
    private int mZoomLayoutHeight;

    // Zoom center, previous two-finger center and the touched point
    private PointF mMidStart;
    private Point mPrevTouch;
    private PointF mXYPoint;
    private boolean mIsZoome;

    // If it's in scale mode
    private boolean mIsScale;

    // Current and base scale values
    private float mScale;
    private float mBaseScale;
    private float mBaseScaleX;
    private float mBaseScaleY;

    // These values will be used for touch
    private int mRecordTouchBlock;
    private int mRecordTouchStartFlagLine; // Line index
    private int mRecordTouchStartFlagChar; // Char index in line
    private int mRecordTouchEndFlagLine;
    private int mRecordTouchEndFlagChar;

    private ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList;

    // 1: drag, 2: zoom
    private int mTouchMode;

    private int mLastXTouchPos, mLastYTouchPos;
    private boolean mIsHitCorner;
    private float mOldDist;
    private boolean mHasMoveStartFlag;
    private boolean mHasMoveEndFlag;
    private boolean mIsLeftTopFlagTouch;

    // Number of touch pointers
    private int nNumberPoints;

    private float mFlagTouchOffset;

    /**
     * Handles a move event. When a selection flag is being dragged (mIsHitCorner), it moves the
     * start or end flag to the character under the touch and rebuilds the highlight rects.
     * Otherwise it drags the image with one finger or zooms and pans it with two. The touch point
     * is first resolved into mXYPoint by getRealPoint.
     */
    private void zoomAndDragMove(MotionEvent event){
        if (mIsHitCorner) {
            getRealPoint(event);
            // Decides once per event whether the start (left/top) flag or the end flag is the one
            // being moved. Every branch below depends on this choice.
            mIsLeftTopFlagTouch = isLeftTopFlagTouch();
            ArrayList<Float> aArrayListPoint = new ArrayList<Float>();
            boolean aIsAlterTextBlock = false;
            // The drawing cache height bounds how far down a touch may be and still count as a
            // flag move. It is read before the check below because that check uses it.
            Bitmap drawingCache = getMagicDrawingCache(this);
            // For magnifier
            int aMagnifierAvoidActionBarLocationY = (int) mContext.getResources().getDimension(R.dimen.recognize_for_magnifier_avoid_actionbar_location_y);
            int aActionbarHeight = Utility.getActionBarHeight(mContext);

            // A flag only moves when the touch has non-negative coordinates and lies within the
            // cache height, after subtracting the magnifier offset and the action bar height. For
            // example, with y = 500, offset 40, bar 56 and a cache 800 high, 500 - 96 = 404 < 800,
            // so the move is allowed.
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

                // aBounds holds the current selection extent as left, top, right, bottom. The
                // start-flag branches keep its right/bottom and the end-flag branches keep its
                // left/top, so the opposite flag stays fixed.
                RectF aFlag = getFlagRect();
                float[] aBounds = {aFlag.left, aFlag.top, aFlag.right, aFlag.bottom};
                // New selection rects and whether a flag has moved
                float[] aNewRect = null;
                boolean aHasMoved = false;
                // Both flag line indexes must be valid for the current block's line list.
                // Otherwise the whole flag update is skipped and aHasMoved stays false.
                if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() > mRecordTouchStartFlagLine && mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() > mRecordTouchEndFlagLine) {
                    RectF aRectFStartFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine);
                    RectF aRectFEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine);
                    // These two flags record whether the selection box sits inside the start line
                    // or the end line. That is, whether start and end are on the same line, so a
                    // single rect is built instead of a multi-line run.
                    boolean aIsStartAndEndFlagSaveLineStart = false;
                    boolean aIsStartAndEndFlagSaveLineEnd = false;
                    if (!Recognize.staticIsVerticalWord) {
                        // Horizontal text: the selection box is shrunk by mFlagTouchOffset on
                        // every side before the containment test, so a box slightly larger than
                        // the line still counts as being on that line.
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
                        // Vertical text: the box is shrunk vertically but widened horizontally
                        // (left minus offset, right plus offset). This mirrors the horizontal test
                        // with the roles of x and y swapped for columns.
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

                    // Start-flag branch. Only mRecordTouchStartFlagLine/Char may change here, and
                    // mHasMoveStartFlag is set afterwards whether or not a character was found.
                    if (mIsLeftTopFlagTouch) {
                        if (!Recognize.staticIsVerticalWord) {
                            /** 橫書
                             */
                            if (mXYPoint.y - mFlagTouchOffset >= aRectFStartFlagLine.top && mXYPoint.y - mFlagTouchOffset <= aRectFStartFlagLine.bottom) {
                                /** 橫書 代表觸碰的點在同一行
                                 */
                                Log.d("20150814samlohgaaaa", "橫書 代表觸碰的點在同一行 case 1");
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                // Same-line case for the start flag. The loop keeps the last
                                // character whose x-span strictly contains the touch, so a touch
                                // exactly on a character edge matches nothing.
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine).length; i++) {
                                    if (aIsStartAndEndFlagSaveLineStart) {
                                        // When start and end share one line, the new start must
                                        // lie left of the selection's right edge (aBounds[2]).
                                        // This keeps the start from crossing the end, and a single
                                        // rect from the character to the old right/bottom is
                                        // emitted.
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
                                        // Multi-line selection. The rects are: start line from the
                                        // character's left to the line's right, every full line
                                        // strictly between start and end, then the end line from
                                        // its left up to the old right/bottom.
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
                                // A move counts only when a character matched. With no match, the
                                // previous selection and the flag indexes stay as they were.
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
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockRight = false;
                                boolean aIsBlockLeft = false;
                                // The touch point is clamped into the block rect. Each aIsBlock*
                                // flag records which side was hit, and those flags later choose
                                // first or last character instead of hit-testing.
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

                                int aLastLine = 0;
                                // The search runs downward from the end flag line to line 0 and
                                // keeps overwriting, so the lowest-indexed line containing y wins.
                                // Index 0 also means "no line found", so a hit on line 0 alone is
                                // treated as not found unless the touch was clamped at the bottom.
                                for (int i = mRecordTouchEndFlagLine; i >= 0; i--) {
                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom) {
                                        aLastLine = i;
                                    }
                                }
                                // Caps the new start line at the end flag line, so the start never
                                // goes below the end.
                                if (aLastLine >= mRecordTouchEndFlagLine) {
                                    aLastLine = mRecordTouchEndFlagLine;
                                }

                                if (aIsBlockBottom || aLastLine != 0) {

                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    // Clamped at the block bottom: the start lands on the end flag
                                    // line.
                                    if (aIsBlockBottom) {
                                        aLastLine = mRecordTouchEndFlagLine;

                                    }

                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // On the end flag line, the start character must stay left
                                        // of the selection's right edge (x < aBounds[2]). When
                                        // clamped to the right edge, the last character whose
                                        // right side is at or before aBounds[2] is chosen.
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
                                            // On an earlier line, a touch clamped right or left
                                            // maps directly to the line's last or first character.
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
                                    // If the touch lies beyond every character on an unclamped
                                    // line other than the end line, it falls back to that line's
                                    // last character.
                                    if (!aIsBlockRight && !aIsBlockLeft && !aHasFindNewChar && aLastLine != mRecordTouchEndFlagLine) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }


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
                                    // More than one line: the end line runs from its left to the
                                    // old right/bottom. Same line: a single rect runs from the new
                                    // character to the old right/bottom.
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
                                    aHasMoved = aHasFindNewChar;
                                    if (aHasFindNewChar) {
                                        /** Has new char
                                         */
                                        float[] aNewFloat = new float[aArrayListPoint.size()];
                                        for (int i = 0; i < aArrayListPoint.size(); i++) {
                                            aNewFloat[i] = aArrayListPoint.get(i);
                                        }
                                        // The new start position is stored only when a character
                                        // was found, so the stored indexes always match the rects
                                        // passed to moveCorner.
                                        mRecordTouchStartFlagLine = aLastLine;
                                        mRecordTouchStartFlagChar = aNewCharIndex;
                                        aNewRect = aNewFloat;
                                    }
                                }
                            } else if (mXYPoint.y - mFlagTouchOffset < aRectFStartFlagLine.top) {
                                Log.d("20150814samlohgaaaa", "橫書 小於這一行則需要換行 case 3 aIsStartAndEndFlagSaveLineStart: " + aIsStartAndEndFlagSaveLineStart);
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
                                // Searches upward from the current start line. aHasFindFirstLine
                                // tells a real hit on line 0 apart from the "nothing found" value
                                // 0.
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

                                // Proceeds when a line was found, when line 0 was hit, or when the
                                // touch was clamped at the top. In the clamped case aLastLine may
                                // still be 0.
                                if (aLastLine != 0 || aIsBlockTop || aHasFindFirstLine) {
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // When start and end share a line, the new character must
                                        // also stay left of aBounds[2] so the start does not pass
                                        // the end.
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
                                    // With no clamping and no character hit, the start falls to
                                    // the line's last character.
                                    if (!aIsBlockTop && !aIsBlockRight && !aIsBlockLeft && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    /** Add rect list
                                     */
                                    boolean aIsJustOneLine = true;
                                    // Same rect layout as the downward case: a partial first line,
                                    // full middle lines, then the end line ending at the old
                                    // right/bottom.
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
                                    // Only one line is produced when aLastLine is not before the
                                    // end line. If it equals the end line, a single partial rect
                                    // is emitted. Otherwise every line except the block's final
                                    // one is added in full, followed by the end line.
                                    if (aIsJustOneLine) {
                                        /** Add end
                                         */
                                        if (aLastLine == mRecordTouchEndFlagLine) {
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[aNewCharIndex].left);
                                            aArrayListPoint.add(mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchEndFlagLine).top);
                                            aArrayListPoint.add(aBounds[2]);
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
                                        // Commits the new start line and character together with
                                        // aNewRect.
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
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine).length; i++) {
                                    if (aIsStartAndEndFlagSaveLineStart) {
                                        // Start and end are in the same column, so the new start
                                        // must stay above the selection bottom (y < aBounds[3]).
                                        // One rect spans from the character top to the old right
                                        // edge (aBounds[0]) and the old bottom.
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
                                        if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i].bottom) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchStartFlagLine)[i];
                                            mRecordTouchStartFlagChar = i;
                                            aHasFindNewChar = true;
                                            // Multi-column rects: the start column from the
                                            // character top down, full columns in between, then
                                            // the end column from its top to the old bottom.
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

                                int aLastLine = 0;
                                // Searches from the start column down to 0, keeping the lowest
                                // index whose x-span contains the touch. As in the horizontal
                                // case, 0 is treated as not found unless clamped right.
                                for (int i = mRecordTouchStartFlagLine; i >= 0; i--) {
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right) {
                                        aLastLine = i;
                                    }
                                }
                                if (aIsBlockRight || aLastLine != 0) {
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // In the end column the start must stay above aBounds[3].
                                        // In other columns a clamp at top or bottom maps to the
                                        // first or last character.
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
                                                    // A 1-pixel tolerance above and below each character
                                                    // rect lets touches in the gaps between characters
                                                    // still match.
                                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top - 1 && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].bottom + 1) {
                                                        aNewCharIndex = i;
                                                        Log.d("20151230samlogrrr", "b i: " + i);
                                                        aHasFindNewChar = true;
                                                    }
                                                }

                                            }
                                        }


                                    }
                                    // With no vertical clamp and no hit, the start goes to the
                                    // column's last character.
                                    if (!aIsBlockTop && !aIsBlockBottom && !aHasFindNewChar) {
                                        Log.d("20151230samlogrrr1", "c");
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }

                                    boolean aIsJustOneLine = true;
                                    // Sets aIsJustOneLine to false inside the loop, so a single
                                    // partial column is used only when aLastLine is not before the
                                    // end column.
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

                                boolean aIsBlockLeft = false;
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockTop = false;
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    // A touch past the block's left edge has x clamped to the end
                                    // column's left edge, not to the block's left, so the column
                                    // search below lands on the end column.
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

                                int aLastLine = 0;
                                for (int i = mRecordTouchEndFlagLine; i >= 0; i--) {
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right) {
                                        aLastLine = i;
                                    }
                                }
                                // Caps the new start column at the end column.
                                if (aLastLine >= mRecordTouchEndFlagLine) {
                                    aLastLine = mRecordTouchEndFlagLine;
                                }

                                if (aLastLine != 0 || aIsBlockLeft) {
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // A clamp at the top takes the first character. A clamp at
                                        // the bottom takes the last one, or, when also clamped
                                        // left, the last character whose bottom lies below the
                                        // selection bottom.
                                        if (aIsBlockTop) {
                                            aNewCharIndex = 0;

                                            aHasFindNewChar = true;
                                        } else if (aIsBlockBottom) {
                                            if (aIsBlockLeft) {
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
                                    // In one column, when it equals the end column, a single rect
                                    // runs from the new character to the old bottom. Otherwise
                                    // every column but the block's last is added in full before
                                    // the end column.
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
                        // Marks that the start flag was dragged during this gesture, even when no
                        // character changed.
                        mHasMoveStartFlag = true;
                    } else {
                        // End-flag branch. Mirrors the start branch: only
                        // mRecordTouchEndFlagLine/Char change, and the selection's left/top
                        // (aBounds[0], aBounds[1]) stay fixed.
                        if (!Recognize.staticIsVerticalWord) {
                            /** 橫書
                             */
                            if (mXYPoint.y - mFlagTouchOffset >= aRectFEndFlagLine.top && mXYPoint.y - mFlagTouchOffset <= aRectFEndFlagLine.bottom) {
                                /** 橫書 代表觸碰的點在同一行
                                 */
                                Log.d("20150817samLog", "結尾旗標 橫書 代表要移動結尾旗標 代表觸碰的點在同一行");
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine).length; i++) {
                                    if (aIsStartAndEndFlagSaveLineEnd) {
                                        // When on the same line as the start, the new end must lie
                                        // right of the selection's left edge (x > aBounds[0]). A
                                        // single rect ends at the character's right/bottom.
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
                                        if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].left && mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i].right) {
                                            aTempCharRectF = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine)[i];
                                            mRecordTouchEndFlagChar = i;
                                            aHasFindNewChar = true;
                                            // Multi-line: the start line from the old left/top to
                                            // the line's right, middle lines added from the end
                                            // side back toward the start, then the end line up to
                                            // the character's right.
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

                                int aLastLine = 0;
                                // The end flag searches every line of the block, not only those
                                // above the current end, so it can move down to the block's last
                                // line.
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom) {
                                        aLastLine = i;
                                    }
                                }
                                if (aIsBlockBottom || aLastLine != 0) {
                                    // Clamped at the bottom: the end lands on the block's last
                                    // line.
                                    if (aIsBlockBottom) {
                                        aLastLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
                                    }
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // On the block's last line, clamping to the right or left
                                        // picks the last or first character, and an unclamped
                                        // touch must stay right of aBounds[0].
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
                                    if (!aIsBlockBottom && !aIsBlockRight && !aIsBlockLeft && !aHasFindNewChar) {
                                        aNewCharIndex = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length - 1;

                                        aHasFindNewChar = true;
                                    }
                                    boolean aIsJustOneLine = true;
                                    // Rects run from the start line (starting at the old left/top)
                                    // through full lines up to the line before the new end line.
                                    // The end line closes at the chosen character's right edge.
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
                            } else if (mXYPoint.y - mFlagTouchOffset < aRectFEndFlagLine.top) {
                                Log.d("20150817samLog", "結尾旗標 橫書 小於這一行則需要換行 case 3");
                                boolean aIsBlockTop = false;
                                boolean aIsBlockRight = false;
                                boolean aIsBlockLeft = false;
                                if (mXYPoint.y < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.top) {
                                    // A touch above the block has y set to the start line's top,
                                    // so the end cannot go above the start line.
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

                                boolean aHasFindNewLine = false;
                                int aLastLine = 0;
                                int aNewCharIndex = 0;
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    // Only lines at or below the start line's top qualify.
                                    // aHasFindNewLine marks a real hit on line 0.
                                    if (mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).top && mXYPoint.y <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).bottom && mXYPoint.y >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).top) {
                                        if (i == 0) {
                                            aLastLine = i;
                                            aHasFindNewLine = true;
                                        } else {
                                            aLastLine = i;
                                        }
                                    }
                                }
                                if (aLastLine != 0 || aIsBlockTop || aHasFindNewLine) {
                                    // Clamped at the top: the end lands on the start line.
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
                                                // When clamped left on the start line, the chosen
                                                // character is the one whose left and top exactly
                                                // equal the selection's left/top. This is an exact
                                                // float comparison, so an end on the start character
                                                // collapses onto it.
                                                if (aBounds[0] == mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].left && aBounds[1] == mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine)[i].top) {
                                                    aNewCharIndex = i;

                                                    aHasFindNewChar = true;
                                                }
                                            } else {
                                                if (!aIsBlockRight && !aIsBlockLeft) {
                                                    // On the start line, an unclamped end must stay
                                                    // right of aBounds[0].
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
                                    // Fallback to the last character when nothing matched and no
                                    // horizontal clamp applied.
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
                                        // Commits the new end line and character together with
                                        // aNewRect.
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
                                RectF aTempCharRectF = null;
                                boolean aHasFindNewChar = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchEndFlagLine).length; i++) {
                                    if (aIsStartAndEndFlagSaveLineEnd) {
                                        // Same column as the start: the new end must stay below
                                        // the selection top (y > aBounds[1]).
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
                                        // A strict inequality here means a touch exactly on a
                                        // character's top or bottom edge does not match.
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
                                boolean aIsBlockRight = false;
                                boolean aIsBlockBottom = false;
                                boolean aIsBlockTop = false;
                                if (mXYPoint.x > mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.right) {
                                    // A touch past the block's right edge has x set to the start
                                    // column's right edge, and the end then lands on the start
                                    // column.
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

                                int aLastLine = 0;
                                // Searches all columns and keeps the lowest index whose x-span
                                // holds the touch.
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right) {
                                        aLastLine = i;
                                    }
                                }
                                if (aIsBlockRight || aLastLine != 0) {
                                    if (aIsBlockRight) {
                                        aLastLine = mRecordTouchStartFlagLine;
                                    }
                                    boolean aHasFindNewChar = false;
                                    int aNewCharIndex = 0;
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // On the block's last column, the end must stay below
                                        // aBounds[1]. When clamped at the top and also clamped
                                        // right, the last character whose top is at or above
                                        // aBounds[1] is used.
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
                                    // Rects run from the start column (from the old top) through
                                    // full columns. The new end column is closed at the
                                    // character's bottom.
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
                                boolean aIsBlockLeft = false;
                                boolean aIsBlockTop = false;
                                boolean aIsBlockBottom = false;
                                if (mXYPoint.x < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mBlockRectF.left) {
                                    // A touch past the block's left edge has x set to the left
                                    // edge of the block's last column, which the end then takes.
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

                                int aLastLine = 0;
                                boolean aHasFindNewChar = false;
                                int aNewCharIndex = 0;
                                for (int i = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1; i >= 0; i--) {
                                    // Only columns whose x lies at or left of the start column's
                                    // left edge qualify, so the end cannot move right of the
                                    // start.
                                    if (mXYPoint.x >= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).left && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right && mXYPoint.x <= mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(mRecordTouchStartFlagLine).left) {
                                        aLastLine = i;


                                    }
                                }

                                if (aLastLine != 0 || aIsBlockLeft) {
                                    if (aIsBlockLeft) {
                                        aLastLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
                                    }
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(aLastLine).length; i++) {
                                        // If the end lands in the start column, it must stay below
                                        // aBounds[1].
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
                        mHasMoveEndFlag = true;
                    }
                }
                // After a real move, the highlight is redrawn. The magnifier is centred on the
                // moved flag's character (0 = start, 1 = end). The cast applies before the
                // division, so for x values 10.5 and 31.5 the sum 42.0 becomes 42 and the centre
                // is 21.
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
            // The touch coordinates are truncated to whole pixels for the drag and pan arithmetic.
            int newX = (int) event.getX();// 觸碰X軸座標點
            int newY = (int) event.getY();// 觸碰Y軸座標點

            // With two pointers down, the parent is asked not to steal the gesture, so a pinch is
            // not taken over by scrolling.
            if (nNumberPoints == 2)
            {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            switch (mTouchMode)
            {
                case 1: // drag
                    // A value of 0 in mLastXTouchPos means no previous point, so the first move
                    // records the position and produces a zero offset. A touch exactly at x = 0 is
                    // treated the same way.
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

                    // mOffsetMatrix accumulates the drag, and only non-zero offsets are applied.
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
                    mIsZoome = true;
                    float aNewDist = getSpacing(event);
                    float aAbs = Math.abs(aNewDist - mOldDist);

                    // Zoom reacts only when the fingers are more than 10 px apart and the spacing
                    // has changed by more than 10 px, which filters out jitter. For example, old
                    // 100 and new 150 gives a ratio of 1.5, so mScale 1.2 becomes 1.8.
                    if (aNewDist > 10f && aAbs > 10f)
                    {
                        mIsScale = true;
                        float aScaleSize = aNewDist / mOldDist;

                        mScale *= aScaleSize;
                        // The zoom is capped at 4x.
                        if (mScale > 4f)
                        {
                            mScale = 4f;
                            mIsScale = true;
                        }


                        // The zoom matrix is rebuilt from scratch each step around the pinch
                        // centre mMidStart, so mScale is an absolute scale rather than an
                        // incremental one.
                        mZoomMatrix.reset();

                        // Below the base scale, zoom snaps back to the per-axis base scales and
                        // mIsScale is cleared.
                        if (mScale < mBaseScale) {
                            mScale = mBaseScale;
                            mIsScale = false;
                            mZoomMatrix.postScale(mBaseScaleX, mBaseScaleY, mMidStart.x, mMidStart.y);
                        } else {
                            mZoomMatrix.postScale(mScale, mScale, mMidStart.x, mMidStart.y);
                        }

                        // Storing the new spacing makes the next ratio relative to this step.
                        // Clearing mPrevTouch makes the next pan step start fresh instead of
                        // jumping.
                        mOldDist = aNewDist;
                        mPrevTouch.x = 0;
                        mPrevTouch.y = 0;

                    }
                    else if (event.getPointerCount() == 2)
                    {// Translate
                        int aCenterX = (int) (event.getX(0) + event.getX(1)) / 2;
                        int aCenterY = (int) (event.getY(0) + event.getY(1)) / 2;

                        // A previous centre of (0,0) means there is no earlier sample, so the
                        // first pan step only records the centre.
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
                                // Panning is applied only when the mapped image is wider or taller
                                // than the layout. An image that fits the layout does not move.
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

                        // The spacing is refreshed during panning so a later pinch measures from
                        // the current finger distance.
                        mOldDist = getSpacing(event);
                    }
                    break;
            }
        }
    }

}
