package com.zenvetia.recognize;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Recognize extends Activity
{
    //Integer
    private int mRecognizeMode, mEntryMode, mWhichEngine;

    //String
    private String mRecognizeLanguage, mTranslationID, mTranslationLanguage;
    private String mDirectory, mTranslateContent;

    //Boolean
    private boolean mIsBrowseMode, mIsEntryBrowseMode, mIsSavaInstanceState,
            mIsFirstEntryCallLanguageSetting, mIsWantToChangeTrans, mHasSettingLanguageForENTRY_RECOGNIZE;

    //TextView
    private TextView mRecogActionBarTV, mTranslationActionBarTV;

    //EditText
    private EditText mTranslationFrameET;

    //LinearLayout
    private LinearLayout mIdentVoiceBtnLL, mTranslationVoiceBtnLL;
    private LinearLayout mTranslationLL;

    /**
     * This list is shared by every instance. setCoreRecognizeToMyStruct clears and refills it in
     * place, so it must already exist when that method runs.
     */
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
    private short[] mOcrDAJpegBufferResult;
    public static boolean staticIsVerticalWord;

    //ImageRecognizeView
    private ImageRecognizeView mImageRecognize;
    public static Handler staticRecognizeActivityHandler;

    /**
     * Every OCR coordinate is divided by this value. It must not be 0, because the paragraph and
     * line rects use integer division and would throw ArithmeticException.
     */
    public static int mPicScaleSize = 1;//1 for full size //2 for half size

    /**
     * Parse the OCR result buffer into staticDocumentRecogInfoArrayList
     * (paragraph rects, line rects, character rects and UTF-16 values)
     */
    private void setCoreRecognizeToMyStruct()
    {
        if (staticDocumentRecogInfoArrayList != null)
        {
            staticDocumentRecogInfoArrayList.clear();

        }
        // The buffer is a flat stream of shorts read with one running index. Index 0 is the
        // paragraph count. Each paragraph is four rect values (left, top, right, bottom) and then
        // a line count. Each line is four rect values and then a character count. Each character
        // is four rect values followed by one UTF-16 unit. A zeroed buffer gives zero paragraphs
        // and an empty list.
        int aTotalParg = mOcrDAJpegBufferResult[0];
        int aCount = 1;
        int aHorizontalCount = 0;
        int aVerticalCount = 0;

        for(int a=0; a < aTotalParg ; a++) {
            // Java evaluates arguments left to right, so the four aCount++ reads land on left,
            // top, right and bottom in that order. The division is short by int, so it truncates
            // before RectF receives a float: with mPicScaleSize 2, a value of 101 becomes 50.
            RectF aPagRect= new RectF(mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                    mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize);
            ArrayList<RectF> aTextRectList = new ArrayList<RectF>();
            ArrayList<RectF[]> aArrayCharRectsList = new ArrayList<RectF[]>();//each line have more character rects

            ArrayList<Short[]> aArrayUTF16List= new ArrayList<Short[]>();
            int aTotalText = mOcrDAJpegBufferResult[aCount++];

            for(int s=0;s < aTotalText;s++) {
                RectF aLineRect = new RectF(mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                        mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize);
                // A line counts as vertical only when it is taller than it is wide; a square line
                // counts as horizontal.
                if((aLineRect.right - aLineRect.left) < (aLineRect.bottom - aLineRect.top)){
                    aVerticalCount ++;
                }else{
                    aHorizontalCount ++;
                }
                aTextRectList.add(aLineRect);

                int aUtf16Count = mOcrDAJpegBufferResult[aCount++];
                RectF nCharRects[] = new RectF[aUtf16Count];
                Short sUTF16[] = new Short[aUtf16Count] ;
                for(int s1 = 0; s1 < aUtf16Count ; s1++){
                    // Unlike the paragraph and line rects, the cast to float comes before the
                    // division, so character rects keep the fraction. A value of 101 with a scale
                    // of 2 gives 50.5 here, while the enclosing line rect would hold 50.
                    nCharRects[s1] = new RectF((float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                            (float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                            (float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                            (float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize);
                    sUTF16[s1] = mOcrDAJpegBufferResult[aCount++];
                }
                aArrayCharRectsList.add(nCharRects);
                aArrayUTF16List.add(sUTF16);
            }

            DocumentRecogInfo aDocumentRecogInfo = new DocumentRecogInfo(aPagRect, aTextRectList, aArrayCharRectsList, aArrayUTF16List);
            staticDocumentRecogInfoArrayList.add(aDocumentRecogInfo);

        }
        // A tie leaves the flag unchanged. Nothing here sets it back to false, so a true from an
        // earlier result stays until other code clears it.
        if (aVerticalCount > aHorizontalCount){
            staticIsVerticalWord = true;
        }

        Log.d("20160203joshLogdv", "setCoreRecognizeToMyStruct staticDocumentRecogInfoArrayList.size(): " + staticDocumentRecogInfoArrayList.size() );
    }

    /**
     * Copy Recognize data to system if there is enough free space
     */
    private boolean copyCoreDatabase(){
        int aByteSizeValue = 0 ;
        boolean aIsEnough = false;
        // This first pass is called with false and only its returned size is used. The second
        // pass, with true, runs only once the space check passes.
        aByteSizeValue = FileManagment(false) ;

        File aFile = Environment.getDataDirectory();
        StatFs aStat = new StatFs(aFile.getPath());
        int aAvailableBlocks = aStat.getAvailableBlocks();
        int aAvailableSize = 0 ;
        int aBlockSize = aStat.getBlockSize();

        // Both branches put the two sides in the same unit. With blocks of 1024 bytes or more,
        // both sides are in MiB. For example, 50,000 free blocks of 4096 bytes give
        // (50000/1024)*(4096/1024) = 48*4 = 192, and a need of 30,000,000 bytes becomes 28+1 = 29.
        // Smaller blocks compare in KiB instead, and the need is truncated rather than rounded up.
        if(aBlockSize >= 1024){
            // Dividing the block count by 1024 first drops the remainder, so fewer than 1024 free
            // blocks count as no space at all.
            aAvailableSize = (aAvailableBlocks / 1024) * (aBlockSize / 1024) ;
            aByteSizeValue = (aByteSizeValue/1024/1024) + 1 ;
        }else {
            aAvailableSize = (aAvailableBlocks / 1024) * aBlockSize ;
            aByteSizeValue = (aByteSizeValue/1024) ;
        }

        if(aAvailableSize >= aByteSizeValue){
            FileManagment(true);
            aIsEnough = true ;
        }
        return aIsEnough ;
    }


    /**
     * Get Recognize temp file path
     */
    private String getTempPath(){
        // mDirectory is joined without a separator, so it must already end with one.
        return mDirectory + "copy_tmp_for_image_process.jpg";
    }//end method getTempPath

    /**
     * Manage the database file
     */
    private int  FileManagment(Boolean isCopy) {
        int aByteSizeValue = 0 ;

        // Each call names up to five raw resources for one target name, with -1 in unused slots.
        // The returned values are summed, and copyCoreDatabase treats the total as bytes.
        aByteSizeValue += Utility.Copyto(this, R.raw.kocr_0, R.raw.kocr_1,R.raw.kocr_2,-1,-1, "kocr",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.cocr_sim_0, R.raw.cocr_sim_1,R.raw.cocr_sim_2,-1,-1, "cocr_sim",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.cocr_trad_0, R.raw.cocr_trad_1,R.raw.cocr_trad_2,R.raw.cocr_trad_3,R.raw.cocr_trad_4, "cocr_trad",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_big, -1,-1,-1,-1, "bphrase1.big",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_gbk, -1,-1,-1,-1, "bphrase1.gbk",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_jap, -1,-1,-1,-1, "bphrase1.jap",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_ksc, -1, -1, -1, -1, "bphrase1.ksc",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ar, -1, -1, -1, -1, "dict_ar.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_cz, -1, -1, -1, -1, "dict_cz.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_dk, -1,-1,-1,-1, "dict_dk.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_dut, -1,-1,-1,-1, "dict_dut.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_eng_0, R.raw.dict_eng_1,-1,-1,-1, "dict_eng.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_fi, -1,-1,-1,-1, "dict_fi.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_fr, -1,-1,-1,-1, "dict_fr.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ger_0, R.raw.dict_ger_1,-1,-1,-1, "dict_ger.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_gr, -1,-1, -1, -1, "dict_gr.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_hu, -1, -1, -1,-1, "dict_hu.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_id, -1, -1, -1, -1, "dict_id.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_it, -1, -1, -1, -1, "dict_it.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_no, -1, -1, -1, -1, "dict_no.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_po, -1, -1, -1, -1, "dict_po.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_pt, -1, -1, -1, -1, "dict_pt.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ro, -1, -1, -1, -1, "dict_ro.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ru, -1, -1, -1, -1, "dict_ru.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_sk, -1, -1, -1,-1, "dict_sk.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_sp, -1, -1, -1, -1, "dict_sp.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_swe, -1,-1, -1, -1, "dict_swe.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_tky, -1, -1, -1, -1, "dict_tky.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_vn, -1, -1, -1, -1, "dict_vn.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.fphrase1_big, -1,-1, -1, -1, "fphrase1.big",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.fphrase1_gbk, -1,-1, -1, -1, "fphrase1.gbk",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.jocr, -1,-1, -1, -1, "jocr",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.ksc_grammar, -1,-1, -1, -1, "ksc_grammar.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.ksc_rootword, -1,-1, -1, -1, "ksc_rootword.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phbig30, -1,-1, -1, -1, "phbig30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phgbk30, -1,-1, -1, -1, "phgbk30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phjis30, -1,-1, -1, -1, "phjis30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phksc30, -1,-1, -1, -1, "phksc30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.rootword_fi, -1,-1, -1, -1, "rootword_fi.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.rootword_ger, -1,-1, -1, -1, "rootword_ger.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.rootword_swe, -1,-1, -1, -1, "rootword_swe.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_b5, -1,-1, -1, -1, "tab_b5.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_gb, -1,-1, -1, -1, "tab_gb.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_jp, -1,-1, -1, -1, "tab_jp.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_ks, -1,-1, -1, -1, "tab_ks.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ar, -1, -1, -1, -1, "dict_ar.datt",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_th, -1, -1, -1, -1, "dict_th.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_my, -1, -1, -1, -1, "dict_my.dat",isCopy);

        return aByteSizeValue ;
    }//end method FileManagment

    /**
     * Show the voice buttons only for the recognize modes and translation languages
     * supported by the Baidu voice engine
     */
    @SuppressWarnings("ConstantConditions")
    private void checkBaiduVoiceLanguage()
    {
        boolean aEnSupport = false;//ident
        boolean aTranSupport = false;//trans
        // Recognition voice input is offered only for modes 0 to 5, 7, 8, 10, 11, 20, 23 and 29.
        // Any other mode, including 6 and 9, hides the button.
        switch (mRecognizeMode)
        {
            case 0:
                aEnSupport = true;

                break;
            case 1:
                aEnSupport = true;

                break;
            case 2:
                aEnSupport = true;

                break;
            case 3:
                aEnSupport = true;

                break;
            case 4:
                aEnSupport = true;

                break;
            case 5:
                aEnSupport = true;

                break;
            case 7:
                aEnSupport = true;

                break;
            case 20:
                aEnSupport = true;
                break;
            case 23:
                aEnSupport = true;
                break;
            case 29:
                aEnSupport = true;
                break;
            case 8:
                aEnSupport = true;

                break;
            case 10:
                aEnSupport = true;

                break;
            case 11:
                aEnSupport = true;

                break;
        }

        // mTranslationID must be non-null here. Any ID outside these twelve hides the translation
        // voice button.
        if(mTranslationID.equals("zh-TW") || mTranslationID.equals("zh-CN") || mTranslationID.equals("ja") || mTranslationID.equals("ko") || mTranslationID.equals("en") || mTranslationID.equals("ar")
                || mTranslationID.equals("fr") || mTranslationID.equals("de") || mTranslationID.equals("es") || mTranslationID.equals("pt") || mTranslationID.equals("ru") || mTranslationID.equals("th")) {
            aTranSupport = true;
        }

        if(!aEnSupport) {
            mIdentVoiceBtnLL.setVisibility(View.GONE);
        }else {
            mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
        }

        if(!aTranSupport) {
            mTranslationVoiceBtnLL.setVisibility(View.GONE);
        }else {
            mTranslationVoiceBtnLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onActivityResult
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aIntentData) {
        Log.d("20160202joshLogb", "onActivityResult");

        super.onActivityResult(aRequestCode, aResultCode, aIntentData);
        // result from the recognize setting screen
        if (aRequestCode == 2000)
        {
            // Bundle.getInt returns 0 for a missing key, so a result without RECOGNIZE_STATUS
            // takes the status 0 path and applies the settings.
            int aStatus = aIntentData.getExtras().getInt("RECOGNIZE_STATUS");
            Log.d("RecognizeTAG", "aStatus: "+aStatus);
            switch (aStatus) {
                case 0:
                    Log.d("RecognizeTAG", "mEntryMode: "+mEntryMode);
                    switch (mEntryMode)
                    {
                        case 0:
                            mRecognizeMode = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
                            mTranslationLanguage = aIntentData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
                            mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
                            setRecognizeLanguage();
                            setTranslationLanguage();

                            // 6: Baidu engine
                            if (mWhichEngine == 6) {
                                checkBaiduVoiceLanguage();
                            }
                            setActionBarLanguageSwitchIcon();
                            // Entry mode 0 applies all three settings without comparing them to
                            // the current ones, then calls goBack(4).
                            goBack(4);
                            break;

                        case 1:
                            Log.d("20160202joshLogvcx", "onActivityResult ENTRY_RECOGNIZE");
                            int aLanguageModeNumber = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
                            String aTranslationLanguage = aIntentData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
                            mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");

                            // True means no new recognition was started. It turns false once
                            // GetRecognizeFilesAsyncTask is launched for a changed language mode.
                            boolean aIsRecognizing = true;
                            if (aLanguageModeNumber != mRecognizeMode)
                            {
                                // A changed language mode invalidates the previous result. The
                                // buffer is zeroed so its paragraph count reads 0, the shared list
                                // is emptied, and the view canvas is cleared before recognition
                                // restarts. An unchanged mode only updates the translation
                                // language below.
                                mRecognizeMode = aLanguageModeNumber;
                                mTranslationLanguage = aTranslationLanguage;
                                setRecognizeLanguage();
                                setTranslationLanguage();

                                //reset OcrResultBuffer
                                for (int a = 0; a < mOcrDAJpegBufferResult.length; a++) {
                                    mOcrDAJpegBufferResult[a] = 0;
                                }
                                //reset staticDocumentRecogInfoArrayList
                                staticDocumentRecogInfoArrayList.clear();
                                //reset ImageRecognize
                                if (mImageRecognize != null) {
                                    mImageRecognize.setClearCanvas(true);
                                    mImageRecognize.resetImageViewMatrix();
                                }
                                mTranslateContent = "";
                                Toast.makeText(this,  getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                                //call the engine start recognize image
                                new GetRecognizeFilesAsyncTask().execute();
                                aIsRecognizing = false;
                            }else {
                                if (!mTranslationLanguage.equals(aTranslationLanguage)) {
                                    mTranslationLanguage = aTranslationLanguage;
                                    setTranslationLanguage();
                                }
                            }

                            // Only engine 6 re-evaluates the voice buttons; other engines leave
                            // their visibility as it was.
                            if (mWhichEngine == 6) {
                                checkBaiduVoiceLanguage();
                            }
                            setActionBarLanguageSwitchIcon();

                            divideTranslation();
                            mRecogActionBarTV.setText(mRecognizeLanguage);
                            mTranslationActionBarTV.setText(mTranslationLanguage);

                            mIsWantToChangeTrans = true;
                            mHasSettingLanguageForENTRY_RECOGNIZE = false;
                            // Pages from the saved state are reloaded only when this call did not
                            // already start a new recognition, so the two never run for the same
                            // result.
                            if(mIsSavaInstanceState && aIsRecognizing)
                            {
                                Message aMessage = new Message();
                                aMessage.what = R.id.recognize_copy_load_pages;
                                staticRecognizeActivityHandler.sendMessage(aMessage);
                            }
                            break;
                        case 2:
                            int aLanguageModeNumber2 = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
                            String aTranslationLanguage2 = aIntentData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
                            mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");

                            // Browse mode keeps the current language mode and result. Only the
                            // translation text is cleared, and the translation language is still
                            // applied below.
                            if(mIsBrowseMode)
                            {
                                mTranslateContent = "";
                                mTranslationFrameET.setText(mTranslateContent);
                            }else {
                                // Outside browse mode the translation panel is hidden whether or
                                // not recognition is restarted.
                                if(mTranslationLL.getVisibility() == View.VISIBLE ) {
                                    mTranslationLL.setVisibility(View.GONE );
                                }
                                // Outside browse mode, the first settings result always re-runs
                                // recognition, even with the same language mode. Later results
                                // re-run it only when the mode changed.
                                if(!mIsFirstEntryCallLanguageSetting)
                                {
                                    mIsFirstEntryCallLanguageSetting = true;
                                    mRecognizeMode = aLanguageModeNumber2;
                                    mTranslationLanguage = aTranslationLanguage2;
                                    setRecognizeLanguage();
                                    setTranslationLanguage();

                                    //reset OcrResultBuffer
                                    for (int a = 0; a < mOcrDAJpegBufferResult.length; a++) {
                                        mOcrDAJpegBufferResult[a] = 0;
                                    }
                                    //reset staticDocumentRecogInfoArrayList
                                    staticDocumentRecogInfoArrayList.clear();
                                    //reset ImageRecognize
                                    if (mImageRecognize != null) {
                                        mImageRecognize.setClearCanvas(true);
                                        mImageRecognize.resetImageViewMatrix();
                                    }
                                    mTranslateContent = "";
                                    initialRecognizeView();
                                    Toast.makeText(this,  getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();

                                    //call the engine start recognize image
                                    new GetRecognizeFilesAsyncTask().execute();
                                }else
                                {
                                    if(aLanguageModeNumber2 != mRecognizeMode)
                                    {
                                        mRecognizeMode = aLanguageModeNumber2;
                                        mTranslationLanguage = aTranslationLanguage2;
                                        setRecognizeLanguage();
                                        setTranslationLanguage();

                                        //reset OcrResultBuffer
                                        for (int a = 0; a < mOcrDAJpegBufferResult.length; a++) {
                                            mOcrDAJpegBufferResult[a] = 0;
                                        }
                                        //reset staticDocumentRecogInfoArrayList
                                        staticDocumentRecogInfoArrayList.clear();
                                        //reset ImageRecognize
                                        if (mImageRecognize != null) {
                                            mImageRecognize.setClearCanvas(true);
                                            mImageRecognize.resetImageViewMatrix();
                                        }
                                        mTranslateContent = "";
                                        initialRecognizeView();
                                        Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();

                                        //call the engine start recognize image
                                        new GetRecognizeFilesAsyncTask().execute();
                                    }
                                }
                            }

                            // On the paths above that already assigned aTranslationLanguage2, this
                            // comparison is false. It only takes effect in browse mode or when the
                            // language mode was unchanged.
                            if(!mTranslationLanguage.equals(aTranslationLanguage2))
                            {
                                mTranslationLanguage = aTranslationLanguage2;
                                setTranslationLanguage();
                            }

                            if(mWhichEngine == 6)
                            {
                                checkBaiduVoiceLanguage();
                            }
                            setActionBarLanguageSwitchIcon();

                            divideTranslation();
                            mRecogActionBarTV.setText(mRecognizeLanguage);
                            mTranslationActionBarTV.setText(mTranslationLanguage);
                            break;
                    }

                    break;
                // Status 1 only records the engine. goBack(2) runs once, on the first settings
                // result outside entry browse mode, and the first-entry flag keeps it from
                // repeating.
                case 1:
                    mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
                    if(!mIsEntryBrowseMode)
                    {
                        if(!mIsFirstEntryCallLanguageSetting)
                        {
                            mIsFirstEntryCallLanguageSetting = true;
                            goBack(2);
                        }
                    }
                    break;
            }

        }

    }
}
