package com.transtar;

/**
 * Stand-in for the native Transtar English/Traditional Chinese dictionary engine (a native library
 * that is not available). Its data files are the engine's own: this stand-in reads none, so no
 * dictionary is loaded and every lookup finds nothing.
 */
public class ECDictSearchB {

	/** Loads the dictionary files of a folder; the stand-in answers 0, nothing loaded. */
	public static int IniDictB(byte[] dataDir) {
		return 0;
	}

	/** The entry in BIG5, null when there is none. */
	public static byte[] TranslateWordB(int mode, byte[] word) {
		return null;
	}
}
