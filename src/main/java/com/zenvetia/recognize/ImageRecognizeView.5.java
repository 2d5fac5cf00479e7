package com.zenvetia.recognize;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageRecognizeView extends ImageView {

    private int mOCRMode;
    private int mTouchMode;
    private float[] mAllRowRect;
    private boolean mIsFirstTouchArea;
    private PointF mXYPoint;

    private int mSelectMode;
    private boolean mIsHitCorner;
    private Direct mHitDirect;
    private boolean mIsMoveCorner;
    private boolean mIsTouchUp;

    private int mRecordTouchChar;
    private int mRecordTouchLine;
    private int mRecordTouchBlock;

    private int mRecordTouchStartFlagChar;
    private int mRecordTouchEndFlagChar;

    private int mRecordTouchStartFlagLine;
    private int mRecordTouchEndFlagLine;

    private ArrayList<DocumentRecogInfo> mDocumentRecogInfoArrayList;

    private int mTempRecordTouchBlock;

    private boolean mIsZoome;

    private int nNumberPoints;

    private int mLastRecordTouchBlock;

    private enum Direct {
        LeftTop, RightBottom, None,
    }

    /**
     * Handles the end of a touch: finds the tapped block, line or character and sets the flag rectangle to match.
     */
    private void zoomAndDragUP(int awhat, MotionEvent aEvent) {
        // Only ACTION_UP and ACTION_POINTER_UP are handled here. Any other action value passes
        // through without changing state.
        switch (awhat) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger lets the parent intercept touches again, so scrolling
                // containers work between gestures.
                getParent().requestDisallowInterceptTouchEvent(false);
                // The pointer count starts from zero again, so the next gesture is counted afresh.
                nNumberPoints = 0;
                // When the gesture was a zoom, no selection is made. mIsZoome is cleared at the
                // end, so only the next plain tap selects.
                if (!mIsZoome) {
                    // The tap point comes from one of two sources. When the static flag is off,
                    // getRealPoint fills mXYPoint from the event. When it is on, the raw view
                    // coordinates are used as they are.
                    if (!Recognize.mHelpUserSelectFirstBlock) {
                        getRealPoint(aEvent);
                    } else {
                        // The int casts drop fractions. A tap at 12.7 is tested as 12.0 against
                        // every rectangle below.
                        mXYPoint.x = (int) aEvent.getX();
                        mXYPoint.y = (int) aEvent.getY();
                    }
                    Log.d("RecognizeTAG", "mIsFirstTouchArea: " + mIsFirstTouchArea);
                    // With no recognition results there is nothing to hit. Only the mIsHitCorner
                    // check below can still run.
                    if (!(mDocumentRecogInfoArrayList == null || mDocumentRecogInfoArrayList.isEmpty())) {
                        // The first touch picks a fresh selection according to mSelectMode. Later
                        // touches go through the mode 2 branch further down.
                        if (mIsFirstTouchArea) {
                            switch (mSelectMode) {
                                // Mode 0 selects a whole block. The flag row holds every line of
                                // that block.
                                case 0:
                                    // A block is chosen only if it contains the point. Among
                                    // several such blocks, the one with the smallest width minus
                                    // height wins. For example, a 300x100 block scores 200 and a
                                    // 120x100 block scores 20, so the second is chosen. Ties keep
                                    // the earlier block because the test is strictly less than.
                                    boolean aIsClickInRange = false;
                                    int minSize = 90000000;
                                    Log.d("###", "mXYPoint.x: " + mXYPoint.x + " mXYPoint.y: " + mXYPoint.y);
                                    for (int i = 0; i < mDocumentRecogInfoArrayList.size(); i++) {
                                        Log.d("###", "mDocumentRecogInfoArrayList.get(i).mBlockRectF: " + mDocumentRecogInfoArrayList.get(i).mBlockRectF);
                                        if (mDocumentRecogInfoArrayList.get(i).mBlockRectF.contains(mXYPoint.x, mXYPoint.y)) {
                                            // While a corner is being moved, only the block
                                            // recorded in mTempRecordTouchBlock may be chosen.
                                            // This keeps a drag from jumping to an overlapping
                                            // block.
                                            if (mIsMoveCorner) {
                                                if (mTempRecordTouchBlock == i) {
                                                    mRecordTouchBlock = i;
                                                    mLastRecordTouchBlock = mRecordTouchBlock;
                                                    aIsClickInRange = true;
                                                }
                                            } else {
                                                // The stored score is truncated to int, while the
                                                // comparison below uses the float difference. A
                                                // block scoring 20.6 is stored as 20, so a later
                                                // block at 20.3 still loses.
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
                                    // The block's orientation is set before its lines are read.
                                    if (aIsClickInRange) {
                                        setRecognizeOrientation(mRecordTouchBlock);
                                    }

                                    // The flag row is a flat array with four floats per line, in
                                    // the order left, top, right, bottom. For example, three lines
                                    // give 12 values.
                                    if (aIsClickInRange) {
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
                                        // The selected line range covers the whole block, from
                                        // line 0 to the last line.
                                        mRecordTouchStartFlagLine = 0;
                                        mRecordTouchEndFlagLine = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size() - 1;
                                        float[] aFlagRect = new float[aFlagRow.size()];
                                        for (int j = 0; j < aFlagRect.length; j++) {
                                            aFlagRect[j] = aFlagRow.get(j).floatValue();
                                        }
                                        setFlagRow(aFlagRect);
                                        mIsFirstTouchArea = false;
                                    } else {
                                        // A tap outside every block still ends the first-touch
                                        // phase, but only when a row rectangle already exists.
                                        // Otherwise the next tap is treated as a first touch
                                        // again.
                                        if (mAllRowRect != null) {
                                            mIsFirstTouchArea = false;
                                        }
                                    }
                                    break;
                                // Mode 1 selects a character, or in mOCRMode 5 the word around it.
                                // It uses the same block scoring as mode 0.
                                case 1:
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

                                    // A line is first searched by direct containment. When several
                                    // lines contain the point, the last one wins, because the loop
                                    // does not stop.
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
                                        // For vertical text, the line's right edge is compared
                                        // with y instead.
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
                                                    if (mXYPoint.y - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right < 10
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

                                    // aIsClickSpace marks a hit on a space, which has code 32. A
                                    // space hit triggers the nearby search below and never
                                    // produces a selection by itself.
                                    boolean aIsClickSpace = false;
                                    boolean aIsClickChar = false;
                                    if (aIsClickIntoLine) {
                                        for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine).length; i++) {
                                            if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine)[i]
                                                    .contains(mXYPoint.x, mXYPoint.y)) {
                                                if (mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet.get(mRecordTouchLine)[i]
                                                        .equals((short) 32)) {
                                                    aIsClickSpace = true;
                                                }
                                                mRecordTouchChar = i;
                                                aIsClickChar = true;
                                            }
                                        }

                                        // The fallback picks the first non-space character whose
                                        // leading edge is within 10 of the tap. The left edge is
                                        // compared with x for horizontal text, and the top edge
                                        // with y for vertical text.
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

                                    // A selection is made only when the direct hit was not a space
                                    // and some character was found.
                                    if (!aIsClickSpace) {
                                        if (aIsClickChar) {

                                            //從點到的字母往左右找空白，框出整個單字
                                            if (mOCRMode == 5) {

                                                RectF aCharStart = null;
                                                RectF aCharEnd = null;

                                                // The touched character is the first on the line, so
                                                // only the right side is searched for a space. For
                                                // example, in "ab cd" the first space is at 2, so
                                                // the word ends at character 1.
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

                                                    // The scan runs from the right end and keeps the
                                                    // first space it meets, which is the nearest space
                                                    // to the left. For example, in "ab cd" the space at
                                                    // 2 makes the word start at 3.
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
                                                    int aEndCharLeftPositionFlag = 0;
                                                    boolean aDetectRightChar = false;
                                                    boolean aDetectLeftChar = false;

                                                    // Both scans start at the touched character and keep
                                                    // the first space each way. The word is the span
                                                    // strictly between those spaces.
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

                                                    if (aDetectRightChar && aDetectLeftChar) { //代表左邊的空白，跟右邊的空白都有找到
                                                        Log.d("20150813devLog", "往左邊跟右邊找出兩個空白1 左右都有空白");
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharLeftPositionFlag + 1]; //把左邊字母的開頭當作框框的開頭
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharRightPositionFlag - 1]; //把右邊空白前一個字母當作框框的結束
                                                    } else if (aDetectRightChar && !aDetectLeftChar) { //代表可能是第一個單字
                                                        Log.d("20150813devLog", "往左邊跟右邊找出兩個空白1 代表可能是第一個單字");
                                                        // No space to the left means the word starts at
                                                        // character 0 of the line.
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[0]; //把本行第一個字母，當作開頭
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharRightPositionFlag - 1]; //把右邊空白前一個字母當作框框的結束
                                                    } else if (!aDetectRightChar && aDetectLeftChar) { //代表可能是最後一個單字
                                                        Log.d("20150813devLog", "往左邊跟右邊找出兩個空白1 代表可能是最後一個單字");
                                                        aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[aEndCharLeftPositionFlag + 1]; //把左邊字母的開頭當作框框的開頭
                                                        // No space to the right means the word ends at the
                                                        // last character of the line.
                                                        aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                mRecordTouchLine)[mDocumentRecogInfoArrayList
                                                                        .get(mRecordTouchBlock).mCharRectF.get(mRecordTouchLine).length - 1]; //把最後一個字母的結束，當作結束
                                                    } else if (!aDetectRightChar && !aDetectLeftChar) { //代表只有一個字母
                                                        Log.d("20150813devLog", "aa往左邊跟右邊找出兩個空白1 一個字母");

                                                        // With no space on either side, only the touched
                                                        // character is selected, and only if it is not a
                                                        // space itself.
                                                        if (!mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharAlphabet
                                                                .get(mRecordTouchLine)[mRecordTouchChar].equals((short) 32)) {
                                                            aCharStart = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                    mRecordTouchLine)[mRecordTouchChar];
                                                            aCharEnd = mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mCharRectF.get(
                                                                    mRecordTouchLine)[mRecordTouchChar];
                                                        }
                                                    }
                                                }

                                                // The flag rectangle is [left, top, right, bottom].
                                                // For horizontal text, top comes from the line and
                                                // right from the end character. For vertical text,
                                                // top comes from the start character and right from
                                                // the line.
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
                                                // Outside mOCRMode 5, the start and end are the same
                                                // character. The rectangle is built in the same
                                                // layout as above.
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
                                // Mode 2 selects one line. The character range always spans the
                                // whole line, from 0 to its last index.
                                case 2:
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
                                                    if (mXYPoint.y - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right < 10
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
                                        // When no line is found, line 0 of the recorded block is
                                        // selected. The block must therefore have at least one
                                        // line.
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
                            // Once a selection exists, the left-top corner is marked as hit. This
                            // is why a later touch in mode 2 skips the branch below only while
                            // that flag stays set.
                            if (!mIsFirstTouchArea) {
                                mHitDirect = Direct.LeftTop;
                                mIsHitCorner = true;
                            }
                        } else if (mSelectMode == 2 && !mIsHitCorner) {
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
                                boolean aIsFindSpecialRect = false;
                                boolean aIsFindSpecRect = false;
                                for (int i = 0; i < mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.size(); i++) {
                                    float aFlagRectW;
                                    float aFlagRectX;
                                    float aFlagRectY;
                                    float aFlagRectH;

                                    if (!Recognize.staticIsVerticalWord) {
                                        // checkLineIndex runs before the start and end line
                                        // indices are used in the lookups below.
                                        checkLineIndex();

                                        // For horizontal text, the current selection spans the
                                        // block's full width, from the start line's top to the end
                                        // line's bottom. For vertical text, it spans the block's
                                        // full height, from the end line's left to the start
                                        // line's right. The names W, X, Y and H hold left, top,
                                        // right and bottom in that order.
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

                                    // A tap inside the current selection leaves it unchanged. A
                                    // tap outside it either selects the line containing the point
                                    // or marks that the fallback search is needed.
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
                                // and no line contained it. It uses the same rule of being less
                                // than 10 past the bottom or right edge as the other modes.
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
                                            if (mXYPoint.y - mDocumentRecogInfoArrayList.get(mRecordTouchBlock).mLineRectF.get(i).right < 10
                                                    && !aIsFindSpecRect) {
                                                mRecordTouchLine = i;
                                                mRecordTouchStartFlagLine = i;
                                                mRecordTouchEndFlagLine = i;
                                                aIsFindSpecRect = true;
                                            }
                                        }
                                    }
                                }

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
                                    // When no line matches, line 0 of the block is selected again.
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

                    // mIsTouchUp is set only while a corner is marked as hit, including a corner
                    // marked just above.
                    if (mIsHitCorner) {
                        mIsTouchUp = true;
                    }
                }
                if (mIsZoome) {
                    mIsZoome = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several pointers returns the touch mode to 0. The zoom flag and
                // the selection stay as they are.
                mTouchMode = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
    }

}
