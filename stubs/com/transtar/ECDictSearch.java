package com.transtar;

/**
 * Stand-in for the native Transtar English/Simplified Chinese dictionary engine (a native library
 * that is not available). Its data files are the engine's own: this stand-in reads none, so no
 * dictionary is loaded and every lookup finds nothing.
 */
public class ECDictSearch {

	/** Loads the dictionary files of a folder; the stand-in answers 0, nothing loaded. */
	public static int IniDict(byte[] dataDir) {
		return 0;
	}

	/** The entry in GB2312, null when there is none. */
	public static byte[] TranslateWord(int mode, byte[] word) {
		return null;
	}

	public static void EndDict() {
	}
}
