/*
 * Looks up a word or phrase through an online translation endpoint and turns its JSON reply into
 * HTML for display. A dictionary call first checks the language pair, then builds a query URL,
 * fetches the reply and hands it to the inner parser. The parser fills a plain translation string
 * and an HTML dictionary fragment. Those results go through two static fields, which the caller
 * reads right after the lookup returns, so the lookup must come first. The fragment is then placed
 * into header and body templates read from the app assets. Translation calls skip the HTML step
 * and join the plain translations of each piece of the input.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zenvetia.worldpenscan.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online engine that fills the base engine's dictionary and translation hooks. It keeps the
 * language pair in the inherited mOcrLang and mTransLang fields and caches its HTML templates
 * after their first use.
 */
public class BaiDuEngine extends BaseOnLineEngine {
	private static final String TAG = "BaiDuEngine";
	private static final boolean DEBUG = true;

	/**
	 * Asset file names for the page header and the dictionary body template; init assigns both
	 * before the first combineHtmls call reads them.
	 */
	protected String mHeaderPath;
	protected String mDictBodyPath;
	private String mBodyPath = "Body.html";
	private String mFootPath = "Footer.html";
	/**
	 * Static, so the latest lookup result is shared by every instance. searchBaiDu writes both
	 * fields, and doDictionary and doTranslate set them to null before a lookup and read them
	 * right after it.
	 */
	private static String mDictionaryString = "";
	private static String mTranslatedString = "";

	/**
	 * Template caches stay null until combineHtmls loads them from assets, so each asset is read
	 * at most once per instance unless its read yields null.
	 */
	private String mHeaderHtml = null;
	private String mDictBodyHtml = null;
	private String mBodyHtml = null;
	private String mFootHtml = null;
	private Context mContext;

	/**
	 * Stores the language pair, the dictionary title and the context first, and sets the footer to
	 * an empty string so that combineHtmls does not load the footer asset. Only after that does it
	 * call the base init.
	 */
	@Override
	public void init(Context context, String fromLang, String toLang) {
		setCurrentLang(fromLang, toLang);

		// The title is taken from a fixed position in the shared dictionary-name string array, so
		// reordering that array changes the heading shown above results.
		mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[5];
		mContext = context;
		mHeaderPath = "Header_Baidu.html";
		mDictBodyPath = "BodyDictionary_Baidu.html";
		mFooterString = "";
		super.init(context, fromLang, toLang);
	}

	/**
	 * The source code is matched with contains, so OCR variants such as "ja-Hor" or "zh-CN-Ver"
	 * are accepted. The only exception is "zh-TW", which must match exactly. The target must match
	 * exactly, and "th" is accepted only as a target.
	 */
	@Override
	public boolean isSupportLang(String baseLang, String newLang) {
		log("BaiDuEngine : isSupportLang");
		if (baseLang.contains("ja") || baseLang.equals("zh-TW")
				|| baseLang.contains("zh-CN") || baseLang.contains("en")
				|| baseLang.contains("ar") || baseLang.contains("ru")
				|| baseLang.contains("es") || baseLang.contains("ko")
				|| baseLang.contains("fr") || baseLang.contains("pt")
				|| baseLang.contains("de") || baseLang.contains("it")
				|| baseLang.contains("el") || baseLang.contains("nl")) {
			
			if (newLang.equals("ja") || newLang.equals("zh-TW")
					|| newLang.equals("zh-CN") || newLang.equals("en")
					|| newLang.equals("ar") || newLang.equals("ru")
					|| newLang.equals("es") || newLang.equals("ko")
					|| newLang.equals("fr") || newLang.equals("th")
					|| newLang.equals("pt") || newLang.equals("de")
					|| newLang.equals("it") || newLang.equals("el")
					|| newLang.equals("nl")) {

				// Rejects a pair whose target is part of the source code. For example, "zh-CN-Hor"
				// to "zh-CN" returns false, while "en" to "th" reaches the true branch below.
				if(baseLang.contains(newLang)) {
					return false;
				}
				
				log("ocrLang = " + baseLang + " transLang = " + newLang);
				
				return true;
			}
		}
		return false;
	}

	/**
	 * Engine type 0 offers five OCR codes (English, Chinese and Japanese, with horizontal and
	 * vertical variants). Any other type offers all fifteen codes.
	 */
	public static String[] getSupportOcrLangs(int engineType) {
		if (engineType == 0) {
			return new String[] { "en", "zh-CN-Hor", "zh-CN-Ver",
				"ja-Hor", "ja-Ver" };
		} else {
			return new String[] { "en", "zh-CN-Hor", "zh-CN-Ver",
				"ja-Hor", "ja-Ver", "ar", "de", "ru", "fr", "ko",
				"pt", "es", "it", "el", "nl" };
		}	
	}

	/**
	 * For type 0, the targets depend on the source: "en" gives three targets, any code containing
	 * "ja" gives only "en", and any code containing "zh-CN" gives "en" and "th". Any other type
	 * starts from the full fourteen-code list.
	 */
	public static String[] getSupportTransLangs(int engineType, String baseLang) {

		String[] resultLangs = null;
		
		if (engineType == 0) {
			if (baseLang.equals("en") == true) {
				resultLangs = new String[] { "zh-CN", "ja", "th" };
			} else if (baseLang.indexOf("ja") != -1) {
				resultLangs = new String[] { "en" };
			} else if (baseLang.indexOf("zh-CN") != -1) {
				log("百度字典 : 選擇中英/中泰 : 發現字串 index = " + baseLang.indexOf("zh-CN"));
				resultLangs = new String[] { "en", "th" };
			}
		} else {
			resultLangs = new String[] { "en", "zh-CN", "fr", "ja", "th", "el",
					"ar", "ko", "it", "de", "nl", "ru", "pt", "es" };
		}
		
		// The output array keeps the length of the candidate list. When entries are filtered out,
		// the remaining slots at the end stay null. For example, with type 1 and "fr", thirteen
		// codes are filled and one null follows.
		String[] retLangs = new String[resultLangs.length];
		int cnt = 0;
		for (String lang : resultLangs) {
			// For type 0, nothing is filtered. For other types, a code contained in the source is
			// dropped, so "zh-CN-Hor" loses "zh-CN".
			if ((baseLang.contains(lang) == false) || (engineType == 0)) { // 翻譯環境下無法過濾
				retLangs[cnt++] = lang; //過濾(不要)原文語言
			}
		}		
		return retLangs;
	}

	/**
	 * Delegates to the network lookup. Besides the returned dictionary HTML, this call updates the
	 * static result fields as a side effect.
	 */
	@Override
	public String getDictHtml(String key) {
		return getDictByLang(key);
	}

	/**
	 * Reads a whole asset into a string. Any read or open error is swallowed, so the caller gets
	 * whatever text was read before the failure, or an empty string if the file could not be
	 * opened.
	 */
	private String initFile(String filePath) {
		log("initFile = " + filePath);
		AssetManager am = mContext.getAssets();

		InputStreamReader isr;
		String output = "";
		try {
			isr = new InputStreamReader(am.open(filePath));
			BufferedReader br = new BufferedReader(isr);
			// Reads in blocks of up to 65536 chars. Only the first len chars of each block are
			// appended, because a short last read leaves stale chars from the previous block in
			// the buffer.
			char[] inputBuffer = new char[65536];

			if (br != null) {
				int len;
				while ((len = br.read(inputBuffer)) != -1) {
					log("len = " + len);
					String tmp = String.copyValueOf(inputBuffer);
					char[] chars = tmp.substring(0, len).toCharArray();
					tmp = String.copyValueOf(chars);
					log("tmp length = " + tmp.length());

					output += tmp;
				}
				br.close();
			}
			log("output = " + output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}

		// Turns "%@" placeholders into Java format specifiers, so that "<h3>%@</h3>" becomes
		// "<h3>%s</h3>" and the template can be passed to String.format.
		output = output.replaceAll("%@", "%s");

		return output;
	}

	/**
	 * Builds the final page from the header template, a body made from the dictionary template,
	 * and the footer cache. The footer cache is set to an empty string here, so it adds nothing.
	 */
	@Override
	protected String combineHtmls(String key, String translation, String dict) {
		log("trans = " + translation);
		if (mBodyHtml == null) {
			mBodyHtml = initFile(mBodyPath);
		}
		log("mBodyHtml = " + mBodyHtml);

		// init sets mFooterString to an empty string, so this asset read only happens if something
		// sets the field to null again.
		if (mFooterString == null) {
			mFooterString = initFile(mFootPath);
		}

		if (mDictBodyHtml == null) {
			mDictBodyHtml = initFile(mDictBodyPath);
		}
		log("mDictBodyHtml = " + mDictBodyHtml);

		if (mHeaderHtml == null) {
			mHeaderHtml = initFile(mHeaderPath);
		}

		if (mFootHtml == null) {
			mFootHtml = "";
		}

		String keyString = "";
		// Removes every "%s" from the header. Because the result is stored back into the cache,
		// later calls find no placeholder left, and the key is never shown in the header.
		mHeaderHtml = mHeaderHtml.replaceAll("%s", keyString);
		String footer = mFootHtml;

		String content = escapeHtml(translation);
		// Content is chosen in priority order: non-empty dictionary HTML is used as is; otherwise
		// the translation is used after HTML escaping. If the translation is null or empty, a
		// parenthesised "no result" message is used instead.
		if ((dict != null) && (dict.length() != 0)) {
			content = dict;
		} else if ((translation == null) || (translation.length() == 0)) {
			content = "(" + mContext.getString(R.string.translation_no_result)
					+ ")";
		}
		// The dictionary body template must hold exactly two "%s" slots, filled in order with the
		// title and the content.
		String body = String.format(mDictBodyHtml, mDictTitle, content);
		String newHtml = new String(mHeaderHtml + body + footer);
		return newHtml;

	}

	/**
	 * Stores the language pair in the inherited fields, then passes the key on to the two-argument
	 * overload, which reads those fields.
	 */
	@Override
	public Bundle doDictionary(String data, String dataLang, String transLang, Handler aHandler) {
		mOcrLang = dataLang;
		mTransLang = transLang;

		// Only one trailing space is removed. For example "cat  " becomes "cat ". An empty string
		// is left as it is.
		if (data.endsWith(" ")) {
			data = data.substring(0, data.length() - 1);
		}

		// Copies the string; the overload below strips one more trailing space, so "cat  " reaches
		// the lookup as "cat".
		String newKey = new String(data);
		log("newKey = '" + newKey + "'");

		return this.doDictionary(newKey, aHandler);
	}
	
	/**
	 * Runs a dictionary lookup and packages the result into a Bundle with the keys "data",
	 * "dataLang", "trans", "transLang" and "newHtml". An unsupported language pair skips the
	 * network and still returns a page showing the "no result" message.
	 */
	@Override
	public Bundle doDictionary(String key, Handler aHandler) {

		// Cleared first so that, when the language check fails, no result from an earlier lookup
		// is read back below.
		mTranslatedString = null;
		mDictionaryString = null;
		String dict = "";
		String newKey = new String(key);
		if (key.endsWith(" ")) {
			newKey = newKey.substring(0, key.length() - 1);
		}
		log("newKey = '" + newKey + "'");

		String translation = "";
		// 底下判斷語言是否一樣且有支援
		log("enter1");
		// getDictHtml must run before mTranslatedString is read, because the lookup is what fills
		// that field. The returned value becomes the dictionary HTML.
		if (isSupportLang(mOcrLang, mTransLang)) {
			dict = getDictHtml(newKey);
			translation = mTranslatedString;
			log("百度字典結果 = " + translation);
		}

		// A null or empty translation becomes a parenthesised "no result" text. As a result, the
		// "trans" entry in the Bundle is never empty.
		if ((translation == null) || (translation.length() == 0)) {
			translation = "("
					+ mContext.getString(R.string.translation_no_result) + ")";
		}
		String newHtml = combineHtmls(newKey, translation, dict);

		Bundle bundle = new Bundle();
		// Stores the key as it was passed in. The one-space trim applies only to the lookup and
		// the HTML.
		bundle.putString("data", key);
		bundle.putString("dataLang", mOcrLang);
		bundle.putString("trans", translation);
		bundle.putString("transLang", mTransLang);
		bundle.putString("newHtml", newHtml);

		return bundle;
	}

	/**
	 * Returns null when there is no connection. Otherwise, it splits the input with spliteString,
	 * looks up each piece in order, and concatenates the translations with no separator.
	 */
	@Override
	public String doTranslate(String key, Handler aHandler) {

		mTranslatedString = null;
		mDictionaryString = null;

		if (!checkInternetConnection()) {
			log("no network detected");
			return null;
		}

		ArrayList<String> keyArray = spliteString(key);
		String final_translation = "";

		// Each pass overwrites the static result fields. The translation is therefore copied out
		// right after its own lookup, before the next piece replaces it.
		for (String newKey : keyArray) {
			getDictHtml(newKey);
			String translation = mTranslatedString;

			final_translation += (translation);
		}

		log("百度翻譯結果 = " + final_translation);

		return final_translation;
	}

	/**
	 * Sentences use the same piecewise path as doTranslate; the handler argument is not used by
	 * that path.
	 */
	@Override
	public String doSentenceTranslate(String key,final Handler aHandler) {
		return doTranslate(key, aHandler);
	}

	/**
	 * Only stores the pair. Language support is checked later, when a lookup is done, by
	 * isSupportLang.
	 */
	private void setCurrentLang(String baseLang, String newLang) {
		log("setCurrentLang : ocrLang = " + baseLang + ", transLang = "
				+ newLang);
		mOcrLang = baseLang;
		mTransLang = newLang;
	}

	private String getDictByLang(String key) {// interpret
		String output = "";
		output = searchBaiDu(key);
		return output;
	}

	/**
	 * Turns app codes into the codes used in the query URL. For example, "ja-Ver" becomes "jp",
	 * "zh-TW-Hor" becomes "zh", "ar" becomes "ara", "es" becomes "spa", "ko" becomes "kor" and
	 * "fr" becomes "fra". Codes with no branch, such as "el" or "nl", pass through unchanged, as
	 * do the branches that map a code to itself.
	 */
	public static String MappingLangForEngine(String lang_type) {

		String output = lang_type;

		if (lang_type.equals("ja") || lang_type.equals("ja-Hor")
				|| lang_type.equals("ja-Ver") || lang_type.equals("ja")) {
			output = "jp";
		} else if (lang_type.equals("zh-TW")
				|| lang_type.equals("zh-TW-Hor")
				|| lang_type.equals("zh-TW-Ver")
				|| lang_type.equals("zh-TW") || lang_type.equals("zh-CN")
				|| lang_type.equals("zh-CN-Hor")
				|| lang_type.equals("zh-CN-Ver") || lang_type.equals("zh-CN")) {
			output = "zh";
		} else if (lang_type.equals("ar") || lang_type.equals("ar")) {
			output = "ara";
		} else if (lang_type.equals("es") || lang_type.equals("es")) {
			output = "spa";
		} else if (lang_type.equals("ko") || lang_type.equals("ko")) {
			output = "kor";
		} else if (lang_type.equals("fr") || lang_type.equals("fr")) {
			output = "fra";
		} else if (lang_type.equals("ru") || lang_type.equals("ru")) {
			output = "ru";
		} else if (lang_type.equals("de") || lang_type.equals("de")) {
			output = "de";
		} else if (lang_type.equals("pt") || lang_type.equals("pt")) {
			output = "pt";
		} else if (lang_type.equals("it") || lang_type.equals("it")) {
			output = "it";
		} else if (lang_type.equals("en") || lang_type.equals("en")) {
			output = "en";
		} else if (lang_type.equals("th")) {
			output = "th";
		}

		log("input lang = " + lang_type + " mapping to " + output);
		return output;

	}

	/**
	 * Performs one lookup. It returns null for a null or empty key, returns the raw reply when the
	 * reply shows no network, and otherwise returns the parsed dictionary HTML. It stores both
	 * results in the static fields as it goes.
	 */
	private String searchBaiDu(String key) {
		// http://fanyi.baidu.com/v2transapi?from=en&to=ja&query=hello&translatetype=realtime
		if (key == null || key.length() == 0) {
			return null;
		}

		// Builds a GET query from the mapped source and target codes and the URL-encoded key. For
		// example, "en" to "ja" for "hello" gives from=en, to=jp and query=hello.
		String urlstring = "http://fanyi.baidu.com/v2transapi?from="
				+ MappingLangForEngine(mOcrLang)
				+ "&to="
				+ MappingLangForEngine(mTransLang) + "&query="
				+ URLEncoder.encode(key) + "&translatetype=realtime";

		log("searchBaiDu urlstring..... " + urlstring);
		StringBuilder strHtml = getWebSearchResult(urlstring);
		String StrHtml = strHtml.toString();
		String noInternet = "";
		if (mContext != null) {
			noInternet = mContext.getString(R.string.internet_disable_title);
		} else {
			log("mContext == null?!");
		}
		log("noInternet = " + noInternet);
		log("StrHtml = " + StrHtml);
		// The reply is checked for the localized "internet disabled" title. In that case both
		// results become that title in parentheses, and the raw reply is returned without parsing.
		if (noInternet != null && StrHtml != null
				&& StrHtml.contains(noInternet)) {
			log(" 無網路的字串的位置 = " + StrHtml.indexOf(noInternet));
			mTranslatedString = "(" + noInternet + ")";
			mDictionaryString = "(" + noInternet + ")";
			return StrHtml;
		}
		log("baiduparser create");
		BaiDuParser parse = new BaiDuParser(StrHtml);
		log("parser = " + parse.toString());

		parse.parse();
		log("dictionaryString = " + parse.dictionaryString);
		log("translatedString " + parse.translatedString);

		// Both fields are copied from the parser. The translation may be an empty string, which
		// doDictionary later replaces with the "no result" text.
		mTranslatedString = parse.translatedString;
		mDictionaryString = parse.dictionaryString;
		return parse.dictionaryString;
	}
	
	/**
	 * Performs the same query and offline check as searchBaiDu but returns only the translated
	 * text. It leaves the static result fields untouched, and on a no-network reply it returns the
	 * raw reply.
	 */
	public String TestBaiDu(String key) {
		// http://fanyi.baidu.com/v2transapi?from=en&to=ja&query=hello&translatetype=realtime
		if (key == null || key.length() == 0) {
			return null;
		}

		String urlstring = "http://fanyi.baidu.com/v2transapi?from="
				+ MappingLangForEngine(mOcrLang)
				+ "&to="
				+ MappingLangForEngine(mTransLang) + "&query="
				+ URLEncoder.encode(key) + "&translatetype=realtime";

		log("TestBaiDu urlstring..... " + urlstring);
		StringBuilder strHtml = getWebSearchResult(urlstring);
		String StrHtml = strHtml.toString();
		String noInternet = "";
		if (mContext != null) {
			noInternet = mContext.getString(R.string.internet_disable_title);
		} else {
			log("mContext == null?!");
		}
		log("noInternet = " + noInternet);
		if (noInternet != null && StrHtml != null
				&& StrHtml.contains(noInternet)) {
			return StrHtml;
		}
		log("baiduparser create");
		BaiDuParser parse = new BaiDuParser(StrHtml);
		log("parser = " + parse.toString());

		parse.parse();
		log("dictionaryString = " + parse.dictionaryString);
		log("translatedString " + parse.translatedString);

		return parse.translatedString;
	}

	/**
	 * Edits the builder in place. It cuts from the start of firstTag through the end of the first
	 * secTag found after it, so "a<b>x</b>c" with "<b>" and "</b>" becomes "ac". The text is left
	 * unchanged when either tag is missing.
	 */
	private void removeTag(StringBuilder strHTML, String firstTag,
			String secTag) {
		String str1, str2;

		if (firstTag != null)
			log("removeTag firstTag= " + firstTag);
		if (secTag != null)
			log("removeTag secTag= " + secTag);
		int firstTagIndex = strHTML.indexOf(firstTag);
		log("firstTagIndex = " + firstTagIndex);
		if (firstTagIndex != -1) {
			// The search for the closing tag starts after the opening tag, so a closing tag that
			// appears earlier in the text is ignored.
			int secTagIndex = strHTML.indexOf(secTag, firstTagIndex
					+ firstTag.length());

			String subString = strHTML.substring(strHTML.length() - 10);
			log("subString = " + subString);
			log("secTagIndex = " + secTagIndex);
			if (secTagIndex != -1) {
				log("removeTag firstTagIndex= " + firstTagIndex + ",secTagIndex= "
						+ secTagIndex);
				
				// Keeps the text before the opening tag and after the closing tag, then rebuilds
				// the builder from the two parts.
				str1 = String.copyValueOf(strHTML.substring(0, firstTagIndex ).toCharArray());
				str2 = String.copyValueOf(strHTML.substring(secTagIndex + secTag.length()).toCharArray());
				log("removeTag temp1= " + str1);
				log("removeTag temp2= " + str2);
				strHTML.delete(0, strHTML.length());
				strHTML.append(str1);
				strHTML.append(str2);
			}
		}

	}

	/**
	 * With notInclusvie true, it returns the text between the two tags. For example, "x<a>hi</a>y"
	 * with "<a>" and "</a>" gives "hi". It returns an empty string when either tag is missing.
	 */
	private String findHtmlStringByTag(String strHTML, String firstTag,
			String secTag, boolean notInclusvie) {
		// return html between firstTag and secTag, only return all string on
		// middle
		String fndHtmlString = "";

		int firstTagIndex = strHTML.indexOf(firstTag);
		if (firstTagIndex != -1) {
			// The closing tag is searched from the start of the string, not from after the opening
			// tag.
			int secTagIndex = strHTML.indexOf(secTag);
			if (secTagIndex != -1) {
				if (notInclusvie == true) {
					fndHtmlString = String.copyValueOf(strHTML.substring(firstTagIndex + firstTag.length(),
							secTagIndex).toCharArray());
				} else {
					fndHtmlString = String.copyValueOf(strHTML.substring(firstTagIndex,
							secTagIndex + secTag.length() - 1).toCharArray());
				}

				log("findHtmlStringByTag RESULT= " + fndHtmlString);

			}
		}

		return fndHtmlString;
	}

	/**
	 * Inner, non-static class so that it can use the outer context for localized strings. The
	 * caller must call parse once; after that, translatedString and dictionaryString hold the
	 * results.
	 */
	public class BaiDuParser {
		private String jsonString = "";
		private String translatedString = "";
		private String dictionaryString = "";

		public BaiDuParser(String jsonString) {
			super();
			this.jsonString = jsonString;
		}

		/**
		 * Sorts the reply into three cases: it is empty or not valid JSON, it is an error object,
		 * or it is a normal result holding trans_result and, optionally, dict_result.
		 */
		public void parse() {

			log("in parse : jsonString = " + jsonString);
			JSONObject jsonObject = null;
			// An empty reply and invalid JSON both end with a null object, and that clears both
			// results to empty strings.
			if (jsonString == null || (jsonString.isEmpty())) {
				jsonObject = null;
			} else {
				try {
					jsonObject = new JSONObject(jsonString);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			if (jsonObject == null) {
				translatedString = "";
				dictionaryString = "";
				return;
			}

			// 翻譯語言
			String from = "";
			String to = "";

			// A reply with an "error" key yields no translation. The dictionary fragment then
			// shows either the error details or, when the code cannot be read, only the empty
			// wrapper divs.
			if (jsonObject.has("error")) {
				String error_code = null, error_msg = null;
				try {
					error_code = jsonObject.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject.has("msg")) {
					try {
						error_msg = jsonObject.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (error_code != null) {
					log("error_code = " + error_code);
					if (error_msg != null) {
						log("error_msg = " + error_msg);
					}
					if (jsonObject.has("from")) {
						try {
							from = jsonObject.getString("from");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					log("fromLanguage = " + from);
					String to2 = "";
					if (jsonObject.has("to")) {
						try {
							to2 = jsonObject.getString("to");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					log("toLanguage = " + to2);
					String query = null;
					if (jsonObject.has("query")) {
						try {
							query = jsonObject.getString("query");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					log("query = " + query);

					// Adds a fixed explanation for a few known error codes. For the "999" code it
					// uses the localized "internet disabled" title. Any other code leaves the
					// explanation empty.
					String qm = "";
					if (error_code.equalsIgnoreCase("52001")) {
						// 52001 请求超时 请重试
						qm = "逾時, 請調整文本字符長度";
					} else if (error_code.equalsIgnoreCase("52002")) {
						// 52002 系统错误 请重试
						qm = "翻譯系統錯誤";
					} else if (error_code.equalsIgnoreCase("52003")) {
						// 52003 未授权用户 请检查您的appid是否正确
						qm = "未授權的用戶【請檢查是否將 api key 輸入錯誤】";
					} else if (error_code.equalsIgnoreCase("999")) {
						// 999 無法連上網路
						qm = "";
						if (mContext != null) {
							qm = mContext
									.getString(R.string.internet_disable_title);
						}
					}

					String strWord = "error code : "
							+ escapeHtml(error_code);
					String strWordN = "";
					if (error_msg != null) {
						strWordN = escapeHtml(error_msg) + " : " + qm;
					}

					// The error code goes in the heading, and the escaped message plus its
					// explanation follow it. Without a "msg" key, only the code is shown.
					translatedString = "";
					String strExp = "";
					String strWord_head = "<div class=\"dictionary-title clearfix\"><h3 class=\"strong\">"
							+ strWord + "</h3>";
					strExp += strWord_head + strWordN + "</div>";
					StringBuilder strResult = new StringBuilder();
					strResult
							.append("<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\"><div class=\"output-bd\"><div class=\"dictionary-output\">");
					strResult.append(strExp);
					strResult.append("</div></div></div></div>");
					dictionaryString = strResult.toString();
				} else {
					StringBuilder strResult = new StringBuilder();
					strResult
							.append("<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\"><div class=\"output-bd\"><div class=\"dictionary-output\">");
					strResult.append("</div></div></div></div>");
					dictionaryString = strResult.toString();
				}
			} else {

				// The translation is taken from the "dst" field of the first entry in
				// trans_result.data. Any missing level leaves translatedString at its empty
				// default.
				JSONObject trans_result = null;
				if (jsonObject.has("trans_result")) {
					try {
						trans_result = jsonObject.getJSONObject("trans_result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					trans_result = null;
				}
				if (trans_result != null) {
					
					if(trans_result.has("from")) {
						try {
							from = trans_result.getString("from");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						log("fromLanguage = " + from);
					}
					if(trans_result.has("to")) {
						try {
							to = trans_result.getString("to");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						log("toLanguage = " + to);	
					}
					JSONArray data = null;
					if (trans_result.has("data")) {
						try {
							data = trans_result.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						data = null;
					}

					// Only the first data entry is used; any further entries in the array are
					// ignored.
					if (data != null && data.length() > 0) {
						JSONObject translatedContent = null;
						try {
							translatedContent = data.getJSONObject(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (translatedContent != null && translatedContent.has("dst")) {
							try {
								translatedString = translatedContent
										.getString("dst");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							log("translatedString = " + translatedString);
						}
					}
				}

				// dict_result may arrive as an object or as an array. For an array, only its first
				// element is rendered, and only if that element is an object; every other shape
				// sets the fragment to null.
				if (jsonObject.has("dict_result")) {
					Object dict_result = null;
					try {
						dict_result = jsonObject.get("dict_result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (dict_result != null
							&& dict_result instanceof JSONObject) {
						log("dict_result is an JSONObject!");
						dictionaryString = stringByDictResult(
								(JSONObject) dict_result, from, to);
					} else if (dict_result != null
							&& dict_result instanceof JSONArray) {
						log("dict_result is an JSONArray!");
						Object obj = null;
						if (((JSONArray) dict_result).length() > 0) {
							try {
								obj = ((JSONArray) dict_result).get(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (obj != null && obj instanceof JSONObject) {
							log("First Element is JSONObject, maybe it is correct?");
							dictionaryString = stringByDictResult(
									(JSONObject) obj, from, to);
						} else {
							if (obj == null) {
								log("empty JSONArray dict_result[]");
								dictionaryString = null;
							} else {
								log("Still element 0 is a JSONArray!?");
								dictionaryString = null;
							}
						}

					} else {
						dictionaryString = null;
					}
				}

				// Falls back to the escaped translation whenever no dictionary HTML came out,
				// including when dict_result was missing. So a plain "hello" to "bonjour" reply
				// gives "bonjour" as the fragment.
				if (dictionaryString == null || dictionaryString.isEmpty()) {
					dictionaryString = escapeHtml(translatedString);
				}

				log("dictionaryString = " + dictionaryString);

			}

		}

		/**
		 * Picks a renderer from the language codes reported in the reply. If either side is "jp",
		 * the Japanese layout is used. Otherwise the simple_means layout is used, and any other
		 * shape gives an empty string.
		 */
		public String stringByDictResult(JSONObject dict_result, String from,
				String to) {

			if (from.equalsIgnoreCase("jp") || to.equalsIgnoreCase("jp")) {
				return jpStringByDictResult(dict_result);
			}
			
			if (dict_result.has("simple_means")) {
				// 中文或英文
				JSONObject simpleMeaning = null;
				try {
					simpleMeaning = dict_result.getJSONObject("simple_means");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (simpleMeaning == null) {
					return "";
				}

				log("找到 simple_means");
				return stringBySimpleMeans(simpleMeaning);
			} else {
				log("沒有處理的格式");
				return "";
			}

		}

		public String stringByExampleSentence(HashMap<String, Object> sentence) {

			return "";
		}

		// 一般用途
		public String stringBySimpleMeans(JSONObject simpleMean) {
			// Builds the dictionary block from simple_means. It returns an empty string unless
			// "symbols" is a non-empty array. The block holds a heading with the word and its
			// phonetics, the meanings, the exchange forms and a source credit line.
			String output = "";

			if (simpleMean == null) {
				return output;
			}

			JSONArray symbols = null;
			try {
				symbols = simpleMean.getJSONArray("symbols");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (symbols != null) {
				log("找到 simple_means\\symbols, " + symbols + " length = "
						+ symbols.length());
			}

			if (symbols != null && symbols.length() > 0) {

				String word_name = null;
				try {
					word_name = simpleMean.getString("word_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				log("尋找到 simple_means\\word_name = " + word_name);

				String strPhonics = "";
				String strComment = "";
				String strWord_head = "";
				int number = symbols.length();

				// Each pass replaces strPhonics and strComment rather than adding to them, so with
				// several symbols only the last one's phonetics and meanings appear.
				for (int i = 0; i < number; i++) {
					JSONObject symbol = null;
					try {
						symbol = symbols.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					strPhonics = zhPhoneticHtmlBySimpleMeansSymbol(symbol);
					strComment = meaningHtmlBySimpleMeansSymbol(symbol);
				}

				// 有 word_name 或音標時才加上標題
				if (word_name != null || strPhonics != null) {
					strWord_head = "<div class=\"dictionary-title clearfix\"><h3 class=\"strong\">"
							+ (word_name == null ? "" : escapeHtml(word_name))
							+ "</h3>"
							+ (strPhonics == null ? "" : strPhonics)
							+ "</div>";
				}

				String strExchange = null;
				if (simpleMean.has("exchange")) {
					try {
						strExchange = stringBySimpleMeansExchanges(simpleMean
								.getJSONObject("exchange"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					strExchange = "";
				}
				StringBuilder strResult = new StringBuilder();
				strResult
						.append("<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\"><div class=\"output-bd\"><div class=\"dictionary-output\">");
				strResult.append(strWord_head);
				strResult.append(strComment);
				strResult.append("</div>");
				strResult.append(strExchange);
				strResult.append("</div>");
				strResult
						.append("<div class=\"output-hd clearfix\"><div class=\"output-tip\">以上结果来自<a href=\"http://cp.iciba.com/\">金山词霸</a></div></div></div></div>");
				output = strResult.toString();
			} // if (symbols != null && symbols.length() > 0) {

			return output;
		}

		/**
		 * Renders word forms as labelled spans. For example, {"word_pl":["cats"]} gives a span
		 * holding the plural label followed by "cats". Values that are not arrays are skipped.
		 */
		public String stringBySimpleMeansExchanges(
				JSONObject exchangeDictionary) {

			JSONObject mappingMeans = new JSONObject();
			try {
				mappingMeans.put("word_third", "第三人称单数：");
				mappingMeans.put("word_done", "过去分词：");
				mappingMeans.put("word_pl", "复数：");
				mappingMeans.put("word_est", "最高级：");
				mappingMeans.put("word_ing", "现在进行时：");
				mappingMeans.put("word_er", "比较级：");
				mappingMeans.put("word_past", "过去式：");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String result = "";

			if (exchangeDictionary != null) {
				result += "<div class=\"dictionary-exchange\">";

				// Every element of an array value becomes its own span, so a key with two forms
				// produces two spans with the same label.
				Iterator<String> it = exchangeDictionary.keys();
				while (it.hasNext()) {
					String key = it.next();
					Object obj = null;
					try {
						obj = exchangeDictionary.get(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (obj instanceof JSONArray) {
						JSONArray values = (JSONArray) obj;
						int valuesCount = values.length();
						for (int i = 0; i < valuesCount; i++) {
							String element = "";
							try {
								element = values.getString(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String newKey = "";
							try {
								// A key missing from the label table makes getString throw; newKey
								// then stays empty and the value is shown without a label.
								newKey = mappingMeans.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							result += "<span>" + newKey + escapeHtml(element) + "</span>";
						}
					}
				}

			}

			return result;
		}

		/**
		 * Turns each entry in symbol.parts into a paragraph holding a bold part-of-speech label
		 * followed by its meanings. Non-empty output is wrapped in a dictionary-comment div, and
		 * no parts gives an empty string.
		 */
		public String meaningHtmlBySimpleMeansSymbol(JSONObject symbol) {
			String output = "";

			JSONArray parts = null;
			try {
				parts = symbol.getJSONArray("parts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			log("尋找 simple_means\\symbols\\parts = " + parts);

			int partSize = 0;
			if (parts != null) {
				partSize = parts.length();
			}
			log(" partElements length = " + partSize);
			for (int j = 0; j < partSize; j++) {
				JSONObject oj = null;
				try {
					oj = parts.getJSONObject(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (oj != null) {
					output += "<p>";
					String str_key = null;
					try {
						str_key = oj.getString("part");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The label is read from "part", or from "part_name" when "part" is missing.
					if (str_key == null) {
						try {
							str_key = oj.getString("part_name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					log("尋找 simple_means\\symbols\\parts\\part(or part_name) = "
							+ str_key);
					if (str_key != null) {
						output += "<b>" + escapeHtml(str_key) + "</b>";
					}

					// 找多行的意思
					JSONArray means = null;
					try {
						means = oj.getJSONArray("means");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					log("尋找 simple_means\\symbols\\parts\\means = " + means);
					if (means != null) {
						for (int i = 0; i < means.length(); i++) {
							String str_means_content = null;
							Object obj = null;
							try {
								obj = means.get(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Meanings come in two shapes: an object, from which "word_mean" is
							// read, or a plain string used as is. Each meaning is escaped and
							// followed by a semicolon and a non-breaking space.
							if (obj instanceof JSONObject) {
								try {
									str_means_content = ((JSONObject) obj)
											.getString("word_mean");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (obj instanceof String) {
								str_means_content = (String) obj;
							}
							log(" 取得 mean_string = " + str_means_content);
							if (str_means_content != null) {
								output += ("<span>" + escapeHtml(str_means_content) + "</span>;&nbsp;");
							}
						}

						output += "</p>";
					}

				} // if
			}

			if (output.length() > 0) {
				output = "<div class=\"dictionary-comment\">" + output
						+ "</div>";
			}

			return output;
		}

		/**
		 * Builds the phonetic line. word_symbol is shown in brackets, and ph_en and ph_am each get
		 * a short label in brackets followed by the bold value. It returns null, not an empty
		 * string, when none of these keys is present.
		 */
		public String zhPhoneticHtmlBySimpleMeansSymbol(JSONObject symbol) {
			String output = "";

			JSONObject mapKeys = new JSONObject();
			String word_symbol = null;
			if (symbol.has("word_symbol")) {
				try {
					word_symbol = symbol.getString("word_symbol");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			log("尋找 simple_means\\symbols\\word_symbol = " + word_symbol);
			if (word_symbol != null) {
				output += ("<span class=\"phonetic-transcription\"><span>[" + escapeHtml(word_symbol) + "]</span></span>");
			}

			// The label table is filled only when one of the two keys is present. A key that is
			// missing makes getString throw, its value stays null, and that key is skipped.
			if (symbol.has("ph_en") || symbol.has("ph_am")) {

				try {
					mapKeys.put("ph_en", "英");
					mapKeys.put("ph_am", "美");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Iterator<String> it = mapKeys.keys();
				while (it.hasNext()) {
					String key = it.next();
					String value = null;
					try {
						value = symbol.getString(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (value != null) {
						String newKey = null;
						try {
							newKey = mapKeys.getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						output += ("<span class=\"phonetic-transcription\"><span>"
								+ "[" + newKey + "]" + "</span>" + "<b>" + "["
								+ escapeHtml(value) + "]" + "</b>" + "</span>");
					}
				}
			}

			if (output.length() > 0) {
				return "<div class=\"dictionary-spell\">" + output + "</div>";
			}

			return null;
		}

		/**
		 * Japanese layout: "src" as the heading, "voice" for the phonetics and "content" for the
		 * meanings. A null or empty dict_result returns null, which makes parse fall back to the
		 * escaped translation.
		 */
		public String jpStringByDictResult(JSONObject dict_result) {
			String output = null;

			if (dict_result == null || dict_result.length() <= 0) {
				return output;
			}


			output = "";
			String src = null;
			try {
				src = dict_result.getString("src");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray voice = null;
			try {
				voice = dict_result.getJSONArray("voice");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPhonics = null;
			if (voice != null) {
				strPhonics = jpPhoneticHtmlByDictResultVoice(voice);
			} else {
				strPhonics = null;
			}
			JSONArray content = null;
			try {
				content = dict_result.getJSONArray("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strComment = meaningHtmlByDictResultContent(content);

			String strWord_head = "";
			// A heading is added when the source word or the phonetics exists. A missing part is
			// replaced by an empty string rather than left out.
			if (src != null || strPhonics != null) {
				strWord_head = "<div class=\"dictionary-title clearfix\"><h3 class=\"strong\">"
						+ (src == null ? "" : escapeHtml(src))
						+ "</h3>"
						+ (strPhonics == null ? "" : strPhonics) + "</div>";
			}

			StringBuilder inputString = new StringBuilder();
			inputString
					.append("<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\"><div class=\"output-bd\"><div class=\"dictionary-output\">");
			if (strWord_head != null) {
				inputString.append(strWord_head);
			}
			inputString.append(strComment);
			inputString.append("</div></div>");
			inputString.append("<div class=\"output-hd clearfix\">");
			inputString.append("</div></div></div>");
			output = inputString.toString();

			return output;
		}

		/**
		 * Walks content[i].mean[j]. Each mean becomes a paragraph with an optional bold "pre"
		 * label. Any entry that fails to read is skipped.
		 */
		public String meaningHtmlByDictResultContent(JSONArray content) {
			String result = "";

			String meansString = "";
			if (content != null) {
				int contentCount = content.length();
				for (int i = 0; i < contentCount; i++) {
					JSONObject singleResult = null;
					try {
						singleResult = content.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (singleResult != null) {
						JSONArray mean = null;
						try {
							mean = singleResult.getJSONArray("mean");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int meanSize = 0;
						if (mean != null) {
							meanSize = mean.length();
						}
						for (int j = 0; j < meanSize; j++) {
							JSONObject json = null;
							try {
								json = mean.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (json != null) {
								meansString += "<p>";
								String pre = null;
								try {
									pre = json.getString("pre");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (pre != null) {
									meansString += ("<b>" + escapeHtml(pre) + "</b>");
								}
								JSONObject cont = null;
								try {
									cont = json.getJSONObject("cont");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (cont != null) {
									// The keys of "cont" are printed, not its values, each as an
									// escaped span followed by a semicolon and a non-breaking
									// space.
									Iterator<?> it = cont.keys();
									if (it != null) {
										while (it.hasNext()) {
											String meanKey = (String) it.next();
											meansString += ("<span>" + escapeHtml(meanKey) + "</span>; &nbsp;");
										}
									}
								}
								meansString += "</p>";
							}
						}
					}
				}
			}

			if (meansString.length() > 0) {
				result = "<div class=\"dictionary-comment\">" + meansString
						+ "</div>";
			}

			return result;
		}

		/**
		 * Renders every key of every voice object. "phonic" is shown without a label; every other
		 * key gets its label from the table, or empty brackets if it has none. It returns null
		 * when nothing was rendered.
		 */
		public String jpPhoneticHtmlByDictResultVoice(JSONArray voice) {
			if (voice == null) {
				return null;
			}

			String result = "";
			JSONObject mapKeys = new JSONObject();
			try {
				mapKeys.put("phonic", "");
				mapKeys.put("en_phonic", "英");
				mapKeys.put("us_phonic", "美");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			int voiceCount = voice.length();
			for (int i = 0; i < voiceCount; i++) {
				JSONObject voiceInfo = null;
				try {
					voiceInfo = voice.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (voiceInfo != null) {
					Iterator<?> it = voiceInfo.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						// The plain "phonic" value is shown without a bracketed label, while the
						// labelled forms below show the label in brackets.
						if (key.equals("phonic")) {
							String value = null;
							try {
								value = voiceInfo.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (value == null) {
								value = "";
							}
							result += ("<span class=\"phonetic-transcription\">"
									+ "<span>" + escapeHtml(value) + "</span>" + "</span>");
						} else {
							String newKey = null;
							try {
								newKey = mapKeys.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String value = null;
							try {
								value = voiceInfo.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (newKey == null) {
								newKey = "";
							}
							if (value == null) {
								value = "";
							}
							result += ("<span class=\"phonetic-transcription\">"
									+ "<span>" + "[" + newKey + "]" + "</span>"
									+ "<b>" + escapeHtml(value) + "</b>" + "</span>");
						}
					}
				}
			}

			if (result.length() > 0) {
				return "<div class=\"dictionary-spell\">" + result + "</div>";
			}

			return null;
		}

	}

	/**
	 * Passes null through unchanged. Otherwise htmlEncode escapes characters such as "<", ">", "&"
	 * and quotes, so reply text cannot add markup to the page.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	// ======================Log Tool
	private static void log(String message) {
		// DEBUG is a compile-time constant, so setting it to false turns off every debug message
		// in this class, including the dumps of full replies and page HTML.
		if (DEBUG) {
			Log.d(TAG, message);
		}
	}
	// ======================
}
