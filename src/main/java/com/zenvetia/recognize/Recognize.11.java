package com.zenvetia.recognize;
import android.app.Activity;
import java.util.ArrayList;

public class Recognize extends Activity {

	private String mRecognizeLanguage = null;

	/**
	 * Set by TranslationStringSwitchToRecognizeString. divideString reads it to choose its break
	 * characters.
	 */
	private int mOCRMode = 0;
	private int mWhichApp = 0;

	private ArrayList<String> mTempText = null;

	private String mTranslationLanguage;

	/**
	 * Maps mRecognizeLanguage to the matching translation language name. mRecognizeLanguage must
	 * be non-null, since equals is called on it. If nothing matches, mTranslationLanguage keeps
	 * its previous value.
	 */
	private void recognizeStringSwitchToTranslationString() {
		if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_chinese_traditional))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_chinese_ch))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Simplified_Chinese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_chinese_cantonese))) {
			// Cantonese maps to the same translation language as Traditional Chinese.
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_english))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_English);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_japan))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Japanese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_korea))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Korean);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_indonesia))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Indonesian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_french))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_French);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_german))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_German);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_italy))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Italian);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_spain))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Spanish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_portugal))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Portuguese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_netherlands))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Dutch);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_czech))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Czech);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_denmark))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Danish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_finland))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Finnish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_hungary))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Hungarian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_norway))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Norwegian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_poland))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Polish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_romania))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Romanian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_russian))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Russian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_slovakia))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Slovak);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_sweden))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Swedish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_arabic))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Arabic);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_Greek))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Greek);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_Vietnam))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Vietnamese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Turkish))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Turkish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Slovenian))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Slovenian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Croatian))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Croatian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Thai))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Thai);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Malay))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Malay);
		}				
	}

	/**
	 * Sets mOCRMode from a translation language name. target must be non-null. If nothing matches,
	 * mOCRMode keeps its previous value.
	 */
	private void TranslationStringSwitchToRecognizeString(String target){
		if (target
				.equals(getString(R.string.Lang_Trans_Lang_Traditional_Chinese))) {
			// Traditional Chinese is the only entry whose mode depends on mWhichApp: one value for
			// 0, another for every other value.
			if (mWhichApp == 0){
				mOCRMode = 393217;
			} else {
				mOCRMode = 262145;
			}
		} else if (target
				.equals(getString(R.string.Lang_Trans_Lang_Simplified_Chinese))) {
			mOCRMode = 262146;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_English))) {
			mOCRMode = 5;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Japanese))) {
			mOCRMode = 262147;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Korean))) {
			mOCRMode = 262148;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Indonesian))) {
			mOCRMode = 27;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_French))) {
			mOCRMode = 6;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_German))) {
			mOCRMode = 7;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Italian))) {
			mOCRMode = 9;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Spanish))) {
			mOCRMode = 10;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Portuguese))) {
			mOCRMode = 12;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Dutch))) {
			mOCRMode = 8;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Czech))) {
			mOCRMode = 22;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Danish))) {
			mOCRMode = 14;
		} else if (target.equals(getString(R.string.Lang_recog_finland))) {
			mOCRMode = 15;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Hungarian))) {
			mOCRMode = 19;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Norwegian))) {
			mOCRMode = 13;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Polish))) {
			mOCRMode = 18;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Romanian))) {
			mOCRMode = 21;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Russian))) {
			mOCRMode = 17;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Slovak))) {
			mOCRMode = 23;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Swedish))) {
			mOCRMode = 11;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Arabic))) {
			mOCRMode = 28;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Greek))) {
			mOCRMode = 25;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Vietnamese))) {
			mOCRMode = 30;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Turkish))) {
			mOCRMode = 16;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Slovenian))) {
			mOCRMode = 20;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Croatian))) {
			mOCRMode = 24;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Thai))) {
			mOCRMode = 32;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Malay))) {
			mOCRMode = 31;
		} 
	}
	
	/*
	 * Splits a string into pieces of about maxlen characters for translation,
	 * cutting at punctuation marks or, failing that, at a space.
	 */
	private ArrayList<String> divideString(String origItem, int maxlen) {
		String curitem = null;
		int origwordnum = origItem.length();
		String[] splitbreakstring = { "。", ".", "；", ";", "！", "!", "？", "?","，", "," };
		int end = 0;
		int start = 0;
		int step = 0;
		int start_tmp = 0;
		ArrayList<String> itemAnalysis = new ArrayList<String>();
		boolean breakcharbrexit = false;
		// A string no longer than maxlen comes back unchanged as the only piece.
		if (origwordnum <= maxlen) {
			itemAnalysis.add(origItem);
		} else { // >maxlen
			// Modes 1 to 3 break at full-width or ASCII sentence and clause marks. All other modes
			// break only at '.'.
			if (mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 3) {
				splitbreakstring[0] = "。";
				splitbreakstring[1] = ".";
				splitbreakstring[2] = "\uFF1B";
				splitbreakstring[3] = ";";
				splitbreakstring[4] = "\uFF01";
				splitbreakstring[5] = "!";
				splitbreakstring[6] = "\uFF1F";
				splitbreakstring[7] = "?";
				splitbreakstring[8] = "\uFF0C";
				splitbreakstring[9] = ",";
				// false makes the backward scan stop at the first mark it meets, which is the last
				// mark in the window.
				breakcharbrexit = false;
			} else {
				splitbreakstring = new String[1];
				splitbreakstring[0] = ".";
				// true keeps the scan going after a match, so tmp ends at the earliest '.' in the
				// window.
				breakcharbrexit = true;
			}
			// origwordnum counts the characters not yet placed in a piece.
			while (origwordnum > 0) {
				if (maxlen < (origwordnum + 1)) {
					start = start_tmp;
					end = maxlen + start;
					// tmp and tmp_space stay at maxlen + start_tmp until a match is found, which
					// is how "not found" is detected below.
					int tmp = end;// position of the break char found
					int tmp_space = end;
					char curchar;
					while (--end >= start) {
						curchar = origItem.charAt(end);
						for (int i = 0; i < splitbreakstring.length; i++) {
							// Only the first char of each entry is compared, and every entry is
							// one char long.
							if (curchar == splitbreakstring[i].charAt(0)) {
								tmp = end;
								break;
							}
						}
						if (tmp != maxlen + start_tmp && !breakcharbrexit) {// find
							// break
							// char
							break;
						}
						// Records only the first space met going backward, which is the last space
						// in the window.
						if (tmp_space == maxlen + start_tmp) {
							if (curchar == ' ') {
								tmp_space = end;
							}
						}
					}
					if (tmp == maxlen + start_tmp) { // not find break char
						step = tmp_space - start;
						// The piece keeps the space it was cut at, and the next piece starts after
						// it.
						curitem = origItem.substring(start, step + start + 1);
						start_tmp = tmp_space + 1;
					} else {
						// The piece keeps its break mark. For example, "Hi there. Bye now" with
						// maxlen 10 in mode 5 cuts after the '.' at index 8, giving "Hi there."
						// and leaving 8 chars.
						step = tmp - start;
						curitem = origItem.substring(start, step + start + 1);
						start_tmp = tmp + 1;
					}
					origwordnum = origwordnum - (step + 1);
				} else {
					// The remainder is shorter than maxlen, so it becomes the last piece as is. In
					// the example above this is " Bye now", and its leading space is kept.
					step = origwordnum;
					curitem = origItem.substring(start_tmp,
							(start_tmp + step));
					origwordnum = 0;
				}
				if (curitem != null) {
					itemAnalysis.add(curitem);
				}
			}
		}
		return itemAnalysis;
	}

	/*
	 * Translates the first piece of the pending text.
	 */
	private void doTranslation() {
		// Only the first piece is sent. A null or empty list sends nothing.
		if (mTempText != null) {
			int listcount = mTempText.size();
			if (listcount > 0) {
				translationRecognizeContent(mTempText.get(0));				
			}
		}
	}
}
