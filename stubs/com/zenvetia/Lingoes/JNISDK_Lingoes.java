package com.zenvetia.Lingoes;

/**
 * Stand-in for the native Lingoes dictionary engine (a native library that is not available).
 * The .ld2 format is the engine's own: this stand-in reads none. Generating the index files
 * writes nothing (so an import reports failure), opening always fails and a lookup finds nothing.
 */
public class JNISDK_Lingoes {

	public static int generateInflatedAndIndexFileWithLD2File(String ld2Path, String infPath, String hdrPath,
			String idxPath, String crossPath) {
		return -1;
	}

	/** 0 when the four files are opened; the stand-in always answers -1. */
	public static int openIdxFileAndInflatedFileMapping(String hdrPath, String idxPath, String crossPath,
			String infPath) {
		return -1;
	}

	public static void closeIdxFileAndInflatedFileMapping() {
	}

	/** The entry as UTF-8 XML, null when there is none. */
	public static byte[] lookUpPhrases(String word) {
		return null;
	}
}
