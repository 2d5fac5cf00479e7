/*
 * Holds one host's translation settings and runs each request on one of two paths. Google requests
 * run on a new thread, which translates the pieces in turn and posts the joined result only if no
 * newer request began meanwhile. Baidu requests go piece by piece through EngineManager's hidden
 * page: mBaiduHandler takes each reply on the main thread, appends it and sends the next piece
 * until none remain. The EngineManager is made on first use and shared by both paths.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Translation of recognised text for a host screen: the recognition language by mode number
 * (Define.RECOGNIZE, the pen app's names), the translation language by id or name, the engine
 * (0 Google, 6 Baidu). divideTranslation sends the text in pieces of at most 500 characters and
 * hands the joined translation to the host's handler: Google's as message `what` (setHandler)
 * with the String, Baidu's (the hidden-page route of EngineManager) as message 10 with the
 * Bundle string "transResult".
 */
public class RecognizeTransfer {
	private static final int MAX_TRANSLATE_COUNT = 500;
	/** the message a Baidu result goes back under */
	private static final int TRANSLATION_FINISH = 10;
	private static final int WHICH_APP = 2;

	private Context mContext;
	private int mEngineMode;
	private Handler mCallerHandler;
	private int mCallerWhat;
	/**
	 * The default pair is English to "en", which divideTranslation treats as the same language, so
	 * it returns the text unchanged.
	 */
	private int mRecognizeMode = Define.RECOGNIZE.ENGLISH;
	private String mTranslationID = "en";
	private EngineManager mEngineManager;
	/** counts the translations asked for; an older one's result is dropped */
	private int mRequest;
	/**
	 * Pieces still to send for the current Baidu request; the head is the one awaiting a reply.
	 */
	private ArrayList<String> mBaiduPieces = new ArrayList<String>();
	private String mBaiduResult = "";

	private final Handler mBaiduHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Replies with another what, or arriving when no pieces are pending, are ignored.
			if (msg.what == R.id.search_baidu_result && !mBaiduPieces.isEmpty()) {
				mBaiduPieces.remove(0);
				// The reply's first string is appended as this piece's translation.
				mBaiduResult += ((String[]) msg.obj)[0];
				if (mBaiduPieces.isEmpty()) {
					Message result = mCallerHandler.obtainMessage(TRANSLATION_FINISH);
					Bundle data = new Bundle();
					data.putString("transResult", mBaiduResult);
					result.setData(data);
					result.sendToTarget();
				} else {
					translateBaidu(mBaiduPieces.get(0));
				}
			}
		}
	};

	public RecognizeTransfer(Context aContext, int aEngineMode) {
		mContext = aContext;
		mEngineMode = aEngineMode;
	}

	public void setHandler(Handler aHandler, int aWhat) {
		mCallerHandler = aHandler;
		mCallerWhat = aWhat;
	}

	public void setEngineMode(int aEngineMode) {
		mEngineMode = aEngineMode;
	}

	/** Sets the recognition language by its mode number and gives its name ("" for none). */
	public String setRecognizeLanguage(int aDefineID) {
		// Keeps mRecognizeMode a valid index for getRecognizeID and getRecognizeLanguageID; the -1
		// from getDefineIDFromRecognizeID is refused here.
		if (aDefineID < 0 || aDefineID >= LanguageManager.MODE_IDS.length) {
			return "";
		}
		mRecognizeMode = aDefineID;
		return LanguageManager.getModeName(mContext, aDefineID, WHICH_APP);
	}

	/** The recognition language id, e.g. "en" or "zh-TW-Ver". */
	public String getRecognizeID() {
		return LanguageManager.MODE_IDS[mRecognizeMode];
	}

	/** The OCR kernel's id of the recognition language. */
	public int getRecognizeLanguageID() {
		return LanguageManager.MODE_KERNELS[mRecognizeMode];
	}

	public int getDefineIDFromRecognizeID(String aRecognizeID) {
		return LanguageManager.getModeOfId(aRecognizeID);
	}

	public String getTranslationLanguageID() {
		return mTranslationID;
	}

	public void setTranslationLanguageID(String aTranslationID) {
		mTranslationID = aTranslationID;
	}

	/** Sets the translation language by its display name; an unknown name changes nothing. */
	public void setTranslationLanguage(String aName) {
		TranslateLangManager translateLangManager = new TranslateLangManager(mContext);
		for (String id : translateLangManager.getCurShowListIdOrder()) {
			// There is no break, so if two ids share a name, the last one in the shown order wins.
			if (translateLangManager.getLangString(id).equals(aName)) {
				mTranslationID = id;
			}
		}
	}

	/** Translates the text; the same language on both sides gives the text itself. */
	public void divideTranslation(String aText) {
		final String text = aText.replace('\n', ' ');
		// Drops the orientation suffix so that "zh-TW-Ver" counts as the same language as a
		// "zh-TW" target.
		final String recognizeID = getRecognizeID().replace("-Ver", "").replace("-Hor", "");
		// Taken on the calling thread; the worker compares it with mRequest at the end to drop
		// superseded results.
		final int request = ++mRequest;
		if (mEngineManager == null) {
			mEngineManager = new EngineManager(mContext);
			mEngineManager.setHandler(mBaiduHandler);
		}
		if (mEngineMode == RecognizeContentPref.BAIDU && !recognizeID.equals(mTranslationID)) {
			// divideString always gives at least one piece, so get(0) is valid even for empty
			// text.
			mBaiduPieces = divideString(text, MAX_TRANSLATE_COUNT);
			mBaiduResult = "";
			translateBaidu(mBaiduPieces.get(0));
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				String result = text;
				if (!recognizeID.equals(mTranslationID)) {
					StringBuilder translation = new StringBuilder();
					String from = RecogLangManager.getCurGoogleSearchLangStringId(mContext, getRecognizeID());
					for (String piece : divideString(text, MAX_TRANSLATE_COUNT)) {
						translation.append(mEngineManager.doTranslate(piece, from, mTranslationID, mEngineMode));
					}
					result = translation.toString();
				}
				if (request == mRequest && mCallerHandler != null) {
					mCallerHandler.obtainMessage(mCallerWhat, result).sendToTarget();
				}
			}
		}).start();
	}

	private void translateBaidu(String aPiece) {
		mEngineManager.doTranslateBaidu(aPiece,
				RecogLangManager.getCurBaiduSearchLangStringId(mContext, getRecognizeID()),
				TranslateLangManager.getCurBaiduSearchLangStringId(mContext, mTranslationID),
				RecognizeContentPref.BAIDU);
	}

	/**
	 * Cuts the text into pieces of at most aMaxLength characters, each ending after the last
	 * sentence or clause mark in it, else after its last space, else at aMaxLength.
	 */
	static ArrayList<String> divideString(String aText, int aMaxLength) {
		ArrayList<String> pieces = new ArrayList<String>();
		while (aText.length() > aMaxLength) {
			int cut = aMaxLength;
			// Scans back from the limit for the nearest mark; cut is the piece's length, so the
			// mark stays at the piece's end.
			while (cut > 0 && "。.；;！!？?，,".indexOf(aText.charAt(cut - 1)) < 0) {
				cut--;
			}
			if (cut == 0) {
				// With no mark, lastIndexOf gives -1 when there is no space either, so cut is 0
				// again and the hard cut below applies.
				cut = aText.lastIndexOf(' ', aMaxLength - 1) + 1;
			}
			if (cut == 0) {
				cut = aMaxLength;
			}
			pieces.add(aText.substring(0, cut));
			aText = aText.substring(cut);
		}
		// Keeps a short tail, and makes empty input give one empty piece. For example, with limit
		// 10, "Hello, world again." gives "Hello,", then " world " (space cut at 7), then
		// "again.".
		if (aText.length() > 0 || pieces.isEmpty()) {
			pieces.add(aText);
		}
		return pieces;
	}
}
