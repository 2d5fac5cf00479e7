package com.zenvetia.recognize;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Recognize extends Activity {

    private String mRecognizeContent;
    private String mTranslateContent;
    /**
     * The Recognize language.
     */
    private String mRecognizeLanguage;
    /**
     * The Translation language.
     */
    private String mTranslationLanguage;
    /**
     * The Translation id.
     */
    private String mTranslationID;
    private int mOCRMode;
    private short[] mOcrDAJpegBufferResult;
    private int mOcrDAJpegBufferResultSize;
    private boolean aHasProcess;
    /**
     * The Image id.
     */
    private String mImageID;
    private boolean mHasSwitchRecogAndTrans;
    private boolean mIsTranslationVoice;
    private boolean mIsEntryBrowseMode;
    private boolean mIsBrowseMode;
    private boolean mHasAddText;
    private String mForTestSignture;
    private EngineManager mEngineManager;
    private RecognizeContentComponent mRecognizeContentComponentObject;
    private ArrayList<String> mForVoiceCuttingText;
    private  String mDirectory;

    private boolean mHelpUserSelectAMoreCharBlock;
    private ProgressDialog mImageProcessDialog;
    private String mShareFilePath;
    private boolean mHasCopyCoreDatabase;
    private boolean mCopyCoreDataBase;
    /**
     * Static, so every instance shares it. calculateScaleSize only ever sets it to 2 or 4.
     */
    public static int mPicScaleSize = 1;
    private int mLiteCounter;
    private boolean mIsWantToChangeRecog;
    private boolean mIsWantToChangeTrans;
    private SharedPreferences mPreferences;
    
    /**
     * Every task here posts its result through this handler from onPostExecute, so it must be
     * assigned before any task finishes. A null handler throws at that point.
     */
    public static Handler staticRecognizeActivityHandler = null;
    private TtsManager mTtsManager;
    private boolean mHasSaveBookmarks;
    private ImageRecognizeView mImageRecognize;
    private LinearLayout mTranslationLL;
    private int mEntryMode;
    private int mWhichApp;
    private int mWhichEngine;
    private EditText mRecogFrameET;

    // Picks a downscale factor for very large images
    private void calculateScaleSize(String path) {
        int[] bitmapWH = Utility.getBitmapWH(path);
        // For example, 4000 x 2000 = 8,000,000 pixels gives 4, and 3000 x 2000 = 6,000,000 gives
        // 2. Below 3,000,000 the field is left unchanged. Because the field is static, it stays at
        // 1 unless an earlier call raised it.
        if (bitmapWH[0] * bitmapWH[1] > 7000000) {
            mPicScaleSize = 4;
        } else if (bitmapWH[0] * bitmapWH[1] > 3000000) {
            mPicScaleSize = 2;
        }
        Log.d("20160108devLoga", "mPicScaleSize:" + mPicScaleSize);
    }

    /**
     * True only in entry mode 1 or 2, outside browse mode, with non-empty text in the recognition
     * field.
     */
    private boolean checkSaveOrNot() {
        boolean saveOrNot=false;
        if(mEntryMode==2 || mEntryMode==1){
            if(!mIsBrowseMode) {
                String recogContent = mRecogFrameET.getText().toString();
                if (recogContent != null && !recogContent.equals("")) {
                    saveOrNot = true;
                }
            }
        }
        return saveOrNot;
    }

    class CopyCoreDatabaseAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Without mCopyCoreDataBase no copy is tried and the result is "ok". "fail" comes only
            // from a failed copy.
            if (mCopyCoreDataBase && !copyCoreDatabase()) {
                return "fail";
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Only success reaches the handler; "fail" posts nothing.
            if (result.equals("ok")) {
                Message message = new Message();
                message.what = R.id.recognize_copy_core_database_sucess;
                staticRecognizeActivityHandler.sendMessage(message);
            } else if (result.equals("fail")) {
            }
        }
    }

    class GetRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Set before the dialog appears and before the background work starts.
            mHasSwitchRecogAndTrans=true;
            Log.d("RecognizeTAG","GetRecognizeFilesAsyncTask");
            dialogForShowDAEffect();
        }
        @Override
        protected String doInBackground(Void... params) {
            // The flag is stored before the copy runs, so copyCoreDatabase is tried at most once
            // while the preference stays true, whatever its outcome.
            if(mHasCopyCoreDatabase&&!getHasCopyDataBase()){
                setHasCopyDataBase(true);
                copyCoreDatabase();
            }
            int mResult = -1;
            // A 128-char buffer filled by GetEngineVersion. Its contents are only logged.
            char atemp[] = new char[128];
            //GetEngineVersion測試用
            JNIOCRSDK.GetEngineVersion(atemp);
            for(int temp = 0;temp<atemp.length;temp++){
                Log.d("20160113devLog", "atemp: "+atemp[temp]);
            }

            String path;
            //是否做過影像前處理 false:代表影像未處理直接做辨識; true:代表影像做過處理再做辨識 _tmp.jpg
            if (!aHasProcess) {
                path = mDirectory + mImageID + ".jpg";
            } else {
                path = mDirectory + mImageID + "_tmp.jpg";
            }

            Log.d("20180816devLoga", "mOCRMode: "+mOCRMode);
            try {
                // path 為圖片路徑
                mResult = JNIOCRSDK.OcrDA_FileCallBk(path.getBytes(), mOCRMode, mOcrDAJpegBufferResult,
                        mOcrDAJpegBufferResultSize, staticRecognizeActivityHandler, R.id.recognize_core_da_update,
                        mForTestSignture.getBytes());
            }catch (Exception e){
                Log.d("@@@@@", "e: "+e);
            }

            Log.d("20160316devLog", "mResult: "+mResult);
            // mResult stays -1 when the native call throws, including when mForTestSignture is
            // null. The result is read back only on a non-negative return.
            if (mResult >= 0) {
                setCoreRecognizeToMyStruct();
            }
            // "ok" is returned whatever the OCR outcome, so the load-pages message is always
            // posted.
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                mHelpUserSelectAMoreCharBlock=true;
                Message message = new Message();
                message.what = R.id.recognize_copy_load_pages;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }
    }

    class CleanRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            mImageProcessDialog = new ProgressDialog(
                    Recognize.this);
            mImageProcessDialog.setMessage(getString(R.string.Com_image_process_prograss_title));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mImageProcessDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            File coreRecognizeFile=new File(mDirectory+mImageID+".dat");
            // A missing file is not an error. The delete result is ignored and the finish message
            // is sent either way.
            if (coreRecognizeFile!=null && coreRecognizeFile.exists()) {
                coreRecognizeFile.delete();
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")){
                Message message = new Message();
                message.what = R.id.recognize_clean_recognize_finish;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }

    }

    class ShareRecognizeAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            mImageProcessDialog = new ProgressDialog(
                    Recognize.this);
            mImageProcessDialog.setMessage(getString(R.string.Com_image_process_prograss_title));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mImageProcessDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                String recogPup = getString(R.string.Com_export_recog_pup);
                String transPup = getString(R.string.Com_translation);
                // Title format is the label, the language inside " ( ) ", then " :" and a newline.
                String recongnizeTitle = recogPup + " ( "+mRecognizeLanguage+ " ) :" + "\n";
                String translationTitle = transPup + " ( "+mTranslationLanguage+ " ) :" + "\n";
                String recongnizeContent = mRecognizeContent.trim() + "\n";
                String translationContent = mTranslateContent.trim() + "\n";
                // The name ends in a "yyyyMMdd_HHmmss" stamp, so shares made in different seconds
                // write separate files.
                FileOutputStream fileOutputStream = new FileOutputStream(mShareFilePath + "_" + Utility.getCurrentTimeString("yyyyMMdd_HHmmss") + ".txt");
                // Both titled sections are written only in browse mode with a non-empty
                // translation. Otherwise only the recognized text is written, with no title.
                if (!mTranslateContent.equals("") && mIsBrowseMode) {
                    String str1 = recongnizeTitle + recongnizeContent;
                    String str2 = translationTitle + translationContent;
                    fileOutputStream.write(str1.getBytes());
                    fileOutputStream.write(str2.getBytes());
                } else {
                    fileOutputStream.write(recongnizeContent.getBytes());
                }
                fileOutputStream.close();

            } catch (Exception exp) {
                // Any failure, such as a null content string, is only printed. "ok" is still
                // returned and the finish message still sent.
                exp.printStackTrace();
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                Message message = new Message();
                message.what = R.id.recognize_share_recognize_finish;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }
    }

    class SaveRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            mImageProcessDialog = new ProgressDialog(
                    Recognize.this);
            mImageProcessDialog.setMessage(getString(R.string.Com_image_process_prograss_title));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mImageProcessDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            	// The core result is saved first. The component then captures the field values as
            	// they stand on the worker thread.
            	saveCoreRecognize();
            RecognizeContentComponent recognizeContentComponentObject = new RecognizeContentComponent(mRecognizeContent,
                    mTranslateContent, mOCRMode,
                    mTranslationID, mWhichEngine, mLiteCounter);
            mRecognizeContentComponentObject=recognizeContentComponentObject;
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                Message message = new Message();
                message.what = R.id.recognize_save_recognize_finish;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }

    }

    /**
     * Speaks the entries of mForVoiceCuttingText one at a time by polling the TTS manager on the
     * worker thread. Each entry is removed only after its playback was seen to start and then
     * stop. stopVoice runs once the list is empty.
     */
    class VoiceAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            if(mForVoiceCuttingText.size()>0) {
                boolean timeForSetText = true;
                boolean mTtsIsSpeaking = false;
                while (mForVoiceCuttingText.size() != 0) {
                    String curSpeakingString = mForVoiceCuttingText.get(0);
                    if (timeForSetText) {
                        Log.d("RecognizeTAG", "mForVoiceCuttingText.get(0): " + mForVoiceCuttingText.get(0));
                        if (!mIsTranslationVoice) {
                            String recognizeLanguage = RecogLangManager.getLangStrByKernelLangID(mOCRMode);
                            String recognizeLangID;
                            // Engine 6 takes the Baidu language id and any other value takes the
                            // Google one. Recognized text uses the language of mOCRMode;
                            // translated text uses mTranslationID.
                            if (mWhichEngine == 6) {
                                recognizeLangID = RecogLangManager.getCurBaiduSearchLangStringId(Recognize.this, recognizeLanguage);
                                Log.d("RecognizeTAG", "!mIsTranslationVoice BAIDU generalLang: " + recognizeLangID);
                            } else {
                                recognizeLangID = RecogLangManager.getCurGoogleSearchLangStringId(Recognize.this, recognizeLanguage);
                                Log.d("RecognizeTAG", "!mIsTranslationVoice Google generalLang: " + recognizeLangID);
                            }
                            if (mTtsManager != null) {
                                mTtsManager.doSpeak(curSpeakingString, recognizeLangID, Recognize.this, true);
                            }
                        } else {
                            mEngineManager.getCurDstLang();
                            String translationLangID;
                            if (mWhichEngine == 6) {
                                translationLangID = TranslateLangManager.getCurBaiduSearchLangStringId(Recognize.this, mTranslationID);
                                Log.d("RecognizeTAG", "mIsTranslationVoice BAIDU generalLang: " + translationLangID);
                            } else {
                                translationLangID = TranslateLangManager.getCurGoogleSearchLangStringId(Recognize.this, mTranslationID);
                                Log.d("RecognizeTAG", "mIsTranslationVoice Google generalLang: " + translationLangID);
                            }
                            if (mTtsManager != null) {
                                mTtsManager.doSpeak(curSpeakingString, translationLangID, Recognize.this, true);
                            }
                        }
                        timeForSetText = false;
                    }
                    if (mTtsManager != null && mTtsManager.isSpeaking()) {
                        mTtsIsSpeaking = true;
                    }
                    // mTtsIsSpeaking is only set while mTtsManager is non-null, so this
                    // dereference never sees a null manager. Waiting until speech has been seen to
                    // start keeps a segment from being removed before its playback begins.
                    if (mTtsIsSpeaking && !mTtsManager.isSpeaking()) {
                        mTtsManager.stopMedia();
                        if (mForVoiceCuttingText.size() > 0) {
                            mForVoiceCuttingText.remove(0);
                            // Next segment: speak it and wait again
                            timeForSetText = true;
                            mTtsIsSpeaking = false;
                        }
                    }
                }
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                stopVoice();
            }
        }
    }

    /**
     * 重写返回键事件
     */
        @Override
        public boolean onKeyDown ( int keyCode, KeyEvent event){
            // Returning false leaves these three keys unconsumed. Every other key code, not only
            // back, goes through the switch below.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DEL) {
                return false;
            } else {
                switch (mWhichApp) {
                    case 0:
                        // Branch order matters: an emptied field with a saved bookmark asks about
                        // deletion before any update or close is considered.
                        if(mHasSaveBookmarks && mRecogFrameET.getText().toString().equals("") && !mHasAddText){
                            dialogForDeleteRecognizeContent(1,getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                    getString(R.string.Com_delete_doc_dialog_determine),
                                    getString(R.string.Com_no));
                        }else if(mHasSaveBookmarks && (!mIsEntryBrowseMode) && mIsBrowseMode &&(mIsWantToChangeRecog||mIsWantToChangeTrans)){
                            dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                    getString(R.string.Com_update), getString(R.string.Com_cancel));
                        }else if(mHasSaveBookmarks && (!mIsEntryBrowseMode) && mIsBrowseMode &&(!mIsWantToChangeRecog&& !mIsWantToChangeTrans)){
                            closeRecogTransEditView();
                        }else{
                            // With the translation panel visible, the key only closes the edit
                            // view and stays on this screen.
                            if((!mIsEntryBrowseMode) && mIsBrowseMode && (mTranslationLL.getVisibility()==View.VISIBLE)) {
                                closeRecogTransEditView();
                                return false;
                            }
                            if (mIsBrowseMode && mIsEntryBrowseMode) {
                                // Both tests are the same empty check.
                                if (mRecogFrameET.getText().toString().isEmpty() || mRecogFrameET.getText().toString().equals("")) {
                                    dialogForCleanRecognizContent(getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                            getString(R.string.Com_delete_doc_dialog_determine),
                                            getString(R.string.Com_cancel));
                                }else if ((mIsWantToChangeRecog || mIsWantToChangeTrans) && !mHasSaveBookmarks) {
                                    dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                            getString(R.string.Com_update), getString(R.string.Com_cancel));
                                }else if ((mIsWantToChangeRecog || mIsWantToChangeTrans)&&mHasSaveBookmarks) {
                                        stopVoice();
                                        goBack(2);
                                }else if ((!mIsWantToChangeRecog && !mIsWantToChangeTrans)) {
                                        stopVoice();
                                        goBack(2);
                                }
                            } else {
                                stopVoice();
                                goBack(2);
                            }
                        }

                        // App 0 always returns here, so super.onKeyDown never runs for it.
                        return false;
                    case 1:
                    case 2:
                        if (mIsEntryBrowseMode && mIsBrowseMode) {
                            if (mRecogFrameET.getText().toString().isEmpty() || mRecogFrameET.getText().toString().equals("")) {
                                dialogForCleanRecognizContent(getString(R.string.Menu_clean_recognize_content),
                                        getString(R.string.Com_save), getString(R.string.Com_no));
                                return false;
                            } else if (mIsWantToChangeRecog || mIsWantToChangeTrans) {
                                dialogForSaveRecognizContent("", "", "");
                                return false;
                            }
                        } else {
                            if(mTranslationLL.getVisibility()==View.GONE){
                                String recognizedString = mRecogFrameET.getText() != null ? mRecogFrameET.getText().toString() : null;
                                // Empty text does nothing here and falls through to the
                                // browse-mode check.
                                if (recognizedString == null || recognizedString.equals("")) {
                                } else if (mIsWantToChangeRecog || mIsWantToChangeTrans) {
                                    dialogForSaveRecognizContent("", "", "");
                                    return false;
                                }
                            }
                        }
                        if (mIsBrowseMode) {
                            if (mTranslationLL.getVisibility() == View.VISIBLE) {
                                if (mImageRecognize != null) {
                                    closeRecogTransEditView();
                                } else {
                                    stopVoice();
                                    goBack(2);
                                }
                                return false;
                            } else if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                                return false;
                            }
                        }
                        // Outside browse mode, and for any mWhichApp other than 0, 1 or 2, the key
                        // reaches super.onKeyDown.
                        break;
                }
            }
            return super.onKeyDown(keyCode, event);
        }

        // Maps 0-15 to a lowercase hex digit
        private char toHexChar ( int i){
            // The range is not checked: 16 gives 'g'. For example, 11 gives 'a' + 1 = 'b'.
            if ((0 <= i) && (i <= 9)) {
                return (char) ('0' + i);
            } else {
                return (char) ('a' + (i - 10));
            }
        }

        public boolean getHasCopyDataBase () {
            // Reads false until the flag has been stored once.
            return mPreferences.getBoolean("COPY_DATABASE", false);
        }

        public void setHasCopyDataBase ( boolean mHasQuick){
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            mPreferences.edit().putBoolean("COPY_DATABASE", mHasQuick).apply();
        }

        public boolean getCheckFirstTips () {
            // Each tips flag reads false until stored.
            return mPreferences.getBoolean("CHECK_FIRST_TIPS", false);
        }

        public void setCheckFirstTips ( boolean mHasQuick){
            mPreferences.edit().putBoolean("CHECK_FIRST_TIPS", mHasQuick).apply();
        }
        public boolean getCheckFirstTwoTips () {
            return mPreferences.getBoolean("CHECK_FIRST_TWO_TIPS", false);
        }

        public void setCheckFirstTwoTips ( boolean mHasQuick){
            mPreferences.edit().putBoolean("CHECK_FIRST_TWO_TIPS", mHasQuick).apply();
        }
        public boolean getCheckFirstThreeTips () {
            return mPreferences.getBoolean("CHECK_FIRST_THREE_TIPS", false);
        }

        public void setCheckFirstThreeTips ( boolean mHasQuick){
            mPreferences.edit().putBoolean("CHECK_FIRST_THREE_TIPS", mHasQuick).apply();
        }
    }
