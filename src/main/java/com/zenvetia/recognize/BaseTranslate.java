/*
 * Holds a source and target language pair for translators whose subclasses implement
 * getTranslateResult, keeping the application context so no Activity is held.
 */
package com.zenvetia.recognize;

import android.content.Context;

public abstract class BaseTranslate {

    protected Context mContext = null;
    protected String mSourceLangString = null;
    protected String mTargetLangString = null;

    public BaseTranslate(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setTranslateLang(String sourceLang, String targetLang) {
        mSourceLangString = new String(sourceLang);
        mTargetLangString = new String(targetLang);
    }
    /**
     * True only for target codes ar, iw, ur, yi and fa, written right to left; false until
     * setTranslateLang has run.
     */
    public boolean reverseString() {
        return (mTargetLangString != null &&
            (      mTargetLangString.equals("ar")
                || mTargetLangString.equals("iw")
                || mTargetLangString.equals("ur")
                || mTargetLangString.equals("yi")
                || mTargetLangString.equals("fa")
                ));
    }
    protected abstract String getTranslateResult(String inputString);
}
