/*
 * Bundles one recognition's outcome into a Serializable value with six public, mutable fields so
 * it can travel in an intent extra or a broadcast; the constructor stores its arguments as given.
 */
package com.zenvetia.recognize;

import java.io.Serializable;

/**
 * What a recognition gives back to its host (result extra and bookmark broadcasts
 * "RECOGNIZE_CONTENT"): the edited text, its translation, the OCR kernel language, the
 * translation language id, the engine and the lite counter.
 */
public class RecognizeContentComponent implements Serializable {
	public String mEditRecognize;
	public String mTranslationContent;
	public int mRecognizeLanguage;
	public String mTranslationLanguage;
	/**
	 * 0 for Google, 6 for Baidu, as elsewhere in this package.
	 */
	public int mEngine;
	public int mLiteCounter;

	public RecognizeContentComponent(String aEditRecognize, String aTranslationContent,
			int aRecognizeLanguage, String aTranslationLanguage, int aEngine, int aLiteCounter) {
		mEditRecognize = aEditRecognize;
		mTranslationContent = aTranslationContent;
		mRecognizeLanguage = aRecognizeLanguage;
		mTranslationLanguage = aTranslationLanguage;
		mEngine = aEngine;
		mLiteCounter = aLiteCounter;
	}
}
