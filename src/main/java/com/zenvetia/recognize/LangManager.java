/*
 * Creates fresh language managers on each call, and saves or loads the latest-used language ids as
 * ten string preferences; saving also stores the engine mode. Saving writes all ten keys, so the
 * two calls agree on the layout.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Makes the language managers and keeps the latest used recognition and translation languages
 * (five of each, the latest first) in the preferences.
 */
public class LangManager {
	/**
	 * Slots per list; changing it changes which preference keys both methods read and write.
	 */
	private static final int SLOTS = 5;

	public static RecogLangManager getRecongLangManager(Context aContext) {
		return new RecogLangManager(aContext);
	}

	public static TranslateLangManager getTranslateLangManager(Context aContext) {
		return new TranslateLangManager(aContext);
	}

	/**
	 * Slots 0-4 hold the recognition ids, 5-9 the translation ids; a slot never saved is "", so
	 * an empty slot 0 means nothing was saved yet.
	 */
	public static String[] getLangSettings(SharedPreferences aPreferences, Context aContext) {
		String[] settings = new String[2 * SLOTS];
		for (int i = 0; i < SLOTS; i++) {
			settings[i] = aPreferences.getString("RECOGNIZE_LANG_" + i, "");
			settings[SLOTS + i] = aPreferences.getString("TRANSLATE_LANG_" + i, "");
		}
		return settings;
	}

	public static void saveLangSettings(SharedPreferences aPreferences, Context aContext,
			String[] aRecognizeList, String[] aTranslateList, int aEngineMode) {
		SharedPreferences.Editor editor = aPreferences.edit();
		for (int i = 0; i < SLOTS; i++) {
			// Short lists are padded with "", which clears any older id left in a slot, and
			// entries past the fifth are dropped; for example, two recognition ids fill
			// RECOGNIZE_LANG_0 and _1 and blank _2 to _4.
			editor.putString("RECOGNIZE_LANG_" + i, i < aRecognizeList.length ? aRecognizeList[i] : "");
			editor.putString("TRANSLATE_LANG_" + i, i < aTranslateList.length ? aTranslateList[i] : "");
		}
		editor.putInt("LANG_SETTING_ENGINE", aEngineMode);
		editor.apply();
	}
}
