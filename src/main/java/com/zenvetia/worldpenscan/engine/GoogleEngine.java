/*
 * Online engine that titles itself from the first dictionary list entry, sets a footer crediting
 * its source, accepts every language pair and supplies an empty dictionary HTML string; init sets
 * both fields before delegating to BaseOnLineEngine.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;

import com.zenvetia.worldpenscan.R;

public class GoogleEngine extends BaseOnLineEngine {

    private final String TAG = "GoogleEngine";
    private final boolean DEBUG = false;
    @Override
    public void init(Context context, String ocrLang, String transLang) {
        mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[0];
        mFooterString = context.getText(R.string.dictionary_support_by_google).toString();
        super.init(context, ocrLang, transLang);
    }

    @Override
    public String getDictHtml(String keyString) {
        return "";
    }

    @Override
    public boolean isSupportLang(String ocrLang, String transLang) {
        return true;
    }

    private void log(String s) {
    }
}
