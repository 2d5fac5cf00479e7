/*
 * Sets its dictionary title and footer from resources, then supports only language pairs with
 * English on one side. Its dictionary HTML comes through the inherited Google dictionary scraper.
 * searchBingDic fetches a dictionary page, retries empty responses and URL-decodes the text
 * embedded in the page's script.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenvetia.worldpenscan.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Query by using Bing dictionary
 * 
 */
public class BingEngine extends BaseOnLineEngine {

	private final String TAG = "BingEngine";

	private static final boolean DEBUG = false;

	public BingEngine() {
		super();
	}

	@Override
	public void init(Context context, String ocrLanguage, String transLanguage) {
		mDictTitle = context.getResources().getStringArray(
				R.array.lang_dictionary_list)[0];
		mFooterString = context.getText(R.string.dictionary_support_by_bing)
				.toString();

		super.init(context, ocrLanguage, transLanguage);
	}

	@Override
	public boolean isSupportLang(String OCRLang, String transLang) {
		// Null or empty codes are rejected before any comparison is made.
		if (OCRLang == null || OCRLang.length() <= 0 || transLang == null
				|| transLang.length() <= 0) {
			return false;
		}
		// English may translate into one of these targets, or one of these sources may translate
		// into English. Arabic counts only on API 11 or later. Sources match zh-TW and zh-CN by
		// contains but the rest by equals, so ("zh-CN-Ver", "en") is supported while ("ja-Hor",
		// "en") is not.
		if (transLang.equals("zh-TW") || transLang.equals("zh-CN")
				|| transLang.equals("ja") || transLang.equals("ko")
				|| transLang.equals("fr") || transLang.equals("de")
				|| transLang.equals("it") || transLang.equals("es")
				|| transLang.equals("vi")
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && transLang.equals("ar"))) {
			if (OCRLang.equals("en")) {
				return true;
			}
		} else if (OCRLang.contains("zh-TW") || OCRLang.contains("zh-CN")
				|| OCRLang.equals("ja") || OCRLang.equals("ko")
				|| OCRLang.equals("fr") || OCRLang.equals("de")
				|| OCRLang.equals("it") || OCRLang.equals("es") || OCRLang.equals("vi")
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && OCRLang.equals("ar"))) {
			if (transLang.equals("en")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDictHtml(String word) {
		// The HTML comes from the inherited Google scraper, not from searchBingDic.
		return doGoogleDictionary(word);
	}

	private String searchBingDic(String OCRLang) {
		String transLang = mTransLang;
		String orglang = mOcrLang;
		// Chinese codes become zh-CHT and zh-CHS, and because of contains, "zh-TW-Hor" also maps
		// to zh-CHT. Other codes pass through unchanged, including any -Hor or -Ver suffix.
		if (mTransLang.indexOf("zh-TW") != -1) {
			transLang = "zh-CHT";
		} else if (mTransLang.indexOf("zh-CN") != -1) {
			transLang = "zh-CHS";
		}

		if (mOcrLang.indexOf("zh-TW") != -1) {
			orglang = "zh-CHT";
		} else if (mOcrLang.indexOf("zh-CN") != -1) {
			orglang = "zh-CHS";
		}

		// The OCRLang argument is sent as the text to look up.
		String webAddress = "http://www.microsofttranslator.com/dictionary.ashx?text="
				+ URLEncoder.encode(OCRLang) + "&from=" + orglang + "&to=" + transLang;

		StringBuilder sb = getWebSearchResult(webAddress);

		if (sb.toString().contains(
				mContext.getString(R.string.internet_disable_title))) {
			return sb.toString();
		}

		int loopCount = 0;
		// An empty body is fetched again up to three more times. The first non-empty body ends the
		// loop, and the third refetch is kept even if it is empty.
		while (loopCount < 3) {
			if (sb.length() == 0) {
				sb = getWebSearchResult(webAddress);
			} else {
				loopCount = 3;
			}
			loopCount++;
		}

		String start = "(decodeURIComponent(\"";
		String end = "\"));";

		// The result is the URL-decoded text between the first decodeURIComponent opening and the
		// first closing "\"));" in the page. If either marker is missing, "" is returned.
		int startPos = sb.indexOf(start);
		if (DEBUG)
			log("startPos: " + startPos);
		if (startPos == -1) { // if no definition for the word
			return "";
		}
		int endPos = sb.indexOf(end);
		if (DEBUG)
			log("endPos: " + endPos);
		if (endPos == -1) {
			return "";
		}

		String result = URLDecoder.decode(new String(sb.substring(startPos + start.length(), endPos)
				.toCharArray()));
		return result;
	}

	private void log(String msg) {
		if (DEBUG)
			Log.d(TAG, msg);
	}
}
