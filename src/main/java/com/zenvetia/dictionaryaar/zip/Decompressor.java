/*
 * Common contract for archive unpackers: both forms report success as a boolean instead of
 * throwing.
 */
package com.zenvetia.dictionaryaar.zip;

import java.io.File;

/**
 * Unpacks an archive file into a folder; the three-argument form names a folder for the
 * intermediate file where the format has one.
 */
public interface Decompressor {
	boolean unzip(String zipPath, File targetLocation);

	boolean unzip(String zipPath, File targetLocation, String sourceOrTarget);
}
