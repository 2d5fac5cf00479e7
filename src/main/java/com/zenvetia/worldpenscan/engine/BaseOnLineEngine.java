/*
 * Queries online translation and dictionary pages over the network and scrapes their answers out
 * of the returned HTML. Each public translate or dictionary call first checks for a connected
 * network. doGoogleTranslate cuts the text into sentence-sized chunks with spliteString, then
 * translates each chunk through googleTranslation and joins the results in order. Both scrapers
 * build a query URL from mOcrLang and mTransLang, fetch it with getWebSearchResult, cut the text
 * between fixed HTML markers and decode entities with htmlStringReplace. A timeout comes back as
 * the internet-disabled title in parentheses, which each scraper detects and returns unchanged.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base of the online query engines such as Google translation<br>
 * Child engines extend this class so the network state is checked before
 * each query
 */
public abstract class BaseOnLineEngine extends BaseEngine {
	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds, so each is 5000 ms.
	 */
	protected static final int NETWORK_CONNECT_TIMEOUT = 5 * 1000;

	private static final String TAG = "BaseOnLineEngine";
	private static final boolean DEBUG = false;

	@Override
	abstract public boolean isSupportLang(String ocrLang, String transLang);

	@Override
	public Bundle doDictionary(String OCRString, Handler handler) {
		// When offline, callers get null and the parent dictionary lookup is never run.
		if (!checkInternetConnection()) {
			return null;
		}
		return super.doDictionary(OCRString, handler);
	}

	@Override
	abstract public String getDictHtml(String word);

	@Override
	public String doTranslate(String OCRString, Handler handler) {
		// When offline, the result is an empty string rather than null, unlike doDictionary.
		if (!checkInternetConnection()) {
			return "";
		}
		return doGoogleTranslate(OCRString);
	}

	@Override
	public String doSentenceTranslate(String OCRString, Handler handler) {
		if (!checkInternetConnection()) {
			return "";
		}
		return doGoogleTranslate(OCRString);
	}

	public boolean checkInternetConnection() {
		ConnectivityManager connMgr;
		connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// There is no active network when the info is null; a network that is not both available
		// and connected also counts as offline.
		if (connMgr.getActiveNetworkInfo() != null
				&& connMgr.getActiveNetworkInfo().isAvailable()
				&& connMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the whole body with its line breaks dropped, because readLine strips them and the
	 * lines are appended directly. A timeout replaces the body with "(" + internet_disable_title +
	 * ")". Any other IOException keeps whatever was read so far, often nothing. The result is
	 * never null.
	 */
	protected StringBuilder getWebSearchResult(String textURLAddress) {
		log("getWebSearchResult(" + textURLAddress + ") start");

		StringBuilder responseString = new StringBuilder();

		HttpURLConnection connection = null;
		BufferedReader reader = null;
		HttpsURLConnection secureConnection = null;
		boolean secure = false;
		
		try {
			URL url = new URL(textURLAddress);
			// Chosen by the URL scheme, so only an https URL is opened as HTTPS.
			if("https".equalsIgnoreCase(url.getProtocol())) {
				secure = true;
			} 

			// Both branches send the same GET with a desktop browser User-Agent and the same
			// timeouts; only the connection type differs.
			if (secure) {
				secureConnection = (HttpsURLConnection) url.openConnection();
				secureConnection.setRequestMethod("GET");
				secureConnection
						.setRequestProperty("User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				secureConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				secureConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				secureConnection.connect();
				
				reader = new BufferedReader(new InputStreamReader(
						secureConnection.getInputStream()));	
			} else {
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection
						.setRequestProperty("User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				connection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				connection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				connection.connect();
				
				reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));	
			}
			
			// read response
			String temp;	
			while ((temp = reader.readLine()) != null) {
				responseString.append(temp);
			}

			reader.close();

		} catch (SocketTimeoutException e1) {
			// Callers search for this title with contains() to tell a timeout apart from page
			// content.
			responseString = new StringBuilder("("
					+ mContext.getString(R.string.internet_disable_title)
					+ ")");
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		log("getWebSearchResult(" + textURLAddress + ") finish");

		return responseString;
	}

	public String doGoogleTranslate(String OCRString) {
		// Each chunk costs one HTTP request, and the translations are concatenated with no
		// separator between them.
		ArrayList<String> returnCodeList = spliteString(OCRString);
		String result = "";
		for (String text : returnCodeList)
			result += googleTranslation(mOcrLang, mTransLang, text);
		return result;
	}

	public String doGoogleDictionary(String OCRString) {
		return googleDictionary(mOcrLang, mTransLang, OCRString);
	}

	public ArrayList<String> spliteString(String str) {
		ArrayList<String> result = new ArrayList<String>();
		String sentences;
		// For Chinese, Japanese and Korean OCR codes, newlines become the ideographic full stop so
		// that they can serve as split points. Other languages turn newlines into spaces.
		if (mOcrLang.indexOf("zh-CN") != -1
				|| mOcrLang.indexOf("zh-TW") != -1
				|| mOcrLang.indexOf("ja") != -1
				|| mOcrLang.indexOf("ko") != -1)
		{
			sentences = str.replaceAll("\n", "。");
		}
		else
		{
			sentences = str.replaceAll("\n", " ");
		} 

		// Worked example: 45 characters with a '.' at index 9. The window [0,20) finds the '.', so
		// [0,10) is added and the next window is [10,30). That window has no stop, so it widens to
		// [10,50). The loop then ends, and [10,45) is added after it.
		int i = 0, step = 20;
		i += step;
		int startpos = 0;
		while (i < sentences.length()) {
			String temp = new String(sentences.substring(startpos, i)
					.toCharArray());
			// A '。' is always preferred, even when it comes after a '.'; a '.' is used only when
			// the window has no '。'.
			int splitePos = temp.indexOf('。');
			if (splitePos == -1) {
				splitePos = temp.indexOf('.');
			}
			if (splitePos != -1) {
				temp = new String(sentences.substring(startpos,
						startpos + splitePos + 1).toCharArray());
				result.add(temp);
				startpos += splitePos + 1;
				i = startpos + step;
			} else {
				i += step;
			}
		}
		// This test always holds once the loop exits, so the rest of the text from startpos is
		// always added. An empty input yields one empty string.
		if (i >= sentences.length())
			result.add(new String(sentences.substring(startpos,
					sentences.length()).toCharArray()));
	
		for (String string_next : result) {
			log("spliteString result:" + string_next);
		}

		return result;
	}

	protected String googleDictionary(String ocrLang, String transLang,
			String text) {
		
		// An OCR code with a layout suffix loses it: "zh-TW-Hor" becomes "zh-TW" and "ja-Ver"
		// becomes "ja".
		if (ocrLang.indexOf("Hor") != -1 || ocrLang.indexOf("Ver") != -1) {
			int index = ocrLang.lastIndexOf("-");
			ocrLang = new String(ocrLang.substring(0, index).toCharArray());
		}
		
		String webAddress = "https://translate.google.com/m?hl=" + transLang
				+ "&sl=" + ocrLang + "&tl=" + transLang + "&ie=UTF-8" + "&q="
				+ URLEncoder.encode(text);
		StringBuilder sb = getWebSearchResult(webAddress);
		String mResult = "";

		if (sb.toString().contains(
				mContext.getString(R.string.internet_disable_title))) {
			return sb.toString();
		}

		// The result is the text between the t0 div's opening tag and the next "<form action=". If
		// either marker is missing, the empty string is returned.
		int startPos = sb.indexOf("<div dir=\"ltr\" class=\"t0\">", 0);
		if(startPos == -1) {
			return mResult;
		}
		int endPos = sb.indexOf("<form action=", startPos);
		if(endPos == -1) {
			return mResult;
		}
		mResult += String.valueOf(htmlStringReplace(
				new String(sb.substring(startPos + "<div dir=\"ltr\" class=\"t0\">".length(), endPos)
						.toCharArray())).toCharArray());
		return mResult;
	}

	
	protected String googleTranslation(String ocrLang, String transLang, String text) {

		if(ocrLang.indexOf("Hor") != -1|| ocrLang.indexOf("Ver") != -1){
			int index = ocrLang.lastIndexOf("-");
			ocrLang = new String(ocrLang.substring(0, index).toCharArray());
		}
        
		String webAddress = "";	
		String countryCode =Utility.convertIDToCode();
	
		// A country code of "CN" sends the request to the google.cn host over plain HTTP. Every
		// other code uses google.com over HTTPS.
		if (countryCode.equals("CN")){
		
        webAddress = "http://translate.google.cn/?hl=" + transLang
				+ "&oe=UTF8" + "&sl=" + ocrLang + "&tl=" + transLang + "&q="
				+ URLEncoder.encode(text);
		}else{
		webAddress = "https://translate.google.com/?hl=" + transLang
				+ "&oe=UTF8" + "&sl=" + ocrLang + "&tl=" + transLang + "&q="
				+ URLEncoder.encode(text);
		}
		
		
		StringBuilder sb = getWebSearchResult(webAddress);
		String mResult = "";
		if (sb.toString().contains(
				mContext.getString(R.string.internet_disable_title))) {
			return sb.toString();
		}

		// Collects the inner text of each span in order, moving i past each "</span>". Title spans
		// are tried first, and a result_box span is used only when no title span remains after i.
		// For example, two title spans holding "Hello" and " world" give "Hello world".
		int i = 0, startPos = -1, endPos = -1;
		while (i < sb.length()) {
			startPos = sb.indexOf("<span title=", i);
			if(startPos == -1){
				startPos = sb.indexOf("<span id=result_box", i);
				
				if(startPos == -1){
					break;
				}
			}
			if(startPos != -1){
				// Moves to the '>' that closes the opening tag, so the span text starts one
				// character later.
				startPos = sb.indexOf(">", startPos);
			}else{
				startPos = sb.indexOf(">", startPos);
			}

			if(startPos == -1){
				break;
			}
			endPos = sb.indexOf("</span>", startPos);

			if(endPos == -1){
				break;
			}

			mResult += String.valueOf(htmlStringReplace(
					new String(sb.substring(startPos + 1, endPos)
							.toCharArray())).toCharArray());

			i = endPos + "</span>".length();
		}
		return mResult;
	}
	
	public static String htmlStringReplace(String target) {
		String returnString = "";

		// "&amp;" is replaced after the other entities, so "&amp;lt;" becomes "&lt;" and not "<".
		returnString = target.replace("&quot;", "\"");
		returnString = returnString.replace("&apos;", "'");
		returnString = returnString.replace("&#39;", "'");
		
		returnString = returnString.replace("&quot;", "\"");
		// Because "&amp;" is decoded before "&lt;" and "&gt;", "&amp;lt;" becomes "&lt;" here and
		// then "<" on the next line.
		returnString = returnString.replace("&amp;", "&");
		returnString = returnString.replace("&lt;", "<");
		returnString = returnString.replace("&gt;", ">");
		returnString = returnString.replace("&nbsp;", " ");
		return returnString;
	}

	public static String[] getSupportOcrLangs(int mode) {
		// Both modes return the same 33 codes. zh-TW, zh-CN and ja each appear twice, once with
		// -Hor and once with -Ver.
		if (mode == 0) {
			return new String[] { "en", "fr","de", "it", "es", 
					"pt","nl",	"zh-TW-Hor", "zh-TW-Ver", "zh-CN-Hor", "zh-CN-Ver", "ja-Hor", 
					"ja-Ver", "ko", "sv", "no", "da", "fi", "cs", "hu", "pl", "ro", "sk", "id", 
					"ru", "ar", "vi", "hr", "sl", "el", "tr", "th", "ms"};
		
		} else {
			return new String[] { "en", "fr", "de", "it", "es", 
					"pt", "nl", "zh-TW-Hor", "zh-TW-Ver", "zh-CN-Hor", "zh-CN-Ver", "ja-Hor", 
					"ja-Ver", "ko", "sv", "no", "da", "fi", "cs", "hu", "pl", "ro", "sk", "id", 
					"ru", "ar", "vi", "hr", "sl", "el", "tr", "th", "ms"};
		}
	}

	/**
	 * Languages supported in Google translation<br>
	 * Outside mode 0, languages contained in the OCR language are left out
	 */
	public static String[] getSupportTransLangs(int mode, String OcrLang) {
		String[] result;
		if (mode == 0)
			result = new String[] { "zh-TW", "zh-CN","ja", "ko", "en", "fr", "de", 
					"it", "es", "pt", "no", "fi", "cs", "sv","af", "sq", "ar", "hy", "az", "eu", "be",
					"bn", "bg", "ca", "hr", "da", "nl", "et", "tl", "gl", "ka", "el", "gu", "ht", 
					"iw", "hi", "hu", "is", "id", "ga", "kn", "la", "lv", "lt", "mk", "ms", 
					"ml", "mt", "mr", "fa", "pl", "ro", "ru", "sr", "sk", "sl", "sw", "ta", "te",
					"th", "tr", "uk", "ur", "vi", "cy", "yi", "eo", "jw", "km", "lo", "bs", "ceb", 
					"hmn", "mi", "ne", "ig", "su", "ny", "zu", "kk", "pa", "uz", "so", "mg", "tg", 
					"st", "mn", "ha", "my", "si", "yo"};
		else
			result = new String[] { "zh-TW", "zh-CN","ja", "ko", "en", "fr", "de", 
					"it", "es", "pt","no", "fi", "cs", "sv","af", "sq", "ar", "hy", "az", "eu", "be",
					"bn", "bg", "ca", "hr", "da", "nl", "et", "tl", "gl", "ka", "el", "gu", "ht", 
					"iw", "hi", "hu", "is", "id", "ga", "kn", "la", "lv", "lt", "mk", "ms", 
					"ml", "mt", "mr", "fa", "pl", "ro", "ru", "sr", "sk", "sl", "sw", "ta", "te",
					"th", "tr", "uk", "ur", "vi", "cy", "yi", "eo", "jw", "km", "lo", "bs", "ceb", 
					"hmn", "mi", "ne", "ig", "su", "ny", "zu", "kk", "pa", "uz", "so", "mg", "tg", 
					"st", "mn", "ha", "my", "si", "yo"};

		// newResult keeps the full length, so each skipped code leaves one null slot at the end.
		// For example, mode 1 with "zh-TW-Hor" drops only "zh-TW", which leaves the last slot
		// null.
		String[] newResult = new String[result.length];		
		int count = 0;
		
		for(String oldResult:result){
		  // The test is containment, not equality, so a suffixed OCR code such as "ja-Hor" still
		  // removes "ja" outside mode 0.
		  if( OcrLang.contains(oldResult) && mode != 0)
				continue;
		  newResult[count] = oldResult;
		  count++;
		}
		return newResult;
	}

	@SuppressWarnings("unused")
	private static void log(String msg) {
		// DEBUG is false, so no message is ever written.
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
