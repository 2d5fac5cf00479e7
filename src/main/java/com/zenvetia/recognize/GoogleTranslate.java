/*
 * Translates synchronously through WebDict.searchGoogleTran, using the language fields inherited
 * from BaseTranslate. The result is empty when either language is null or empty, or when the
 * lookup returns INTERNET_ERROR.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.util.Log;

/**
 * @Description: 使用Google翻譯引擎
 */
public class GoogleTranslate extends BaseTranslate {
	private boolean mIsKoreanTimeTone = false;

	public GoogleTranslate(Context aContext) {
		super(aContext);
	}
		
	public String getTranslateResult(String sourceWord) {
		String tResult = "";
		
		if(mSourceLangString !=null && mSourceLangString.length() >0 && mTargetLangString !=null && mTargetLangString.length() >0){
			tResult = WebDict.searchGoogleTran(mSourceLangString,mTargetLangString,sourceWord);

			if(tResult !=null && tResult.length()>0 && tResult.equals("INTERNET_ERROR") ==true){
				Log.i("RecogApp", "******** GoogleTranslate.getTranslateResult : result = " + tResult);

				tResult = "";

			}
		}
		
		return tResult;
	}
}
