/*
 * Callback through which the single-choice dialog reports either the chosen row or an abort.
 */
package com.zenvetia.dictionaryaar;

/**
 * Answer of the single-choice dialog (LangManager.DisplaySingleChoiceDialog): the chosen row and
 * its text, or that the dialog was left without a choice.
 */
public interface SingleChoiceDialogCallBack {
	void onItemSelected(int which, String itemName);

	void onDialogAbort();
}
