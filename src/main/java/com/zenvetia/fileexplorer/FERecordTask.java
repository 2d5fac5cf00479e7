/*
 * Pairs a list row's position with the AsyncTask working for it; both fields are public and can be
 * changed.
 */
package com.zenvetia.fileexplorer;

import android.os.AsyncTask;

/** A thumbnail load running for one list position, kept so that it can be cancelled. */
public class FERecordTask {
	public int position;
	public AsyncTask asyncTask;

	public FERecordTask(int position, AsyncTask asyncTask) {
		this.position = position;
		this.asyncTask = asyncTask;
	}
}
