/*
 * Inflates a fresh key view and loads the phone layout on every start, then routes the keys.
 * Characters are committed at once, and everything else goes to BaseKeyboard. Nothing is composed,
 * so resetComposingText has nothing to clear.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkbView;

/**
 * Phone pad for number, phone and date fields: digits and dial symbols are typed as they are.
 */
public class PhoneKeyboard extends BaseKeyboard {

	private ZenvetiaSkbView mInputView;
	private ZenvetiaSkb mPhoneSkb;

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		mInputView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(R.layout.keyboard_view, null);
		mPhoneSkb = new ZenvetiaSkb(mInputMethodService, R.xml.phone);
		initKeyStyle(mPhoneSkb);
		mInputView.setKeyboard(mPhoneSkb);
		mInputView.setOnKeyboardActionListener(this);
		mInputMethodService.setInputView(mInputView);
		super.onStartInputView(attribute, restarting);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = mInputMethodService.getCurrentInputConnection();
		// Positive codes that are not function keys are typed as the char of their code, e.g. 43
		// gives '+'; negative and function codes go to BaseKeyboard.
		if (!isFunctionKey(primaryCode) && primaryCode > 0) {
			if (ic != null)
				ic.commitText(String.valueOf((char) primaryCode), 1);
		} else {
			super.onKey(primaryCode, keyCodes);
		}
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		// After closing, the view is dropped, so getInputView returns null until the next start.
		if (mInputView != null)
			mInputView.closing();
		mInputView = null;
		super.onFinishInputView(finishingInput);
	}

	@Override
	public View getInputView() {
		return mInputView;
	}

	@Override
	protected ZenvetiaSkb getKeyboard() {
		return mPhoneSkb;
	}

	@Override
	public void resetComposingText() {
	}
}
