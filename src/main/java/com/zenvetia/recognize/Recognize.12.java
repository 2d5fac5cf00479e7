package com.zenvetia.recognize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Activity that shows recognized text and its translation, splitting long text into chunks that
 * are translated one after another and appended to the translation field.
 */
public class Recognize extends Activity {
	/**
	 * Chunk size limit passed to divideString when source text is split for translation.
	 */
	private static final int MAX_TRANSLATE_COUNT = 500;
	/**
	 * File name appended directly to mDirectory, so mDirectory must end with a path separator;
	 * onDestroy deletes this file.
	 */
	private static final String RECOGNIZE_BITMAP = "recognizeforanimation.jpg";
	
	/**
	 * Static so worker threads and other classes can post to it; attachTranslationContent needs it
	 * to be non-null.
	 */
	public static Handler staticRecognizeActivityHandler;
	
	private Bitmap mAnimationBitmap;
	
	private EngineManager mEngineManager;
	
	private boolean mIsWantToChangeTrans;

	/**
	 * Must be non-null before a worker appends to it and before attachTranslationContent calls
	 * isEmpty.
	 */
	private String mTranslateContent; // put all mTempTextForTrans , show ui

	private ImageRecognizeView mImageRecognize;
	
	private EditText mRecogFrameET;
	private EditText mTranslationFrameET;

	private TtsManager mTtsManager;
	private int mOcrDAJpegBufferResultSize;
	private short mOcrDAJpegBufferResult[];
	private int mOCRMode;
	private int mWhichEngine;
	private String mTranslationLanguage;
	private String mTempTextForTrans;
	private String mTranslationID;
	private ArrayList<String> mTempText;
	private String mImageID;
	private String mShareFilePath;
	private String mDirectory;

	/**
	 * Maps the localized display name in mTranslationLanguage to a language code by comparing with
	 * string resources of the current locale. mTranslationLanguage must be non-null. If no name
	 * matches, mTranslationID keeps its previous value.
	 */
	public void setTranslationLanguage() {
		if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Traditional_Chinese))) {
			mTranslationID = "zh-TW";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Simplified_Chinese))) {
			mTranslationID = "zh-CN";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Japanese))) {
			mTranslationID = "ja";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Korean))) {
			mTranslationID = "ko";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_English))) {
			
			mTranslationID = "en";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Afrikaans))) { 
			
			mTranslationID = "af";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Albanian))) { 
			
			mTranslationID = "sq";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Arabic))) { 
			
			mTranslationID = "ar";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Armenian))) { 
			
			mTranslationID = "hy";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Azerbaijani))) { 
			
			mTranslationID = "az";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Basque))) { 
			
			mTranslationID = "eu";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Belarusian))) { 
			
			mTranslationID = "be";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Bulgarian))) { 
			
			mTranslationID = "bg";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Catalan))) { 
			
			mTranslationID = "ca";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Croatian))) { 
			
			mTranslationID = "hr";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Czech))) { 
			
			mTranslationID = "cs";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Estonian))) { 
			
			mTranslationID = "et";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Filipino))) { 
			
			mTranslationID = "tl";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Galician))) { 
			
			mTranslationID = "gl";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Georgian))) { 
			
			mTranslationID = "ka";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Greek))) { 
			
			mTranslationID = "el";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_HaitianCreole))) { 
			
			mTranslationID = "ht";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hebrew))) { 
			
			mTranslationID = "iw";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hindi))) { 
			
			mTranslationID = "hi";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hungarian))) { 
			
			mTranslationID = "hu";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Icelandic))) { 
			
			mTranslationID = "is";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Indonesian))) { 
			
			mTranslationID = "id";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Irish))) { 
			
			mTranslationID = "ga";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Latin))) { 
			
			mTranslationID = "la";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Latvian))) { 
			
			mTranslationID = "lv";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Lithuanian))) { 
			
			mTranslationID = "lt";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Macedonian))) { 
			
			mTranslationID = "mk";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Malay))) { 
			
			mTranslationID = "ms";
		
		
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_French))) {
			mTranslationID = "fr";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_German))) {
			mTranslationID = "de";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Dutch))) {
			
			mTranslationID = "nl";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Italian))) {
			
			mTranslationID = "it";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Spanish))) {
			
			mTranslationID = "es";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Swedish))) {
			
			mTranslationID = "sv";

		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Portuguese))) {
			
			mTranslationID = "pt";

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Norwegian))) {
			mTranslationID = "no";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Danish))) {
			mTranslationID = "da";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Finnish))) {
			mTranslationID = "fi";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Maltese))) {
			mTranslationID = "mt";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Persian))) {
			mTranslationID = "fa";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Polish))) {
			mTranslationID = "pl";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Romanian))) {
			mTranslationID = "ro";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Russian))) {
			mTranslationID = "ru";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Serbian))) {
			mTranslationID = "sr";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Slovak))) {
			mTranslationID = "sk";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Slovenian))) {
			mTranslationID = "sl";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Swahili))) {
			mTranslationID = "sw";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Thai))) {
			mTranslationID = "th";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Turkish))) {
			mTranslationID = "tr";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Ukrainian))) {
			mTranslationID = "uk";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Urdu))) {
			mTranslationID = "ur";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Vietnamese))) {
			mTranslationID = "vi";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Welsh))) {
			mTranslationID = "cy";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Yiddish))) {
			mTranslationID = "yi";	
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Interlingua))) {
			mTranslationID = "eo";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Javanese))) {
			mTranslationID = "jw";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Khmer))) {
			mTranslationID = "km";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Lao))) {
			mTranslationID = "lo";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Bosnian))) {
			mTranslationID = "bs";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Cebuano))) {
			mTranslationID = "ceb";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hmong))) {
			mTranslationID = "hmn";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Maori))) {
			mTranslationID = "mi";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Nepalese))) {
			mTranslationID = "ne";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Igbo))) {
			mTranslationID = "ig";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Basa_Sunda))) {
			mTranslationID = "su";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Chichewa))) {
			mTranslationID = "ny";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Isizulu))) {
			mTranslationID = "zu";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Kazakh))) {
			mTranslationID = "kk";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Panjabi))) {
			mTranslationID = "pa";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Uzbek))) {
			mTranslationID = "uz";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Somali))) {
			mTranslationID = "so";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Malagasy))) {
			mTranslationID = "mg";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Tajik))) {
			mTranslationID = "tg";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Sesotho))) {
			mTranslationID = "st";
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Mogolian))) {
			mTranslationID = "mn";			
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hausa))) {
			mTranslationID = "ha";	
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Myanmar))) {
			mTranslationID = "my";			
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Sinhala))) {
			mTranslationID = "si";			
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Yoruba))) {
			mTranslationID = "yo";	
		}
	}
	
	/**
	 * Null or empty input returns at once and leaves mTempText and the translation field as they
	 * are.
	 */
	private void translationRecognizeContent(final String aRecogContent) {
		if ((aRecogContent == null) || (aRecogContent.equals(""))) {
			return;
		}
		
		if (Utility.checkInternetConnection(this)) {
			// Refreshed on every call so a language change since the last chunk is applied.
			setTranslationLanguage();
			Log.d("RecognizeTAG", "aRecogContent: " + aRecogContent);

			// engine 6 translates through Baidu
			if (mWhichEngine == 6){
				searchBaidu(aRecogContent,
						RecogLangManager.getCurBaiduSearchLangStringId(this,
								RecogLangManager.getLangStrByKernelLangID(mOCRMode)),
						TranslateLangManager.getCurBaiduSearchLangStringId(this, mTranslationID)
				);
			} else {
				// Other engines translate off the UI thread, because doTranslate runs on this
				// worker thread.
				new Thread(new Runnable() {
					
					public void run() {
						String langStrByKernelLangID = RecogLangManager.getLangStrByKernelLangID(mOCRMode);
						String curGoogleSearchLangStringId = RecogLangManager.getCurGoogleSearchLangStringId(
								Recognize.this, langStrByKernelLangID);
						// mTranslationID is read when the worker runs, not when it is queued.
						String id = mTranslationID;
						
						mTempTextForTrans = mEngineManager.doTranslate(aRecogContent, curGoogleSearchLangStringId, id, mWhichEngine);
						
						// Appends rather than replaces, so each finished chunk adds to the text
						// built up since divideTranslation reset it to "".
						mTranslateContent += mTempTextForTrans;
						Log.d("RecognizeTAG", "mTempTextForTrans: " + mTempTextForTrans);
		
						// The result is only pushed to the UI here; the EditText is never touched
						// from the worker thread.
						attachTranslationContent();
					}
				}).start();
			}
		} else {
			// Without a connection the pending chunks are dropped, so no further translation
			// follows this one.
			mTempText.clear();
			Toast.makeText(this, getText(R.string.Net_network_failed_alert_dlg_message),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Use Baidu api to translate
	 * @param text text to be translated
	 * @param fromLang source language id
	 * @param toLang target language id
     */
	private void searchBaidu(String text, String fromLang, String toLang){
		mEngineManager.doTranslateBaidu(text, fromLang, toLang, mWhichEngine);
	}
	
	/**
	 * Posts to the UI thread because this is called from the translation worker.
	 */
	private void attachTranslationContent() {
		runOnUiThread(new Runnable() {
			
			public void run() {
				// An empty result clears the field and sends no message, so no further step runs.
				if (mTranslateContent.isEmpty()) {
					mTranslationFrameET.setText("");
				} else {
					// Set only when non-empty translated text is shown.
					mIsWantToChangeTrans = true;
					mTranslationFrameET.setText(mTranslateContent);
					mTempTextForTrans = "";
				
					// Sent only after non-empty text is shown; staticRecognizeActivityHandler
					// receives recognize_do_translation.
					Message msg = new Message();
					msg.what = R.id.recognize_do_translation;			
					staticRecognizeActivityHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Starts a translation of the whole recognized text, or copies it unchanged when the source
	 * and target language strings are equal.
	 */
	private void divideTranslation() {
		// if same language, no translation

		if (!RecogLangManager.getLangStrByKernelLangID(mOCRMode)
				.equals(TranslateLangManager.getCurBaiduSearchLangStringId(this, mTranslationID))) {
			Log.d("20180829joshLoga", "divideTranslation() !same");
			// Newlines are flattened to spaces so line breaks from recognition do not split
			// sentences.
			String sourceContent = mRecogFrameET.getText().toString()
					.replace('\n', ' ');

			// mTempText must be non-null here; it is cleared, then replaced by the list from
			// divideString.
			mTempText.clear();
			mTempText = divideString(sourceContent, MAX_TRANSLATE_COUNT);
			
			// Reset before doTranslation so appended chunk results start from empty.
			mTranslateContent = "";

			// Clean original translation text
			mTranslationFrameET.setText("");

			doTranslation();// Start Translation
		} else {
			Log.d("20180829joshLoga", "divideTranslation() same");
			String sourceContent = mRecogFrameET.getText().toString()
					.replace('\n', ' ');
			// Same language: the flattened source text is shown as the translation and no chunks
			// are queued.
			mTranslationFrameET.setText(sourceContent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is freed before its backing file is deleted below.
		releaseBitmap();
		
		File recognizeBitmap = new File(mDirectory + RECOGNIZE_BITMAP);
		if (recognizeBitmap != null && recognizeBitmap.exists()) {
			recognizeBitmap.delete();
		}
		// Playback is stopped before the TTS manager is closed, and the field is nulled so nothing
		// uses a closed manager.
		stopVoice();
		if (mTtsManager != null) {
			mTtsManager.stop();
			mTtsManager.close();
			mTtsManager = null;
		}
		System.gc();
	}

	private void releaseBitmap() {
		// The isRecycled check keeps recycle from running twice; nulling lets a later call skip
		// it.
		if (mAnimationBitmap != null && !mAnimationBitmap.isRecycled()) {
			mAnimationBitmap.recycle();
			mAnimationBitmap = null;
		}
		if (mImageRecognize != null) {
			mImageRecognize.uninit();
		}
	}

	/**
	 * Reads mShareFilePath + mImageID + ".dat" into a short array of mOcrDAJpegBufferResultSize
	 * entries. The size must be at least the file length. Any exception is only printed, and the
	 * array stays allocated.
	 */
	private void ReadCoreRecognizeFile()
	{
		mOcrDAJpegBufferResult = new short[mOcrDAJpegBufferResultSize];
		
		try {
			FileInputStream istream;
	    	istream = new FileInputStream(mShareFilePath + mImageID + ".dat");
	    	
			byte arrayResultTemp[];
			
			// available() is taken as the whole file length and read in a single call.
			arrayResultTemp = new byte[istream.available()];// 得到文件大小
			istream.read(arrayResultTemp);// 读数据
			
			for (int index = 0; index < arrayResultTemp.length; index++) {
				// Each byte is sign-extended, so 0xFF becomes -1, not 255. Entries past the file
				// length stay 0.
				mOcrDAJpegBufferResult[index] = arrayResultTemp[index];
			}
			
			istream.close(); // 關閉資料流
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
