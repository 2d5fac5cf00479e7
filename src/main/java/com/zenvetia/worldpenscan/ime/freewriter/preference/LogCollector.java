/*
 * Captures the device log into memory, then writes it to a file after a preface the caller
 * supplies. collect must run before generateLogFile, because the file holds only the lines kept
 * from the last collect.
 */
package com.zenvetia.worldpenscan.ime.freewriter.preference;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the device log (logcat) for the feedback mail and writes it to a file.
 */
public class LogCollector {
	private final Context mContext;
	private final List<String> mLines = new ArrayList<String>();

	public LogCollector(Context context) {
		mContext = context;
	}

	/** Reads the current log; false when there is none. */
	public boolean collect() {
		// Clearing first keeps repeated calls from piling up lines from earlier dumps.
		mLines.clear();
		try {
			// -d dumps the current log and exits, so readLine reaches the end; -v time puts a
			// timestamp on each line.
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
				mLines.add(line);
		} catch (Exception e) {
			// no log to collect
		}
		// Failures are swallowed, so an error and an empty log both give false; lines read before
		// a failure are kept.
		return !mLines.isEmpty();
	}

	/** Writes the preface and the collected log to the file; false when it cannot be written. */
	public boolean generateLogFile(String preface, String fileName) {
		// FileWriter replaces any existing file at fileName, and try-with-resources closes it on
		// every path.
		try (FileWriter out = new FileWriter(fileName)) {
			out.write(preface);
			out.write("\npackage: " + mContext.getPackageName() + "\n");
			for (String line : mLines)
				out.write(line + "\n");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
