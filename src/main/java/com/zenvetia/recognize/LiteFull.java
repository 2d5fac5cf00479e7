/*
 * Lets the host decide whether a capped screen goes on or closes, given the counter, a reply
 * handler and the activity.
 */
package com.zenvetia.recognize;

import android.app.Activity;
import android.os.Handler;

/**
 * The host's answer when the lite version's add limit is reached (Recognize.setLiteFullListener).
 * It may answer on the handler with RecognizeContentPref.LiteVersionCallBackID and a Boolean:
 * true lifts the limit (full version), false closes the screen.
 */
public interface LiteFull {
	void onLiteFull(int aLiteCounter, Handler aHandler, Activity aActivity);
}
