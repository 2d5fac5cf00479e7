/*
 * Voice input counts as installed and enabled whenever an activity answers the speech-recognition
 * intent.
 */
package com.google.android.voiceime;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.speech.RecognizerIntent;

/**
 * Stand-in for Google's voice IME trigger library. It is "installed" when an activity answers
 * RecognizerIntent.ACTION_RECOGNIZE_SPEECH, and starting voice recognition starts that activity.
 */
public class VoiceRecognitionTrigger {

	public interface Listener {
		void onVoiceImeEnabledStatusChange();
	}

	private final InputMethodService mService;
	private Listener mListener;

	public VoiceRecognitionTrigger(InputMethodService service) {
		mService = service;
	}

	private Intent recognizeIntent() {
		return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public boolean isInstalled() {
		return !mService.getPackageManager().queryIntentActivities(recognizeIntent(), 0).isEmpty();
	}

	public boolean isEnabled() {
		return isInstalled();
	}

	public void startVoiceRecognition() {
		if (isInstalled())
			mService.startActivity(recognizeIntent());
	}

	public void onStartInputView() {
	}

	public void register(Listener listener) {
		mListener = listener;
		if (mListener != null)
			mListener.onVoiceImeEnabledStatusChange();
	}

	/**
	 * Ignores the context; only the listener is dropped.
	 */
	public void unregister(Context context) {
		mListener = null;
	}
}
