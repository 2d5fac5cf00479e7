/*
 * Static helpers for the input method service. They read the device configuration (locale,
 * orientation, density) and gate the lite version's recognitions through a count kept by Settings.
 * Several calls pass straight through to the app-wide utility class. Text is converted between
 * Java strings and the handwriting engine's private-use codes through JNISDK_HWR. Apart from the
 * mCopyToEnable flag and the public crash-file path, they hold no state, so the calls need no
 * particular order.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.widget.PopupWindow;

import com.zenvetia.ime.hwr.JNISDK_HWR;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the input method: environment and orientation, the lite version's evaluation
 * count, the handwriting engine's PUA code conversion and small view helpers.
 */
public class Utility {
	/** A crash report file that waits for the storage permission to be removed. */
	public static String mWaitRemoveCrashFile = null;
	/**
	 * Process-wide flag that starts false and only setCopyToEnable changes it; it stays as last
	 * set until changed again.
	 */
	private static boolean mCopyToEnable = false;

	public static boolean isJapanEnv(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// True if either the country or the language points to Japan, so ja_US and en_JP both
		// count; the comparisons ignore case.
		return "JP".equalsIgnoreCase(locale.getCountry()) || "ja".equalsIgnoreCase(locale.getLanguage());
	}

	public static boolean isPortrait(Context context) {
		// Any orientation other than landscape, including undefined or square, counts as portrait,
		// so isPortrait and isLandscape always disagree.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static String getAPPName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static boolean isLiteVersion(Context context) {
		return Const.isLiteVersion;
	}

	/** The input method that comes with the pen app has every function. */
	public static boolean isAllFunctionsEnabled(Context context) {
		// The package name is lowercased and searched for the constant as a substring, so any
		// package containing it matches.
		return context.getPackageName().toLowerCase().contains(Const.FREEWRITER_WORLDPENSCAN_PACKAGE);
	}

	/** True while the lite version has recognitions left. */
	public static boolean allowEvaluation(Context context) {
		// The full version always passes; the lite version passes only while the stored count is
		// strictly below the limit.
		return !Const.isLiteVersion || Settings.getEvaluationCount(context) < Const.LITE_VERSION_LIMITATION;
	}

	/**
	 * Counts one recognition of the lite version. False when none is left (the caller then
	 * recognizes no ink).
	 */
	public static boolean updateEvaluationCount(Context context) {
		// The full version and the all-functions package never touch the count.
		if (!Const.isLiteVersion || isAllFunctionsEnabled(context))
			return true;
		if (!allowEvaluation(context)) {
			// Only the input method service itself is told that the evaluation has ended; any
			// other context just gets false.
			if (context instanceof FreeWriterIme)
				((FreeWriterIme) context).EvaluationEnd();
			return false;
		}
		// The count is updated through Settings only on this allowed path, before true is
		// returned.
		Settings.setEvaluationCount(context, 1);
		return true;
	}

	/** True on the first run after an install or update (the app's record of the version). */
	public static boolean needReplaceFiles(Context context) {
		return com.zenvetia.worldpenscan.utility.Utility.needReplaceFiles(context);
	}

	/** Whether Manager copies the core files again over existing ones. */
	public static void setCopyToEnable(boolean enable) {
		mCopyToEnable = enable;
	}

	public static boolean getCopyToEnable() {
		return mCopyToEnable;
	}

	public static void clearCrashLabel(Context context, String crashFile) {
		// A null path does nothing; File.delete returns false for a missing file, and that result
		// is ignored.
		if (crashFile != null)
			new File(crashFile).delete();
	}

	public static void dismissPopupWindow(PopupWindow popupWindow) {
		// Null and already hidden windows are skipped, so this can be called at any time.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	/** Date of the build, yyyyMMdd (the app's record). */
	public static String getBuildTime(Context context) {
		return com.zenvetia.worldpenscan.utility.Utility.getBuildDate();
	}

	public static String getBuildYear(Context context) {
		return com.zenvetia.worldpenscan.utility.Utility.getBuildYear(context);
	}

	public static void unbindDrawables(android.view.View view) {
		com.zenvetia.worldpenscan.utility.Utility.unbindDrawables(view);
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		// True when at least one activity resolves the intent; the query uses no extra match
		// flags.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** Height of a long-press preview above a key: twice the key, 1.5 times on low-density portrait. */
	public static int getPreviewHeightDeviceDensityDpi(Context context, PenKeyboard.Key key) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// DENSITY_MEDIUM is 160 dpi. A 40 px key on a 120 dpi portrait screen gets 60, and a 45 px
		// key gets 67 because the cast truncates 67.5. In landscape, or at 160 dpi and up, the key
		// gets twice its height.
		if (dm.densityDpi < DisplayMetrics.DENSITY_MEDIUM && isPortrait(context))
			return (int) (key.height * 1.5);
		return key.height * 2;
	}

	/**
	 * Asks the speech recognizer for its language details; the receiver gets the answer with
	 * resultCode as its initial code.
	 */
	public static void offlineSpeechRecognitionDataExist(Context context, String language, int resultCode,
			BroadcastReceiver receiver) {
		Intent intent = RecognizerIntent.getVoiceDetailsIntent(context);
		// getVoiceDetailsIntent returns null when no recognizer names a details receiver; the bare
		// action is then broadcast instead.
		if (intent == null)
			intent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
		// With no language the extra is left out, and the recognizer reports on its default.
		if (language != null && !language.isEmpty())
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		// Ordered broadcast with no permission, the default handler and no initial data or extras;
		// receiver runs last and sees resultCode as changed by earlier receivers.
		context.sendOrderedBroadcast(intent, null, receiver, null, resultCode, null, null);
	}

	/**
	 * With the PUA converter on, turns the engine's private-use codes into the characters they
	 * stand for (surrogate pairs where needed); otherwise returns the text as it is.
	 */
	public static char[] convertUTF16toUTF32(char[] source, boolean isPUAConverter) {
		if (!isPUAConverter || source == null)
			return source;
		// The cast to short keeps all 16 bits of each char; out gets one code point per input
		// unit.
		short[] in = new short[source.length];
		int[] out = new int[source.length];
		for (int i = 0; i < source.length; i++)
			in[i] = (short) source[i];
		JNISDK_HWR.HWRConvertUTF16_2_UTF32(in, out, source.length);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length; i++)
			sb.appendCodePoint(out[i]);
		return sb.toString().toCharArray();
	}

	/** The reverse of convertUTF16toUTF32: characters to the engine's private-use codes. */
	public static String convertUTF32toUTF16(String source, boolean isPUAConverter) {
		if (!isPUAConverter || source == null)
			return source;
		// Counts code points, not chars: a surrogate pair counts once, so in and out have one slot
		// per character.
		int count = source.codePointCount(0, source.length());
		int[] in = source.codePoints().toArray();
		short[] out = new short[count];
		JNISDK_HWR.HWRConvertUTF32_2_UTF16(in, out, count);
		StringBuilder sb = new StringBuilder();
		for (short s : out)
			sb.append((char) s);
		return sb.toString();
	}
}
