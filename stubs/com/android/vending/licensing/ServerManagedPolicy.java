package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Play licensing library's policy: it keeps the last server answer in the
 * preferences file of that name, obfuscated, and allows access only after a LICENSED answer.
 */
public class ServerManagedPolicy {

	static final int LICENSED = 0x0100;
	static final int NOT_LICENSED = 0x0231;
	private static final String PREFS_FILE = "com.android.vending.licensing.ServerManagedPolicy";
	private final PreferenceObfuscator mPreferences;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		mPreferences = new PreferenceObfuscator(sp, obfuscator);
	}

	void processServerResponse(int response) {
		mPreferences.putString("lastResponse", Integer.toString(response));
		mPreferences.commit();
	}

	/**
	 * Only the last answer counts here, whereas the library also honours validity and retry
	 * periods.
	 */
	public boolean allowAccess() {
		return Integer.toString(LICENSED).equals(mPreferences.getString("lastResponse", ""));
	}
}
