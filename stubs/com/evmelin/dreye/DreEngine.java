package com.evmelin.dreye;

/**
 * Stand-in for the proprietary Dr.eye dictionary engine (a native library that is not available).
 * Its database format is the engine's own, so this stand-in opens no database: initEngine always
 * reports failure (-1), and the lookups find nothing. Only the members DictOperation and
 * PhoneticCoder call are here.
 */
public class DreEngine {

	public int initEngine(String dbPath, int dictCode, int flag) {
		return -1;
	}

	public void destroy() {
	}

	public int getIndexByKey(String key, int keyLength, int direct) {
		return -1;
	}

	public int getDefineByIdx(int idx, byte[] buffer, int direct) {
		return 0;
	}

	public int getWordListByIdx(int idx, int count, byte[] buffer, int bufferLength, int direct) {
		return 0;
	}

	public boolean isExistSubPage(int page, int idx, int direct) {
		return false;
	}

	public int getSubPageSize(int page, int idx, int direct) {
		return 0;
	}

	public int getSubPage(int page, int idx, byte[] buffer, int direct) {
		return 0;
	}

	public int getTone(byte[] input, int length, int[] tone) {
		return 0;
	}
}
