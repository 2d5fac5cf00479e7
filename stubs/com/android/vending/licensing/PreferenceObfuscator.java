package com.android.vending.licensing;

import android.content.SharedPreferences;

/**
 * Stand-in for the Play licensing library: preferences whose values pass through an obfuscator.
 */
public class PreferenceObfuscator {

	private final SharedPreferences mPreferences;
	private final AESObfuscator mObfuscator;
	private SharedPreferences.Editor mEditor;

	public PreferenceObfuscator(SharedPreferences sp, AESObfuscator o) {
		mPreferences = sp;
		mObfuscator = o;
	}

	public void putString(String key, String value) {
		if (mEditor == null)
			mEditor = mPreferences.edit();
		mEditor.putString(key, mObfuscator.obfuscate(value, key));
	}

	public String getString(String key, String defValue) {
		String value = mPreferences.getString(key, null);
		if (value == null)
			return defValue;
		String plain = mObfuscator.unobfuscate(value, key);
		return plain == null ? defValue : plain;
	}

	public void commit() {
		if (mEditor != null) {
			mEditor.commit();
			mEditor = null;
		}
	}
}
