package com.transtar;

/**
 * Stand-in for the native Transtar Japanese/Simplified Chinese dictionary engine (a native library
 * that is not available). Its data files are the engine's own: this stand-in reads none, so no
 * dictionary is loaded and every lookup finds nothing.
 */
public class JCDictSearch {

	/** Loads the dictionary files of a folder; the stand-in answers 0, nothing loaded. */
	public static int IniDictJC(byte[] dataDir) {
		return 0;
	}

	/** The entry in UTF-16LE for a zero-terminated word, null when there is none. */
	public static byte[] TranslateWordJC(int mode, String word) {
		return null;
	}

	public static void EndDictJC() {
	}
}
