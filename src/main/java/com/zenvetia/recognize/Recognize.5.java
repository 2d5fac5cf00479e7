package com.zenvetia.recognize;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**==================================================================================================
 * The main activity
 * A view will be created to display recognition result with picture
 */
public class Recognize extends Activity
{
    // To show recognition result
    private ImageRecognizeView mImageRecognize;

    // Block recognition result list
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList = null;

    // To record whether vertical mode is used
    public static boolean staticIsVerticalWord = false;

    /**
     * This is joined to the file name with no separator in between, so it must already end with
     * one.
     */
    private String mDirectory ;

    private int mOCRMode;
    private String mRecognizeLanguage;
    private String mTranslationID;
    private String mTranslationLanguage;
    private int mRecognizeMode;
    // 0 = pen. 1 = lite. 2 = full.
    private int mWhichApp; 
    private boolean mIsBrowseMode;

    private ImageView mRecognizeSwitchTranslationIV;
    private LinearLayout mRecognizeSwitchTranslationLL;
    private LinearLayout mShareLL;

    /************************************************************************
     *  PURPOSE: Get line start coordination x y In moreCharBlockIndex
     *  INPUT  : aBlockIndex  Get start x y from this moreCharBlockIndex in this moreCharChar
     *  RETURN : int[] { x, y }
     ************************************************************************/
    private int[] getMoreCharBlockLineIndexXY(int aBlockIndex)
    {
        //return Lines Start Coordination
        //[0]:StartX, [1]:StartY 

        //Let i equal first Line Index
        int i = 0;
        int startX = 0, startY = 0;
        int lineWidth = 0, lineHeight = 0;
        int LineHeightAverage = 0;


        // Each extent is truncated to int before it is added. For vertical text, line width stands
        // in for height.
        for(int m = 0; m < staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size(); m++)
        {
            if(!staticIsVerticalWord)
                LineHeightAverage += (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).top);
            else
                LineHeightAverage += (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).left);

        }



        // The block must have at least one line, or this integer division by zero throws. The
        // division truncates: heights 20, 21 and 23 sum to 64, which gives an average of 21.
        LineHeightAverage /= staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size();
        Log.d("####", "LineHeightAverage: " + LineHeightAverage + " staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size(): " + staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size());



        // For horizontal text, this picks the widest line among those strictly taller than the
        // average. For vertical text, it picks the tallest line among those strictly wider than
        // the average. With heights 20, 30 and 40 the average is 30, so only the 40 line
        // qualifies.
        for(int i2 = 0; i2 < staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size(); i2++)
        {

            Log.d("####", "i: " + i2 + " width: " + (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left));
            Log.d("####", "height: " + (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top));

            if(!staticIsVerticalWord)
            {

                if(LineHeightAverage < (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top))
                {
                    Log.d("####", "width: " + (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left) + " LineWidth: " + lineWidth);
                    if((int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left) > lineWidth)
                    {
                        lineWidth = (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left) ;
                        i = i2;
                    }

                }

            } else
            {
                if(LineHeightAverage < (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left))
                {
                    if((int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top) > lineHeight)
                    {
                        lineHeight = (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top);

                        i = i2;
                    }
                }

            }   
        }

        // If no line beat the average, i is still 0, so the first line's corner is returned. Ties
        // keep the earlier line because the comparison is strict.
        startX = (int)staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i).left;
        startY = (int)staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i).top;

        int[] a = {startX, startY};
        return a;

    }

    /************************************************************************
     *  PURPOSE: Get CenterPoint in moreCharBlockIndex
     *  INPUT  : aBlockIndex  Get center coordinate from this moreCharBlockIndex in this moreCharChar
     *  RETURN : int[] { x, y }
     ************************************************************************/
    private int[] getMoreCharBlockIndexCenterXY(int aBlockIndex )
    {
        //return Block Center Coordination
        //[0]:CenterX, [1]:CenterY
        int centerX = (int) (staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.right + staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.left)/2;
        // The cast applies to the summed edges, and integer division then halves that sum. For
        // example, left 10.6 and right 21.9 sum to 32.5, cast to 32, and halve to 16. The same
        // holds for X above.
        int centerY = (int) (staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.bottom + staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.top)/2;

        int[] a = {centerX, centerY};
        return a;
    }

    /************************************************************************
     *  PURPOSE: Get Start Coordinate in moreCharBlockIndex
     *  INPUT   : aBlockIndex  Get start coordinate from this moreCharBlockIndex in this moreCharChar
     *  RETURN   : int[] { x, y }
     ************************************************************************/
    private int[] getBlockStartXY(int aBlockIndex)
    {
        //return Block Start CoordiNation
        int startX = 0;
        int startY = 0;

        // Edges are truncated toward zero, not rounded, so 12.9 becomes 12.
        startX = (int) staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.left;
        startY = (int) staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.top;

        int[] a = {startX, startY};

        return a;
    }

    // New object of the lite full listener
    private static LiteFull staticLiteFull = null;
    // To record related listener for lite/full
    public static void setLiteFullListener( LiteFull aLiteFull )
    {
        // The listener is static, so it outlives any single activity and is shared by every
        // instance. A later call replaces it.
        staticLiteFull = aLiteFull;
    }

    /************************************************************************
     *  PURPOSE: Save current bitmap when freeze
     *  INPUT  : None
     *  RETURN : None
     ************************************************************************/
    private void createAnimationBitmap()
    {
        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.white));

        int[] animationCoordinate = mImageRecognize.getAnimationCoordinate();
        // animationCoordinate = { pointX, pointY, width, height };
        Bitmap bitmap = mImageRecognize.getBitmap();

        // File to save the cut bitmap into
        File savedBitmapFile = new File(mDirectory + "recognizeforanimation.jpg");

        // With a width of zero or less nothing is saved, and any earlier file is left as it was.
        // The rectangle { x, y, width, height } must lie inside the source bitmap for
        // createBitmap.
        if ( animationCoordinate[2] > 0 )
        {
            Bitmap cutbitmap = Bitmap.createBitmap( bitmap,
                                                    animationCoordinate[0], animationCoordinate[1],
                                                    animationCoordinate[2], animationCoordinate[3] );

            if (cutbitmap != null)
            {
                Canvas cutCanvas = new Canvas(cutbitmap);
                cutCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                try
                {
                    OutputStream outputStream = new FileOutputStream(savedBitmapFile);
                    cutCanvas.drawBitmap(cutbitmap, 0, 0, paint);
                    // JPEG quality is 50 out of 100. Each call overwrites the same file.
                    cutbitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                    outputStream.close();
                }
                catch (FileNotFoundException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            // The bitmap is recycled whether or not the write succeeded, so it must not be used
            // after this.
            if (cutbitmap != null)
            {
                cutbitmap.recycle();
            }
        }
    }
    /************************************************************************
     *  PURPOSE: Load Recognize Language and Translation Language
     *  INPUT     : None
     *  RETURN  : None
     ************************************************************************/
    private void setRecogAndTransLanguageTrans()
    {
        mTranslationLanguage = RecogLangManager.getTranslationLanguage(this, mTranslationID);
        String[] recognizeLanguage = RecogLangManager.changeRecognizeLanguage(this, mOCRMode, mWhichApp);
        // The first element returned must be an integer string, or parseInt throws
        // NumberFormatException.
        mRecognizeMode = Integer.parseInt(recognizeLanguage[0]);
        mRecognizeLanguage = recognizeLanguage[1];
    }

    /************************************************************************
     *  PURPOSE: Show icon to switch recognition/translation language on action-bar
     *  INPUT  : None
     *  RETURN : None
     ************************************************************************/
    private void setActionBarLanguageSwitchIcon()
    {           
        // Browse mode always disables the switch and shows the same icons as the no-translation
        // case.
        if (mIsBrowseMode)
        {
            mRecognizeSwitchTranslationLL.setClickable(false);
            // A value outside 0 to 2 leaves the icon as it was.
            switch (mWhichApp)
            {
                case 0:
                    mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
                    break;
                case 1:
                case 2:
                    mRecognizeSwitchTranslationIV.setImageResource(R.drawable.recog_trans);
                    break;
            }
        }
        else
        {
            if (checkWhetherTranslationOrNot(mTranslationLanguage))
            {
                mRecognizeSwitchTranslationLL.setClickable(true);
                switch (mWhichApp)
                {                    
                    case 0:                        
                        mRecognizeSwitchTranslationIV.setImageResource(R.drawable.action_bar_swap_lang_selector);
                        break;
                    case 1:
                    case 2:
                		mRecognizeSwitchTranslationIV.setImageResource(R.drawable.recog_switch_language_selecter);
                        break;
                }
            }
            else
            {
                mRecognizeSwitchTranslationLL.setClickable(false);
                switch (mWhichApp)
                {
                    case 0:
                        mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
                        break;
                    case 1:
                    case 2:
                        mRecognizeSwitchTranslationIV.setImageResource(R.drawable.recog_trans);
                        break;
                }
            }
        }
    }

    /************************************************************************
     *  PURPOSE: Show/Hide share button
     *  INPUT  : True == will show share button
     *  RETURN : None
     ************************************************************************/
    private void setShareBtnVisble(boolean aVisble)
    {
        Log.d("!!!!!", "mWhichApp: " + mWhichApp);

        // Pen hides the share button whatever aVisble says.
        if (mWhichApp == 0)
        {
            // Pen not support share.
            if (mShareLL != null)
            {
                mShareLL.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no share layout, this call does nothing.
            if (mShareLL != null)
            {
                if(aVisble)
                {
                    if (    mShareLL.getVisibility() == View.INVISIBLE     ||
                            mShareLL.getVisibility() == View.GONE           )
                    {
                        mShareLL.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mShareLL.setVisibility(View.GONE);
                }
            }
        }
    }
}
