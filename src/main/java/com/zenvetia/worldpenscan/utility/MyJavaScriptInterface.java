/*
 * Connects a WebView page to the app. Page script calls the @JavascriptInterface methods with page
 * HTML, and each method cuts out the wanted text by searching for fixed start and end markers,
 * then posts a Message to the Handler given at construction. Extraction uses plain string searches
 * in the private helpers at the end, not an HTML parser, so results depend on exact attribute text
 * and spacing. The HTML callbacks report success with what set to the constructor's code, arg1 1
 * and obj a two-element String array of translation then dictionary text. Language codes, the
 * no-dictionary flag and the retry labels must be set first, through the setters or by showHTML2
 * and baiduContentSugItems, because several callbacks send the retry labels when nothing usable is
 * found.
 */
package com.zenvetia.worldpenscan.utility;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.SearchEngineManager;

/**
 * Page script calls these methods on a thread WebView chooses, so every result leaves through
 * mHandler as a Message. The fields are shared between calls.
 */
public class MyJavaScriptInterface {
	/**
	 * 1 when the latest callback found usable content, 0 otherwise, and sent as arg1.
	 * getTranslate, hasContent and each baidu callback set it again at their start.
	 */
	private int mHasContent = 0;  // false
	private String mSrcLanguage = "";
	private String mDestLanguage = "";
	/**
	 * When null, the callbacks still parse their input but send nothing.
	 */
	private Handler mHandler = null;
	/**
	 * Code for result messages. showHTML, showHTML2 and getPhonetics use resource ids instead.
	 */
	private int mWhat;
	/**
	 * Read only by showHTML2, where true rules out the case that asks for both translation and
	 * dictionary results.
	 */
	private boolean mBoolNoDict = false;
	/**
	 * Handed back to page script unchanged by replaceInput.
	 */
	private String mInputSrc = "";
	/**
	 * what and arg1 of the fallback message sent by baiduContent2, baiduContentWithoutAppBar2 and
	 * baiduContentSugItems when no matching result is found. Both stay 0 until setRetryLabels,
	 * showHTML2 or baiduContentSugItems sets them.
	 */
	private int mRetryMsg = 0;
	private int mRetryFlag = 0;
	
	public MyJavaScriptInterface(Handler handler1, int handlerMsg) {
		mHandler = handler1;
		mWhat = handlerMsg;
	}

	/**
	 * The codes are only compared as strings: equalsIgnoreCase in some callbacks, contains in
	 * others. The codes also form part of the suggestion link that baiduContentSugItems searches
	 * for.
	 */
	public void setLanguage(String srcLang, String destLang) {
		mSrcLanguage = srcLang;
		mDestLanguage = destLang;
	}
	
	/**
	 * showHTML2 calls this with its own check result, so a later failed lookup resends that check.
	 */
	public void setRetryLabels(int retryMsg, int retryFlag) {
		mRetryMsg = retryMsg;
		mRetryFlag = retryFlag;
	}
	
	public void setInput(String inputSrc) {
		mInputSrc = inputSrc;
	}
	
	public void setNoDict(boolean no_dict) {
		mBoolNoDict = no_dict;
	}

	@JavascriptInterface
	public void getTranslate(String aTranslate) {
		if (aTranslate == null || aTranslate.length() == 0) {
			mHasContent = 0;
		} else {
			mHasContent = 1;
		}
		
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = mWhat;
			msg.arg1 = mHasContent;
			msg.obj = (Object) aTranslate;
			mHandler.sendMessage(msg);
		}		
	}
	
	/**
	 * Returns the last value passed to setInput, or the empty string if setInput was never called,
	 * for page script to read.
	 */
	@JavascriptInterface
	public String replaceInput() {
		return mInputSrc;
	}
	
	/**
	 * Sends no message. Every callback that reports mHasContent sets it again first, so this value
	 * is overwritten by the next one.
	 */
	@JavascriptInterface
	public void hasContent(String content) {
		mHasContent = 1;
		if (content == null || content.length() == 0) {
			mHasContent = 0;
		}
	}

	/**
	 * Null or empty phonetics are dropped. Otherwise the text goes out under R.id.get_phonetics,
	 * not mWhat, with arg1 left at 0.
	 */
	@JavascriptInterface
	public void getPhonetics(String aPhonetic) {
		
		if (aPhonetic != null && aPhonetic.length() > 0) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = R.id.get_phonetics;
				msg.obj = (Object) aPhonetic;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * mHasContent is 1 for any non-empty HTML, even when every marker search misses and both parts
	 * come back as empty strings.
	 */
	@JavascriptInterface
	public void baiduContent(String aHtml) {
		String translateContext = "";
		String dictionaryContext = "";
		mHasContent = 1; // true
		if (aHtml == null || aHtml.length() == 0) {
			mHasContent = 0;
		} else {
			String key1 = "<div class=\"extend-title j-extendTitle extend-style\">";
			String key2 = "</div>";

			findHtmlContextByTag(aHtml, key1, key2, false);

			// <section class="translatein j-translatein">
			String Key3 = "<section class=\"translatein j-translatein\">";
			String Key4 = "</section>";
			String key6 = "<div class=\"j-concise-trans concise-trans\">";
			String key5 = "<p class=\"trans-content\">";
			String key7 = "</div>";
			String key8 = "</p>";

			// Narrows the text in three steps: section, then concise div, then paragraph.
			// findHtmlContextByTag returns "" on a miss, so a missing outer marker makes every
			// later step yield "" instead of throwing.
			translateContext = findHtmlContextByTag(aHtml, Key3, Key4, false);
			translateContext = findHtmlContextByTag(translateContext, key6, key7, false);
			translateContext = findHtmlContextByTag(translateContext, key5, key8, false);

			// <section class="translateout j-transOut" style="display:
			// block;">
			String key11 = "<section class=\"translateout j-transOut\" style=\"display: block;\">";
			String key12 = "</section>";
			String key13 = "<div class=\"extend-content j-extendContent\">";
			String key14 = "</div>";

			dictionaryContext = findHtmlContextByTag(aHtml, key11, key12, false);
			// Reversed order takes the last "</div>" after the extend-content marker, so divs
			// nested in the dictionary block stay in the text instead of cutting it at the first
			// inner close.
			dictionaryContext = findHtmlContextByTag(dictionaryContext, key13, key14, true);

			String key15 = "<div class=\"show-allst\">";
			String key16 = "</div>";

			// removeTag drops only the first show-allst block, and the show-all call below
			// likewise drops only the first.
			dictionaryContext = removeTag(dictionaryContext, key15, key16);

			String key17 = "<div class=\"show-all\">";
			String key18 = "</div>";

			dictionaryContext = removeTag(dictionaryContext, key17, key18);

			String key19 = "<li style=\"display: none;\">";
			String key20 = "<li>";

			// Every list item carrying that exact display: none style becomes a plain <li>.
			dictionaryContext = replaceTag(dictionaryContext, key19, key20);
		}

		if (mHandler != null) {
			Message msg = new Message();
			msg.what = mWhat;
			msg.arg1 = mHasContent;
			if (mHasContent == 1) {
				String[] transDict = new String[2];
				transDict[0] = translateContext; // 翻譯結果
				transDict[1] = dictionaryContext; // 字典結果
				msg.obj = transDict;

			} else {
				// On failure obj is the raw input, which is null or empty on this path.
				msg.obj = (Object) aHtml;
			}
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Accepts a result only when the page shows a copy button and holds the translation section
	 * and the transoper marker, and one entry of SearchEngineManager.mBaiduQueryResult passes the
	 * checks in the loop. Otherwise it reports failure.
	 */
	@JavascriptInterface
	public void baiduContent2(String aHtml, String aInputSource) {
		String translateContext = "";
		String dictionaryContext = "";
		SearchEngineManager.BaiduQueryResult query = null;
		mHasContent = 1; // true
		String key6 = null;
		if (aHtml == null || aHtml.length() == 0) {
			mHasContent = 0;
		} else {
			String key1 = "<div class=\"extend-title j-extendTitle extend-style\">";
			String key2 = "</div>";

			findHtmlContextByTag(aHtml, key1, key2, false);

			// bFullSentense switches between the short form (paragraph text plus a dictionary
			// block) and the long form, where the text is read from the sound button's data-sound
			// attribute.
			boolean bFullSentense = aHtml.contains("<div class=\"j-concise-trans concise-trans fontS\">");
			// Reduces to this: either the plain copy-button marker is present, or the
			// full-sentence marker and the fontS copy-button marker both are.
			boolean hasResultTranslation = ((bFullSentense && (aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>") ||
											aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"))) ||
											(aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>")));
			
			if(hasResultTranslation) {				
				// 找出翻譯結果 <section class="translatein j-translatein">
				String Key3 = "<section class=\"translatein j-translatein\">";
				String Key4 = "</section>";
				translateContext = findHtmlContextByTag(aHtml, Key3, Key4, false);
				if(translateContext != null && !translateContext.isEmpty()) {
					String key7 = "</div>";
					String key8 = "</p>";
					String key6_concise = "<div class=\"j-concise-trans concise-trans";
					String Key3_key = "<div class=\"transoper\" id=\"j-transoper\">";
					// Index 0 counts as not found, like -1. The section searches below start after
					// this marker, so earlier matches in the page are ignored.
					int key3Index = aHtml.indexOf(Key3_key);
					Log.d("Devon20180109", "翻譯內容已經鎖定");
					if(key3Index > 0) {
						// Decodes &amp; and &quot; and trims, so the input compares with the
						// stored keywords.
						String InputSrc = aInputSource.replace("&amp;", "&").replace("&quot;", "\"");
						InputSrc = InputSrc.trim();					
						// mHasContent ends as the last iteration left it. An entry whose keyword
						// matches is remembered even if its later checks fail. The entry that
						// passes the data-langs check is taken and stops the loop, whether or not
						// its keyword matched.
						for (int i = 0; i < SearchEngineManager.mBaiduQueryResult.size(); i++) {
							SearchEngineManager.BaiduQueryResult foundQuery = (SearchEngineManager.BaiduQueryResult) SearchEngineManager.mBaiduQueryResult.get(i);
							if (foundQuery.aKeyWord != null && foundQuery.aKeyWord.trim().equalsIgnoreCase(InputSrc)) {
								query = foundQuery;
							}
							
							key6 = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";
							// These index searches do not depend on foundQuery, so a miss sends
							// every iteration to continue. Only the data-langs check below differs
							// per entry.
							int key6Index = aHtml.indexOf(key6, key3Index + Key3_key.length());
							
							if (bFullSentense) {
								key6 = key6_concise;
								key6Index = aHtml.indexOf(key6, key3Index + Key3_key.length());
							}
							
							if (key6Index <= 0) {
								mHasContent = 0;
								Log.d("Devon20180109", "找不到翻譯內容的節區");
								continue;
							} else {
								Log.d("Devon20180109", "找到翻譯節區");
							}
							String Key3_1 = "<a class=\"sound-btn\"";
							int key3Index_1 = aHtml.indexOf(Key3_1, key6Index + key6.length());
							
							if (bFullSentense) {
								Key3_1 = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
								key3Index_1 = aHtml.indexOf(Key3_1, key6Index + key6.length());
							}
							
							if (key3Index_1 <= 0) {
								mHasContent = 0;
								Log.d("Devon20180109", "找不到翻譯內容發音按鈕的節區");
								continue;
							} else {
								Log.d("Devon20180109", "找到翻譯結果的節區");
							}
							
							// For aDesLang "en" this builds data-langs="en">. The marker must
							// appear after the sound button for the entry to be taken.
							String dest_lang = String.format("data-langs=\"%1s\">", foundQuery.aDesLang);
							int key3Index_2 = aHtml.indexOf(dest_lang, key3Index_1 + Key3_1.length());
							
							if (key3Index_2 > 0) {
								Log.d("Devon20180109", "找到目標語系, aDesLang = " + foundQuery.aDesLang);
								query = foundQuery;
								mHasContent = 1;
								break;
							} else {
								mHasContent = 0;
								Log.d("Devon20180109", "找不到翻譯內容發音按鈕的節區裡的目標語系");
							}
						}
						// An entry that matched by keyword but failed a later check arrives here
						// with mHasContent 0. It still runs this extraction, but the result goes
						// out as an empty obj under mWhat.
						if (query != null) {
							if (!bFullSentense) {
								// 找出翻譯結果 <div class="j-concise-trans concise-trans">
								key6 = "<div class=\"j-concise-trans concise-trans\">";
								String key5 = "<p class=\"trans-content\">";
								// Narrows the translation section found above, not the whole page.
								translateContext = findHtmlContextByTag(translateContext, key6, key7, false);
								translateContext = findHtmlContextByTag(translateContext, key5, key8, false);
								Log.d("Devon20180109", "一般翻譯結果 = " + translateContext);
								// 找出字典結果 <section class="translateout j-transOut" style="display:
								// block;">								
								String key11 = "<section class=\"translateout j-transOut\" style=\"display: block;\">";
								String key12 = "</section>";
								String key13 = "<div class=\"extend-content j-extendContent\">";
								String key14 = "</div>";

								dictionaryContext = findHtmlContextByTag(aHtml, key11, key12, false);
								dictionaryContext = findHtmlContextByTag(dictionaryContext, key13, key14, true);

								String key15 = "<div class=\"show-allst\">";
								String key16 = "</div>";

								dictionaryContext = removeTag(dictionaryContext, key15, key16);

								String key17 = "<div class=\"show-all\">";
								String key18 = "</div>";

								dictionaryContext = removeTag(dictionaryContext, key17, key18);

								String key19 = "<li style=\"display: none;\">";
								String key20 = "<li>";

								dictionaryContext = replaceTag(dictionaryContext, key19, key20);
								
								String key30 = "  <label>";
								String key31 = ".</label> ";
								// Strips every span from "  <label>" to ".</label> ", spaces
								// included, so the page must use that exact spacing.
								dictionaryContext = removeTagRepeat(dictionaryContext, key30, key31);
								
								String key32 = "<div class=\"st-head\">";
								String key33 = "</div>";
								dictionaryContext = removeTag(dictionaryContext, key32, key33);
								
								String key34 = "<span class=\"part-name\">";
								String key35 = "</span>";
								// Wraps each part-name span's text in strong tags padded with
								// non-breaking spaces.
								dictionaryContext = addSpaceForAttributesRepeat(dictionaryContext, key34, key35);								
								
								Log.d("Devon20180321", "查字典結果 = " + dictionaryContext);
							} else {
								key6 = "<div class=\"j-concise-trans concise-trans";
								// Reversed order keeps everything from the concise div, whatever
								// extra classes follow its prefix, up to the section's last
								// "</div>".
								String tmp3 = findHtmlContextByTag(translateContext, key6, key7, true);
								if(tmp3 != null && !tmp3.isEmpty()) {
									key6 = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
									String key6_end = "\" data-langs=";
									// Takes the data-sound attribute value, which ends at the
									// quote before data-langs. Translation and dictionary both get
									// this decoded text.
									String tmp4 = findHtmlContextByTag(tmp3, key6, key6_end, false);
									if(tmp4 != null)
										tmp4 = tmp4.replace("&amp;", "&").replace("&quot;", "\"");
									Log.d("Devon20180109", "整句翻譯結果 = " + tmp4);
									translateContext = tmp4;
									dictionaryContext = tmp4;
								} else {
									mHasContent = 0;
								}
							}		
						} else {
							mHasContent = 0;
						}
					} else {
						mHasContent = 0;
					}
				} else {
					mHasContent = 0;
				}
				
			} else {
				mHasContent = 0;
			}
		}

		if (mHandler != null) {
			Message msg = new Message();
			msg.what = mWhat;
			msg.arg1 = mHasContent;

			Log.d("Devon20180109", "baiduContent, mHasContent = " + mHasContent);
			
			if (mHasContent == 1) {
				String[] transDict = new String[2];

				// Every "width: 0px" in the dictionary HTML becomes "width: 50px".
				if (dictionaryContext != null && dictionaryContext.contains("width: 0px")) {
					dictionaryContext = dictionaryContext.replace("width: 0px", "width: 50px");
				}

				Log.d("Devon20180109", "baiduContent, 翻譯結果 = " + translateContext);
				Log.d("Devon20180109", "baiduContent, 字典結果 = " + dictionaryContext);
				
				transDict[0] = translateContext; // 翻譯結果
				transDict[1] = dictionaryContext; // 字典結果
				msg.obj = transDict;

			} else {
				// A set query with mHasContent 0 sends arg1 0 and an empty obj under mWhat.
				// Without a query, the retry what and arg1 replace both, and that message carries
				// no obj.
				if(query != null) {
					msg.obj = (Object) "";
				} else {
					msg.what = mRetryMsg;
					msg.arg1 = mRetryFlag;
				}
			}
			mHandler.sendMessage(msg);
		}

	}	
	
	/**
	 * Picks the extraction path with contains on mDestLanguage, so any code containing "ara", "jp"
	 * or "kor" takes those paths. On every path, translation and dictionary end up as the same
	 * text.
	 */
	@JavascriptInterface
	public void baiduContentWithoutAppBar(String aHtml) {
		String translateContext = "";
		String dictionaryContext = "";
		mHasContent = 1; // true
		if (aHtml == null || aHtml.length() == 0) {
			mHasContent = 0;
		} else {
			if (mDestLanguage.contains("ara")) {
				// <section class="translatein j-translatein">
				String Key3 = "<section class=\"translatein j-translatein\">";
				String Key4 = "</section>";
				String key6 = "<div class=\"j-concise-trans concise-trans\">";
				// The paragraph marker includes an exact inline style, so a page without that
				// style yields "".
				String key5 = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
				String key7 = "</div>";
				String key8 = "</p>";

				translateContext = findHtmlContextByTag(aHtml, Key3, Key4, false);
				translateContext = findHtmlContextByTag(translateContext, key6, key7, false);
				translateContext = findHtmlContextByTag(translateContext, key5, key8, false);
				dictionaryContext = translateContext;
			} else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
				String Key3 = "<section class=\"translatein j-translatein\">";
				String Key4 = "</section>";
				String key6 = "<div class=\"j-concise-trans concise-trans\">";
				// Only the first phonetic-output-cnt span is taken here.
				// parseHtmlContentForTranslation joins them all.
				String key5 = "<span class=\"phonetic-output-cnt\">";
				String key7 = "</div>";
				String key8 = "</span>";

				translateContext = findHtmlContextByTag(aHtml, Key3, Key4, false);
				translateContext = findHtmlContextByTag(translateContext, key6, key7, false);
				translateContext = findHtmlContextByTag(translateContext, key5, key8, false);
				dictionaryContext = translateContext;
			} else {
				String Key3 = "<section class=\"translatein j-translatein\">";
				String Key4 = "</section>";

				translateContext = findHtmlContextByTag(aHtml, Key3, Key4, false);

				String key6 = "<div class=\"j-concise-trans concise-trans\">";
				String key7 = "</div>";

				String Key5 = findHtmlContextByTag(translateContext, key6, key7, false);

				// findHtmlContextByTag returns "" rather than null on a miss, so equals never sees
				// null. On a miss the concise-padding variant of the div is tried instead.
				if (Key5.equals("")) {
					key6 = "<div class=\"j-concise-trans concise-trans concise-padding\">";
				}

				translateContext = findHtmlContextByTag(translateContext, key6, key7, false);

				// <p class="trans-content">
				String key5 = "<p class=\"trans-content\">";
				String key8 = "</p>";

				dictionaryContext = findHtmlContextByTag(translateContext, key5, key8, false);
				translateContext = dictionaryContext;
			}
		}

		if (mHandler != null) {
			Message msg = new Message();
			msg.what = mWhat;
			msg.arg1 = mHasContent;
			if (mHasContent == 1) {
				String[] transDict = new String[2];
				transDict[0] = translateContext; // 翻譯結果
				transDict[1] = dictionaryContext; // 字典結果
				msg.obj = transDict;
			} else {
				msg.obj = (Object) aHtml;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Works like baiduContent2, but an entry is accepted only when its keyword equals the trimmed,
	 * decoded input. The text is then cut from the translation section by rules chosen from the
	 * destination language.
	 */
	@JavascriptInterface
	public void baiduContentWithoutAppBar2(String aHtml, String aInputSource) {
		String translateContext = "";
		String dictionaryContext = "";
		mHasContent = 1; // true
		SearchEngineManager.BaiduQueryResult query = null;
		if (aHtml == null || aHtml.length() == 0) {
			mHasContent = 0;
		} else {
			String prompt_str = "<div class=\"sug-wrap j-sug\">";
			String prompt_str_end = "</div>";
			// The suggestion block is only logged and does not affect the result.
			String content = findHtmlContextByTag(aHtml, prompt_str, prompt_str_end, false);
			Log.d("Devon20180206", "建議詞組的內容為 : " + content);
			String key1 = "<div class=\"extend-title j-extendTitle extend-style\">";
			String key2 = "</div>";

			findHtmlContextByTag(aHtml, key1, key2, false);

			boolean bFullSentense = aHtml.contains("<div class=\"j-concise-trans concise-trans fontS\">");
			boolean hasResultTranslation = ((bFullSentense && (aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>") ||
					aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"))) ||
					(aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>")));

			if(hasResultTranslation) {
				String Key3 = "<section class=\"translatein j-translatein\">";
				String Key4 = "</section>";
				String transSection = findHtmlContextByTag(aHtml, Key3, Key4, false);
				if(transSection != null && !transSection.isEmpty()) {
					String key6 = "<div class=\"j-concise-trans concise-trans\">";
					String key7 = "</div>";
					String key8 = "</p>";
					String key6_concise = "<div class=\"j-concise-trans concise-trans";
					// <div class="transoper" id="j-transoper">
					String Key3_key = "<div class=\"transoper\" id=\"j-transoper\">";
					int key3Index = aHtml.indexOf(Key3_key);
					Log.d("Devon20180109", "翻譯內容已經鎖定, beginIndex = " + key3Index);
					if(key3Index > 0) {
						String InputSrc = aInputSource.replace("&amp;", "&").replace("&quot;", "\"");
						InputSrc = InputSrc.trim();
						// Breaks at the first entry whose keyword matches, once the section marker
						// has been found. The marker search does not depend on the entry, so a
						// miss makes every entry continue and leaves query null.
						for (SearchEngineManager.BaiduQueryResult foundQuery : SearchEngineManager.mBaiduQueryResult) {
							String Key6_orig = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";
							key6 = Key6_orig;

							// key6 is chosen from the language pair. Under bFullSentense it is
							// replaced by the shared concise prefix just below, so these choices
							// only matter for short results.
							if (mDestLanguage.equalsIgnoreCase("ara")) {
								if (bFullSentense) {
									if (mSrcLanguage.equalsIgnoreCase("jp") && mDestLanguage.equalsIgnoreCase("ru")) {
										Key6_orig = "<div class=\"j-concise-trans concise-trans fontS concise-padding\"><p class=\"trans-content\"";
									} else {
										Key6_orig = "<div class=\"j-concise-trans concise-trans fontS\"><p class=\"trans-content\"";
									}
									key6 = Key6_orig;
								} else {
									Key6_orig = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\"";
									key6 = Key6_orig;
								}
							} else if (mDestLanguage.equalsIgnoreCase("jp") || mDestLanguage.equalsIgnoreCase("kor")) {
								Key6_orig = "<div class=\"j-concise-trans concise-trans\"><div class=\"phonetic-output\"><div class=\"phonetic-output-item\"><em class=\"phonetic-output-pinyin\">";
								key6 = Key6_orig;
							} else if (mSrcLanguage.equalsIgnoreCase("jp") && mDestLanguage.equalsIgnoreCase("ru")) {
								Key6_orig = "<div class=\"j-concise-trans concise-trans fontS concise-padding\"><p class=\"trans-content\"";
								key6 = Key6_orig;
							}

							// Searches after the transoper marker, and index 0 also counts as a
							// miss.
							int key6Index = aHtml.indexOf(key6, key3Index + Key3_key.length());

							if (bFullSentense) {
								key6 = key6_concise;
								key6Index = aHtml.indexOf(key6, key3Index + Key3_key.length());
							}

							Log.d("Devon20180109", "翻譯內容已經鎖定, 是整句翻譯嗎? = " + bFullSentense);
							Log.d("Devon20180109", "翻譯內容已經鎖定, key3Index = " + key6Index);
							Log.d("Devon20180109", "翻譯內容已經鎖定, Key3 = " + key6);
							if (key6Index <= 0) {
								mHasContent = 0;
								continue;
							}

							// 字串要完全相等才搜尋
							Log.d("Devon20180119", "字串是否相等? "+foundQuery.aKeyWord.trim().equalsIgnoreCase(InputSrc));
							if (foundQuery.aKeyWord != null && foundQuery.aKeyWord.trim().equalsIgnoreCase(InputSrc)) {
								query = foundQuery;
								mHasContent = 1;
								break;
							}
						}

						Log.d("Devon20180119", "foundQuery? "+query);
						if (query != null) {
							if (!bFullSentense) {
								// 找出翻譯結果
								if (mDestLanguage.contains("ara")) {
									key6 = "<div class=\"j-concise-trans concise-trans\">";
									String key5 = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
									translateContext = findHtmlContextByTag(transSection, key6, key7, false);
									translateContext = findHtmlContextByTag(translateContext, key5, key8, false);
									dictionaryContext = translateContext;
								} else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
									// Joins the text of every phonetic item. dictionaryContext
									// stays "" on this path.
									String tmp = parseHtmlContentForTranslation(mDestLanguage, transSection);
									translateContext = tmp;
								} else {
									key6 = "<div class=\"j-concise-trans concise-trans\">";

									String Key5 = findHtmlContextByTag(transSection, key6, key7, false);
									// Falls back to the concise-padding div when the plain concise
									// div yields "".
									String keyTrans = Key5.equals("") ? "<div class=\"j-concise-trans concise-trans concise-padding\">" : key6;
									translateContext = findHtmlContextByTag(transSection, keyTrans, key7, false);

									// <p class="trans-content">
									String key5 = "<p class=\"trans-content\">";

									dictionaryContext = findHtmlContextByTag(translateContext, key5, key8, false);
									translateContext = dictionaryContext;
								}
							} else {
                                key6 = "<div class=\"j-concise-trans concise-trans";
                                // Reversed order keeps the text from the concise div prefix to the
                                // section's last "</div>". The destination code then decides which
                                // inner part holds the sentence.
                                String tmp3 = findHtmlContextByTag(transSection, key6, key7, true);
								if(tmp3 != null && !tmp3.isEmpty()) {
									if(mDestLanguage.equalsIgnoreCase("ara")) {
										key6 = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
										String key6_end = "</p>";
										tmp3 = findHtmlContextByTag(tmp3, key6, key6_end, false);
									} else if (mDestLanguage.equalsIgnoreCase("zh")
											|| mDestLanguage.equalsIgnoreCase("jp")
											|| mDestLanguage.equalsIgnoreCase("kor")) {
										// For zh, jp or kor, the text is the sound button's
										// data-sound value, ending at the quote before data-langs.
										key6 = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
										String key6_end = "\" data-langs=";
										tmp3 = findHtmlContextByTag(tmp3, key6, key6_end, false);
									} else {
										String key5 = "<p class=\"trans-content\">";
										tmp3 = findHtmlContextByTag(tmp3, key5, key8, false);
									}

									if(tmp3 != null)
										tmp3 = tmp3.replace("&amp;", "&").replace("&quot;", "\"");
									Log.d("Devon20180109", "整句翻譯結果 = " + tmp3);
									translateContext = tmp3;
									dictionaryContext = tmp3;
								} else {
									translateContext = tmp3;
									mHasContent = 0;
								}
							}
						} else {
							mHasContent = 0;
						}
					} else {
						mHasContent = 0;
					}
				} else {
					mHasContent = 0;
				}
			} else {
				mHasContent = 0;
			}
		}

		if (mHandler != null) {
			Message msg = new Message();
			msg.what = mWhat;
			msg.arg1 = mHasContent;

			Log.d("DevonCheckTime", "baiduContentWithoutAppBar, mHasContent = " + mHasContent);
			Log.d("DevonCheckTime", "baiduContentWithoutAppBar, translateContext = " + translateContext);
			Log.d("DevonCheckTime", "baiduContentWithoutAppBar, dictionaryContext = " + dictionaryContext);

			// An empty translation forces failure and clears query, so the retry message goes out
			// even if an entry matched. arg1 was set above and is overwritten in that branch.
			if(translateContext == null || translateContext.isEmpty()) {
				mHasContent = 0;
				query = null;
			}

			if (mHasContent == 1) {
				String[] transDict = new String[2];

				Log.d("Devon20180109", "baiduContentWithoutAppBar, translateContext = " + translateContext);
				Log.d("Devon20180109", "baiduContentWithoutAppBar, dictionaryContext = " + dictionaryContext);

				transDict[0] = translateContext; // 翻譯結果
				transDict[1] = dictionaryContext; // 查字典結果
				msg.obj = transDict;
			} else {
				if(query != null) {
					msg.obj = (Object) "";
				} else {
					msg.what = mRetryMsg;
					msg.arg1 = mRetryFlag;
				}
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Joins, with no separator, the text of the first phonetic-output-cnt span after each
	 * phonetic-output-item div, scanning forward from the end of the previous span. An index of 0
	 * or below ends the scan and returns what was gathered. For example, two items with spans "a"
	 * and "b" give "ab".
	 */
	private String parseHtmlContentForTranslation(String aDestLanguage, String aHtmlContext) {
		String text_result = "";
		int index = 0;
		do {
			String div_Item = "<div class=\"phonetic-output-item\">";
			int div_item_index = aHtmlContext.indexOf(div_Item, index);
			if (div_item_index <= 0)
				return text_result;

			String span_cnt = "<span class=\"phonetic-output-cnt\">";
			div_item_index = aHtmlContext.indexOf(span_cnt, div_item_index + div_Item.length());
			if (div_item_index <= 0)
				return text_result;

			String spanEnd = "</span>";
			int endIndex = aHtmlContext.indexOf(spanEnd, div_item_index + span_cnt.length());
			if (endIndex <= 0)
				return text_result;

			String span = aHtmlContext.substring(div_item_index + span_cnt.length(), endIndex);
			text_result = text_result + span;
			Log.d("Devon20180221", "Reuslt = " + text_result);
			// The next search starts after the span just read, so each item is read once.
			index = endIndex + spanEnd.length();

		} while (index < aHtmlContext.length());

		return text_result;
	}

	/**
	 * Reports under R.id.check_html_results which result containers the page holds: arg1 2 for the
	 * app-bar container plus another plain one, 1 for the app-bar one only, 0 for a plain one
	 * only, and -1 for none.
	 */
	@JavascriptInterface
	public void showHTML(String html) {
		Log.d("20180108morganlog", "showHTML");
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = R.id.check_html_results;
			// The app-bar marker contains the plain marker, so the plain one is tested after
			// removing every app-bar occurrence. For example, a page with only the app-bar marker
			// is left with no plain marker after removal and falls through to 1. This is also why
			// the branches must run in this order.
			if (html.contains("fanyi-sfr-container with-middle-app-bar") && html.replace("fanyi-sfr-container with-middle-app-bar", "").contains("fanyi-sfr-container")) {
				msg.arg1 = 2;
			} else if (html.contains("fanyi-sfr-container with-middle-app-bar")) {
				msg.arg1 = 1;
			} else if (html.contains("fanyi-sfr-container")) {
				msg.arg1 = 0;
			} else {
				msg.arg1 = -1;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends the same kind of message as showHTML, but arg1 is chosen from the language pair and
	 * mBoolNoDict. The result is stored as the retry labels.
	 */
	@JavascriptInterface
	public void showHTML2(String html, String aInputSource) {
		Log.d("Devon20180109", "ShowHTML2, aInputSource = "+aInputSource);
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = R.id.check_html_results;
			// 2 requires zh on either side, the dictionary not turned off, and the app-bar marker.
			// The second contains is implied by the first, because the app-bar marker includes the
			// plain one.
			if((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh") ) && !mBoolNoDict &&
					html.contains("fanyi-sfr-container with-middle-app-bar") && html.contains("fanyi-sfr-container")) {
				Log.d("Devon20180109", "必須同時取得翻譯與字典結果");
				msg.arg1 = 2;
			} else if((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) &&
					html.contains("fanyi-sfr-container with-middle-app-bar")) {
				Log.d("Devon20180109", "只需取得字典結果");
				msg.arg1 = 1;
			} else if(!((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) &&
						(mDestLanguage.equalsIgnoreCase("en") || mSrcLanguage.equalsIgnoreCase("en")) &&
						mBoolNoDict && html.contains("fanyi-sfr-container")) &&
						((mDestLanguage.equalsIgnoreCase("zh") && mSrcLanguage.equalsIgnoreCase("en")) ||
						(mDestLanguage.equalsIgnoreCase("en") && mSrcLanguage.equalsIgnoreCase("zh")) &&
							html.contains("fanyi-sfr-container"))) {
				Log.d("Devon20180109", "甚麼都還沒有拿到");
				msg.arg1 = -1;
			} else {
				Log.d("Devon20180109", "只需取得翻譯結果");
				msg.arg1 = 0;
			}

			// what is R.id.check_html_results here, so a later retry message carries this check
			// code and its arg1.
			setRetryLabels(msg.what, msg.arg1);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Reads the meaning text of the suggestion item that matches the current languages and input.
	 * The two early misses set the retry labels to R.id.check_html_results and 3 before sending
	 * them. Later misses resend whatever labels were set before.
	 */
	@JavascriptInterface
	public void baiduContentSugItems(String aHtml, String aInputSource) {
		String translateContext = "";
		String dictionaryContext = "";
		mHasContent = 1; // true
		Log.d("Devon20180207", "baiduContentSugItems, aHtml = " + aHtml);
		Log.d("Devon20180207", "baiduContentSugItems, aInputSource = "+aInputSource);
		if (aHtml == null || aHtml.length() == 0) {
			mHasContent = 0;
			mRetryMsg = R.id.check_html_results;
			mRetryFlag = 3;
		} else {
			String key1 = "<div class=\"sug-wrap j-sug\">";
			String key2 = "</div>";
			String content = findHtmlContextByTag(aHtml, key1, key2, false);
			// A suggestion block containing "display: none" anywhere counts as a miss.
			if(content == null || content.contains("display: none") || content.isEmpty()) {
				mHasContent = 0;
				mRetryMsg = R.id.check_html_results;
				mRetryFlag = 3;
			} else {
				key1 = "<div class=\"sug-wrap j-sug\" style=\"display: block; transform-origin: 0px 0px 0px; opacity: 1; transform: scale(1, 1);\">";
				// The second search needs the shown block's full inline style string, character
				// for character, or content comes back "".
				content = findHtmlContextByTag(aHtml, key1, key2, false);
				if (content != null && content.length() > 0) {
					// This key matches only the item whose link holds the current languages and input.
					String key3 = String.format("<div class=\"sug-box\"> <a href=\"/#%s/%s/%s\" class=\"sug-item\">", mSrcLanguage, mDestLanguage, aInputSource);
					String key4 = " </a></div>";
					content = findHtmlContextByTag(content, key3, key4, false);

					if (content != null && content.length() > 0) {
						key3 = "<span class=\"sug-word\">";
						key4 = "</span>";
						findHtmlContextByTag(content, key3, key4, false);
						key3 = "<span class=\"sug-mean\">";
						key4 = "</span>";
						// Only the sug-mean text is used, as both translation and dictionary.
						String content1 = findHtmlContextByTag(content, key3, key4, false);
						dictionaryContext = content1;
						translateContext = content1;
					} else {
						mHasContent = 0;
					}
				} else {
					mHasContent = 0;
				}
			}
		}

		if (mHandler != null) {
			// Unlike the other callbacks, this one takes its Message from the Handler's pool.
			Message msg = mHandler.obtainMessage();
			msg.what = mWhat;
			msg.arg1 = mHasContent;
			if (mHasContent == 1) {
				String[] transDict = new String[2];
				transDict[0] = translateContext; // 翻譯結果
				transDict[1] = dictionaryContext; // 字典結果
				msg.obj = transDict;
			} else {
				msg.what = mRetryMsg;
				msg.arg1 = mRetryFlag;
			}
			mHandler.sendMessage(msg);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Local methods
	// ////////////////////////////////////////////////////////////////////////

	private String findHtmlContextByTag(String aHtml, String startTag, String endTag, boolean reversedOrder) {
		// Returns the text between the first startTag and the first endTag counted from that tag's
		// start, or the last endTag when reversedOrder is set. Returns "" when either is missing,
		// never null. For example, "x<p>hi</p>" with "<p>" and "</p>": the tag starts at 1, the
		// rest is "<p>hi</p>", its end tag is at 5, giving substring(3, 5) = "hi".
		String content = "";
		int beginIndex = aHtml.indexOf(startTag);
		if (beginIndex != -1) {
			String searchStr = aHtml.substring(beginIndex);
			int endIndex = 0;
			if (!reversedOrder) {
				endIndex = searchStr.indexOf(endTag);
			} else {
				endIndex = searchStr.lastIndexOf(endTag);
			}
			if (endIndex != -1) {
				content = searchStr.substring(startTag.length(), endIndex);
			}
		}
		return content;
	}

	/**
	 * Cuts out the first startTag through the next endTag after it, both included, and returns the
	 * input unchanged when either is missing. For example, "a<b>x</b>c" with "<b>" and "</b>"
	 * gives "ac".
	 */
	private String removeTag(String aHtml, String startTag, String endTag) {
		// Remove one specific tag
		
		String content = "";
		int beginIndex = aHtml.indexOf(startTag);
		if (beginIndex != -1) {
			int endIndex = aHtml.indexOf(endTag, beginIndex + startTag.length());
			if (endIndex != -1) {
				String content1 = aHtml.substring(0, beginIndex);
				String content2 = aHtml.substring(endIndex + endTag.length());
				content = String.valueOf(content1.toCharArray()) + String.valueOf(content2.toCharArray());
			} else {
				content = aHtml;
			}
		} else {
			content = aHtml;
		}
		
		return content;
	}
	
	/**
	 * Wraps the text of every startTag...endTag element in "<strong>&nbsp;" and "&nbsp;</strong>"
	 * and keeps the tags themselves. repeat_count moves the next search past the element that was
	 * just wrapped, so an element is not wrapped a second time. The loop ends when a search finds
	 * no further startTag or a pass changes nothing, compared without regard to case.
	 */
	private String addSpaceForAttributesRepeat(String aHtml, String startTag, String endTag) {
		String newContent = "";
		String content = aHtml;
		int repeat_count = 0;	// 下一次搜尋的起點
		do {
			int beginIndex = content.indexOf(startTag, repeat_count);
			if (beginIndex != -1) {
				int endIndex = content.indexOf(endTag, beginIndex + startTag.length());
				if (endIndex != -1) {
					String content1 = content.substring(0, beginIndex);
					String content2 = content.substring(endIndex + endTag.length());
					String middle = content.substring(beginIndex+startTag.length(), endIndex);
					newContent = String.valueOf(content1.toCharArray()) + startTag + "<strong>&nbsp;" + middle + "&nbsp;</strong>" 
								+ endTag + String.valueOf(content2.toCharArray());
					// For example, "<s>ab</s>" with "<s>" and "</s>": endIndex is 5 and middle is
					// "ab", so the next search starts at 5 + 4 + 2 + 14 + 15 = 40. The rebuilt
					// string is 38 long, so indexOf finds nothing and the loop ends.
					int index = endIndex + endTag.length() + middle.length() + "<strong>&nbsp;".length() + "&nbsp;</strong>".length();
					repeat_count = index;
				} else {
					// An unclosed startTag leaves content unchanged, which ends the loop at the
					// comparison below.
					newContent = content;
				}
			} else {
				newContent = content;
				break;
			}
			if(newContent != null) {
				if(newContent.equalsIgnoreCase(content)) // 已經沒有
					break;
				else {
					content = newContent;
				}
			}
			
		} while (true);
		
		return newContent;
	}
	
	private String removeTagRepeat(String aHtml, String startTag, String endTag) {
		// Remove all specific tags
		// Return: all new content without all specific tags
		String newContent = "";
		String content = aHtml;
		// Each pass removes the first startTag..endTag span. The loop stops once a pass changes
		// nothing, which also happens when the first startTag has no endTag after it.
		do {
			int beginIndex = content.indexOf(startTag);
			if (beginIndex != -1) {
				int endIndex = content.indexOf(endTag, beginIndex + startTag.length());
				if (endIndex != -1) {
					String content1 = content.substring(0, beginIndex);
					String content2 = content.substring(endIndex + endTag.length());
					newContent = String.valueOf(content1.toCharArray()) + String.valueOf(content2.toCharArray());
				} else {
					newContent = content;
				}
			} else {
				newContent = content;
			}
			
			if(newContent != null) {
				if(newContent.equalsIgnoreCase(content)) // 已經沒有
					break;
				else {
					content = newContent;
				}
			} else {
				break;
			}
		} while (true);
		
		return newContent;
	}
	
	private String replaceTag(String aHtml, String oldTag, String newTag) {
		String content = "";
		// Replaces every occurrence of oldTag, not just the first.
		content = aHtml.replace(oldTag, newTag);
		return content;
	}

}
