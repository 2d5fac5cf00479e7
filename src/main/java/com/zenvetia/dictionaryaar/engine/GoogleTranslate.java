/*
 * Fetches translations and dictionary entries for the configured source and target languages
 * through WebDict. Plain translation goes to Google. getDicResult routes by language pair and by
 * whether the device is in a Korean time zone: en→ja goes to Yahoo Japan, English/Traditional
 * Chinese pairs go to Yahoo CHT, and everything else goes to the Google dictionary. An empty or
 * timed-out answer then falls back to Google. A "connect time out" reply marks the supplied
 * ShouldRequery so the caller can try again.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;

import com.zenvetia.dictionaryaar.DictionaryMain;
import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.dictionaryaar.WebDict;

public class GoogleTranslate extends BaseTranslate {
	private boolean mIsKoreanTimeTone = false;

	public GoogleTranslate(Context context){
		super(context);
		// The time zone is read once here, so later changes are not seen by this instance.
		mIsKoreanTimeTone = Utility.IsKoreanTimeZone();
	}
	
	@Override
	public String getTranslateResult(String word, Utility.ShouldRequery shouldRequery){
		String result = "";
		
		if (mSourceLangString != null && mSourceLangString.length() > 0 && mTargetLangString != null && mTargetLangString.length() > 0) {
			result = WebDict.searchGoogleTran(mSourceLangString, mTargetLangString, word, shouldRequery);
			// The time-out text is still returned as the result; only the requery flag signals it.
			if (result != null && result.length() > 0 && result.equals("connect time out")) {
				if(shouldRequery != null)
					shouldRequery.setRequery(true);
			}
		}

		return result;
	}
	
	public boolean usingYahooJP() {
		if(mSourceLangString != null && mSourceLangString.length() > 0 && mTargetLangString != null
				&& mTargetLangString.length() > 0 && mSourceLangString.equals("en") && mTargetLangString.equals("ja"))
			return true;
		
		return false;
	}
	
	public boolean usingYahooCHT() {
		if(mSourceLangString != null && mSourceLangString.length() > 0 && mTargetLangString != null
				&& mTargetLangString.length() > 0 
				&& ((mSourceLangString.equals("en") && mTargetLangString.equals("zh-TW"))
						|| (mSourceLangString.equals("zh-TW") && mTargetLangString.equals("en"))
						|| (mSourceLangString.equals("en") && mTargetLangString.equals("zh-TW"))
						|| (mSourceLangString.equals("en") && mTargetLangString.equals("zh-TW"))
							))
			return true;
		
		return false;
	}
	
	public boolean usingBingKr() {
		if(mSourceLangString != null && mSourceLangString.length() > 0 && mTargetLangString != null
				&& mTargetLangString.length() > 0
				&& (mSourceLangString.equals("ko") || mTargetLangString.equals("ko")))
			return true;
		
		return false;
	}
	
	public String getDicResult(String word, boolean hasDict, Utility.ShouldRequery shouldRequery){
		boolean shouldNext = hasDict ? false : true;
		String result = "";
		boolean googleSearched = false;
		
		if (mSourceLangString != null && mSourceLangString.length() > 0 && mTargetLangString != null && mTargetLangString.length() > 0) {
			// In a Korean time zone both Yahoo sources are skipped.
			if (!mIsKoreanTimeTone && usingYahooJP()) {
				result = WebDict.searchYahooJPDic(word);
			} else if (!mIsKoreanTimeTone && usingYahooCHT()) {
				result = WebDict.searchYahooCHT2(word);
			} else {
				if (!mIsKoreanTimeTone && !usingBingKr()) {
					DictionaryMain.mIsGoogleJavaScriptDic = true;
					result = WebDict.searchGoogleDic(mSourceLangString, mTargetLangString, word);
				} else {
					DictionaryMain.mIsGoogleJavaScriptDic = true;
					result = WebDict.searchGoogleDic(mSourceLangString, mTargetLangString, word);
				}
				googleSearched = true;
			}
		} else {
			// With a language missing, googleSearched becomes the inverse of hasDict.
			googleSearched = shouldNext;
		}
		
		// An empty or "connect time out" result is retried with Google; because result starts as
		// "", an unsearched call also retries here.
		if ((!googleSearched && result == null) || (result != null && (result.isEmpty() || result.equals("connect time out")))) {
			DictionaryMain.mIsGoogleJavaScriptDic = true;
			result = WebDict.searchGoogleDic(mSourceLangString, mTargetLangString, word);
		}
		
		// Only null or the time-out text becomes "" with requery set; for example an empty reply
		// stays "" and the flag is left untouched.
		if ((result == null || result.isEmpty() || (result.length() > 0 && result.equals("connect time out")))
			&& (result == null || (result.length() > 0 && result.equals("connect time out")))) {
			result = "";
			if(shouldRequery != null) shouldRequery.setRequery(true);
		}
		
		return result;
	}
}
