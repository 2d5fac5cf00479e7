/*
 * Reuses the translation list's rows for recognition languages and only chooses which row layout
 * to pass up.
 */
package com.zenvetia.recognize;

import android.content.Context;

import java.util.ArrayList;

/**
 * The recognition languages' rows: in browse mode (the list cannot be changed) the browse row
 * layout is used when one is given.
 */
public class RecognizeLanguageSelectAdapter extends TranslationLanguageSelectAdapter {

	public RecognizeLanguageSelectAdapter(Context context, ArrayList<String> language,
			boolean[] setCheckbox, boolean aIsBrowse, int aLayout, int aBrowseLayout) {
		// Browse mode with no browse layout falls back to aLayout, and an aLayout of 0 then gets
		// the superclass's built-in row.
		super(context, language, setCheckbox, aIsBrowse && aBrowseLayout != 0 ? aBrowseLayout : aLayout);
	}
}
