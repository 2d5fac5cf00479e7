/*
 * Decides once, on the first call, whether the current editor should receive composing text, and
 * caches the answer in static state shared by all callers. setService must run first, because the
 * check reads the service's editor info and input connection.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.text.InputType;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.zenvetia.ppbasicsupport.PPLog;

public class ImeShareProcess
{
	private static final String TAG = "ImeShareProcess";

	private static FreeWriterIme mService;

	public static boolean mIsFirstCheck = true;
	private static Boolean mIsCompose = true;

	public static void setService (final FreeWriterIme service)
	{
		mService = service;
	}

	public static boolean CheckEnableCompose ()
	{
		// Later calls return the cached result until some code sets mIsFirstCheck back to true.
		if (mIsFirstCheck == true) {
			if ((mService.mEditorInfo.inputType & InputType.TYPE_MASK_VARIATION) != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
				mIsFirstCheck = false;
				mIsCompose = true;
			} else {
				ExtractedTextRequest request = new ExtractedTextRequest ();
				ExtractedText aextractedText;
				InputConnection ic = mService.getCurrentInputConnection ();
				// For email fields, a space is composed twice inside one batch edit. If the editor
				// replaced the first space, the lengths read match ("ab " and "ab "); if it
				// appended, they differ ("ab " then "ab  ").
				ic.beginBatchEdit ();
				ic.setComposingText (" ", 1);
				aextractedText = ic.getExtractedText (request, 1);
				ic.setComposingText (" ", 1);
				String strPreview = (aextractedText == null || aextractedText.text == null) ? null : aextractedText.text.toString ();
				aextractedText = ic.getExtractedText (request, 1);
				String strNext = (aextractedText == null || aextractedText.text == null) ? null : aextractedText.text.toString ();
				PPLog.debugLog (TAG, "CheckEnableCompose strNext=" + strNext + ",strPreview=" + strPreview);
				if (strPreview != null && strNext != null && strPreview.length () != strNext.length ()) {
					// The lengths differ, so the two probe spaces before the cursor are removed
					// and composing is turned off.
					ic.deleteSurroundingText (2, 0);
					mIsCompose = false;
				} else {
					// The lengths are equal or the text was unreadable, so the probe composing
					// text is cleared and composing stays on.
					ic.setComposingText ("", 0);
					mIsCompose = true;
				}
				ic.endBatchEdit ();
				mIsFirstCheck = false;
			}
		}

		return mIsCompose;
	}

}
