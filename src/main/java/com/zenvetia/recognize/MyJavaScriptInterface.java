/*
 * Receives HTML and text from a translation web page running in a WebView, extracts translation
 * and dictionary snippets by plain substring search, and posts them to an Android Handler as
 * Message objects. The owner configures languages, input text, the no-dictionary flag and retry
 * labels through setters before the page calls the annotated methods. showHTML2 classifies a page
 * and stores its message code and class as the retry labels, which the two-argument parsers send
 * when no matching query is found. hasContent must run before getTranslate, because getTranslate
 * only clears mHasContent and never sets it. findHtmlContextByTag, removeTag and replaceTag do all
 * the HTML slicing, returning "" rather than null when a marker is absent.
 */
package com.zenvetia.recognize;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyJavaScriptInterface {
    /**
     * Public, static and mutable, so every instance and any caller share it; it is built once, at
     * class load, from the external storage directory, and LogToFile appends ".txt" to form the
     * file path.
     */
    public static String LogFilePrefix = Environment.getExternalStorageDirectory() + "/aaaaa";
    /**
     * Shared between calls: hasContent sets it for getTranslate, and each parser resets it to 1 on
     * entry and clears it to 0 at any failed check; the value also becomes arg1 of the result
     * message.
     */
    private int mHasContent = 0; // 1: 網頁有可用內容, 0: 沒有
    /**
     * Message what and arg1 sent in place of a result when a two-argument parser finds no matching
     * query; both stay 0 until setRetryLabels or showHTML2 sets them.
     */
    private int mRetryMsg = 0;
    private int mRetryFlag = 0;
    /**
     * Read only by showHTML2, where true moves zh/en page pairs toward the translation-only class.
     */
    private boolean mBoolNoDict = false; // 是否不需要字典與例句
    /**
     * Compared case-insensitively in most places against codes such as "zh", "en", "ara", "jp" and
     * "kor"; the "" default keeps those comparisons from throwing before setLanguage runs.
     */
    private String mSrcLanguage = "";
    private String mDestLanguage = "";
    private String mInputSrc = "";
    /**
     * When null, every parser and getTranslate still runs but the result is dropped without any
     * message.
     */
    private Handler mHandler = null;
    /**
     * Message what used for successful results and for the matched-but-empty case.
     */
    private int mWhat;

    public MyJavaScriptInterface(Handler handler, int aWhat) {
        mHandler = handler;
        mWhat = aWhat;
    }

    /**
     * Normally called by showHTML2 with the classification message it just sent, so a later parse
     * failure resends that classification.
     */
    public void setRetryLabels(int aRetryMsg, int aRetryFlag) {
        mRetryMsg = aRetryMsg;
        mRetryFlag = aRetryFlag;
    }

    public void setLanguage(String aSrcLanguage, String aDestLanguage) {
        mSrcLanguage = aSrcLanguage;
        mDestLanguage = aDestLanguage;
    }

    public void setInput(String aInputSrc) {
        mInputSrc = aInputSrc;
    }

    public void setNoDict(boolean aNoDict) {
        mBoolNoDict = aNoDict;
    }

    /**
     * Exposed to page script; returns the text last given to setInput, "" by default.
     */
    @JavascriptInterface
    public String replaceInput() {
        return mInputSrc;
    }

    /**
     * Not annotated with JavascriptInterface, so only Java callers can reach it.
     */
    public String getDestLanguage() {
        return mDestLanguage;
    }

    public String getSrcLanguage() {
        return mSrcLanguage;
    }

    /**
     * Write log to file.
     * 
     * @param aLog
     *            Log string.
     */
    public static void LogToFile(String aLog) {
        // The path is the shared prefix plus ".txt", so its parent is the external storage
        // directory.
        String aPath = LogFilePrefix + ".txt";
        File file = new File(aPath);
        String aParentPath = file.getParent();
        // A path with no parent gives no place to write, so nothing is logged.
        if (aParentPath == null || aParentPath.isEmpty())
            return;
        File targetFile = new File(aParentPath);
        // A file occupying the parent's name blocks logging.
        if (targetFile.exists() && !targetFile.isDirectory())
            return;
        if (!targetFile.exists()) {
            // mkdir creates only the last directory level; if its own parent is missing, mkdir
            // fails and the method returns.
            if (!targetFile.mkdir())
                return;
        }
        try {
            if (!file.exists()) {
                if (!file.createNewFile())
                    return;
            }
            // Opens in append mode, so each call adds one line ending in CRLF, encoded with the
            // platform default charset.
            FileOutputStream aOutputStream = new FileOutputStream(file, true);
            if (aOutputStream != null) {
                String aTmpLog = aLog + "\r\n";
                aOutputStream.write(aTmpLog.getBytes());
                aOutputStream.flush();
                aOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get translation.
     * 
     * @param aTranslate
     *            Translation.
     */
    @JavascriptInterface
    public void getTranslate(String aTranslate) {
        // Only clears the flag; a non-empty string keeps whatever hasContent left. Example:
        // hasContent("x") then getTranslate("abc") sends arg1 1 with obj "abc", while
        // getTranslate("") sends arg1 0 with obj null.
        if (aTranslate == null || aTranslate.length() == 0) {
            mHasContent = 0;
        }
        if (mHandler != null) {
            Message aMsg = new Message();
            aMsg.what = mWhat;
            aMsg.arg1 = mHasContent;
            if (mHasContent == 1)
                aMsg.obj = aTranslate;
            mHandler.sendMessage(aMsg);
        }
    }

    /**
     * Marks whether the loaded page has content.
     * 
     * @param aResult
     *            Page content.
     */
    @JavascriptInterface
    public void hasContent(String aResult) {
        // Any non-empty string counts as content; the value is consumed by the next getTranslate
        // call.
        mHasContent = 1;
        if (aResult == null || aResult.length() == 0) {
            mHasContent = 0;
        }
    }

    /**
     * Get all html context for "baidu", and certain parts (for example:
     * translation, dictionary) of html context will be gathered and sent to
     * the handler.
     * 
     * @param aHtml
     *            All html context.
     */
    @JavascriptInterface
    public void baiduContent2(String aHtml, String aQueryer) {
        String key3 = null;
        int key3Index = -1;
        int digitalTransIndex = -1;
        String tmpContent = null;
        String dictionaryContext = "";
        String translateContext = "";
        EngineManager.BaiduQueryResult foundQuery = null;

        // Starts as found; each failed check below sets it to 0, and the final message depends on
        // both this flag and whether a stored query matched.
        mHasContent = 1;
        if (aHtml != null && aHtml.length() != 0) {
            findHtmlContextByTag(aHtml,
                    "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);
            /*
             * 檢查是否為整句翻譯
             */
            boolean aIsSentence = false;
            // The "fontS" variant of the concise-translation div marks a whole-sentence result.
            aIsSentence = aHtml.contains("<div class=\"j-concise-trans concise-trans fontS\">");
            
            /*
             * 檢查是否多了發音與複製兩個icon
             */
            boolean aHasIcon = false;
            aHasIcon = aIsSentence
                    && (aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>") || aHtml
                            .contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"));
            // For non-sentence pages the plain copy button alone is enough to proceed; sentence
            // pages may instead show the fontS copy button.
            if (aHasIcon
                    || aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>")) {
                /*
                 * 找出翻譯部分
                 */
                String aResult = findHtmlContextByTag(aHtml,
                        "<section class=\"translatein j-translatein\">", "</section>", false);
                if (aResult != null && !aResult.isEmpty()) {
                    // This div anchors every later search for the concise translation; index 0 is
                    // also treated as absent.
                    digitalTransIndex = aHtml.indexOf("<div class=\"transoper\" id=\"j-transoper\">");
                    Log.d("Devon20180109", "翻譯內容已經鎖定, beginIndex = " + digitalTransIndex);
                    if (digitalTransIndex > 0) {
                        boolean foundResult = false;
                        // Undoes the two HTML entities the page uses so the query compares equal
                        // to the stored keyword, for example "a&amp;b" becomes "a&b". A null
                        // aQueryer throws here.
                        String aCheckQuery = aQueryer.replace("&amp;", "&");
                        aCheckQuery = aCheckQuery.replace("&quot;", "\"");
                        aCheckQuery = aCheckQuery.trim();
                        // Walks EngineManager's shared query list and stops at the first keyword
                        // equal to the cleaned query. key3Index does not depend on the entry, so
                        // when the concise block is missing, every entry is skipped, foundQuery
                        // stays null and the retry message is sent.
                        for (EngineManager.BaiduQueryResult checkQuery : EngineManager.mBaiduQueryResult) {
                            key3 = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";
                            // 找出整句翻譯
                            key3Index = aHtml.indexOf(key3, digitalTransIndex
                                    + "<div class=\"transoper\" id=\"j-transoper\">".length());
                            if (aIsSentence) {
                                key3 = "<div class=\"j-concise-trans concise-trans";
                                // The shorter prefix matches both the plain and the fontS concise
                                // div, which a sentence page needs.
                                key3Index = aHtml.indexOf(key3, digitalTransIndex
                                        + "<div class=\"transoper\" id=\"j-transoper\">".length());
                            }
                            Log.d("Devon20180109", "翻譯內容已經鎖定, Key3 = " + key3);
                            Log.d("Devon20180109", "翻譯內容已經鎖定, key3Index = " + key3Index);
                            if (key3Index <= 0) {
                                Log.d("Devon20180109", "key3Index == -1, foundQuery = " + foundQuery);
                                mHasContent = 0;
                                continue;
                            }

                            if (checkQuery.aKeyWord != null) {
                                if (checkQuery.aKeyWord.trim().equalsIgnoreCase(aCheckQuery)) {
                                    foundQuery = checkQuery;
                                    foundResult = true;
                                    break;
                                }
                            }
                        }
                        // Makes sure foundQuery is non-null only when the loop actually broke on a
                        // match.
                        if (!foundResult) {
                            foundQuery = null;
                        }
                        if (foundQuery != null) {
                            // Word lookup: the translation is the trans-content paragraph inside
                            // the concise div. The dictionary is the extend-content block of the
                            // visible output section, cut at its last </div> so nested divs
                            // survive; then the first show-allst and show-all blocks are removed
                            // and hidden list items are made visible.
                            if (!aIsSentence) {
                                // 找出一般查詢結果
                                String aKeyWord = "<div class=\"j-concise-trans concise-trans\">";
                                tmpContent = findHtmlContextByTag(aResult, aKeyWord, "</div>", false);
                                aKeyWord = "<p class=\"trans-content\">";
                                String aTagContent = findHtmlContextByTag(tmpContent, aKeyWord,
                                        "</p>", false);
                                translateContext = aTagContent;
                                Log.d("Devon20180109", "一般翻譯結果 = " + translateContext);
                                aKeyWord = "<section class=\"translateout j-transOut\" style=\"display: block;\">";
                                tmpContent = findHtmlContextByTag(aHtml, aKeyWord, "</section>",
                                        false);
                                aKeyWord = "<div class=\"extend-content j-extendContent\">";
                                tmpContent = findHtmlContextByTag(tmpContent, aKeyWord, "</div>",
                                        true);
                                aKeyWord = "<div class=\"show-allst\">";
                                tmpContent = removeTag(tmpContent, aKeyWord, "</div>");
                                aKeyWord = "<div class=\"show-all\">";
                                tmpContent = removeTag(tmpContent, aKeyWord, "</div>");
                                aKeyWord = "<li style=\"display: none;\">";
                                tmpContent = replaceTag(tmpContent, aKeyWord, "<li>");
                                dictionaryContext = tmpContent;
                            } else {
                                // Sentence lookup: takes the concise div through the last </div>
                                // of the input section, then the data-sound attribute value, which
                                // holds the sentence translation. Example: data-sound="a &amp; b"
                                // yields "a & b".
                                String aKeyWord = "<div class=\"j-concise-trans concise-trans";
                                String aTargetContent = findHtmlContextByTag(aResult, aKeyWord,
                                        "</div>", true);
                                if (aTargetContent != null && !aTargetContent.isEmpty()) {
                                    aTargetContent = findHtmlContextByTag(aTargetContent,
                                            "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"",
                                            "\" data-langs=", false);
                                    if (aTargetContent != null)
                                        aTargetContent = aTargetContent.replace("&amp;", "&")
                                                .replace("&quot;", "\"");
                                    translateContext = aTargetContent;
                                    Log.d("Devon20180109", "整句翻譯結果 = " + translateContext);
                                    dictionaryContext = aTargetContent;
                                } else {
                                    // A matching query with no sentence block still counts as
                                    // found, so an empty result is sent rather than a retry.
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
        } else {
            mHasContent = 0;
        }
        // Outcomes: arg1 1 with String[]{translation, dictionary}; arg1 0 with obj "" when a query
        // matched but nothing was extracted; otherwise what and arg1 are replaced by the retry
        // labels, with obj left null.
        if (mHandler != null) {
            Message aMsg = new Message();
            aMsg.what = mWhat;
            aMsg.arg1 = mHasContent;
            Log.d("Devon20180109", "baiduContent, mHasContent = " + mHasContent);
            if (mHasContent == 1) {
                if (dictionaryContext != null) {
                    // A zero-width inline style in the dictionary HTML is widened to 50px before
                    // it is sent.
                    if (dictionaryContext.contains("width: 0px"))
                        dictionaryContext = dictionaryContext.replace("width: 0px", "width: 50px");
                }
                Log.d("Devon20180109", "baiduContent, 翻譯結果 = " + translateContext);
                Log.d("Devon20180109", "baiduContent, 字典結果 = " + dictionaryContext);
                aMsg.obj = new String[] { translateContext, dictionaryContext };
            } else {
                /*
                 * A matching query without usable content sends an empty result;
                 * otherwise the retry message is sent.
                 */
                if (foundQuery != null) {
                    aMsg.obj = "";
                } else {
                    aMsg.what = mRetryMsg;
                    aMsg.arg1 = mRetryFlag;
                }
            }
            mHandler.sendMessage(aMsg);
        }
    }

    /**
     * Get all html context for "baidu", and certain parts (for example:
     * translation, dictionary) of html context will be gathered and sent to
     * the handler.
     * 
     * @param aHtml
     *            All html context.
     */
	@JavascriptInterface
	public void baiduContentWithoutAppBar2(String aHtml, String aQueryer) {
		String key3 = null;
		int key3Index = -1;
		int digitalTransIndex = -1;
		String tmpContent = null;
		String dictionaryContext = "";
		String translateContext = "";
		EngineManager.BaiduQueryResult foundQuery = null;

		mHasContent = 1;
		if (aHtml != null && aHtml.length() != 0) {
			// The suggestion block is only logged and does not affect the result.
			String aWord = findHtmlContextByTag(aHtml, "<div class=\"sug-wrap j-sug\">",
					"</div>", false);
			Log.d("Devon20180206", "建議詞組的內容為 : " + aWord);
			findHtmlContextByTag(aHtml,
					"<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);
			String aKeyWord = null;
			/*
			 * 檢查是否為整句翻譯
			 */
			boolean aIsSentence = false;
			aIsSentence = aHtml.contains("<div class=\"j-concise-trans concise-trans fontS\">");

			/*
			 * 檢查是否多了發音與複製兩個icon
			 */
			boolean aHasIcon = false;
			aHasIcon = aIsSentence
					&& (aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>")
							|| aHtml.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"));
			if (aHasIcon
					|| aHtml.contains(
							"<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>")) {
				/*
				 * 找出翻譯部分
				 */
				String aResult = findHtmlContextByTag(aHtml,
						"<section class=\"translatein j-translatein\">", "</section>", false);
				if (aResult != null && !aResult.isEmpty()) {
					digitalTransIndex = aHtml.indexOf("<div class=\"transoper\" id=\"j-transoper\">");
					Log.d("Devon20180109", "翻譯內容已經鎖定, beginIndex = " + digitalTransIndex);
					if (digitalTransIndex > 0) {
						boolean foundResult = false;
						String aCheckQuery = aQueryer.replace("&amp;", "&");
						aCheckQuery = aCheckQuery.replace("&quot;", "\"");
						aCheckQuery = aCheckQuery.trim();
						for (EngineManager.BaiduQueryResult checkQuery : EngineManager.mBaiduQueryResult) {
							key3 = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";
							// The destination language chooses the concise-block marker. For ara
							// the paragraph tag is left open, so its styled paragraph also
							// matches, and jp/kor expect a phonetic-output block. Sentence mode
							// then overrides all of these with the short prefix.
							if (mDestLanguage.equalsIgnoreCase("ara")) {
								// get sentence translation for ara
								if (aIsSentence) {
									key3 = "<div class=\"j-concise-trans concise-trans fontS\"><p class=\"trans-content\"";
								} else {
									key3 = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\"";
								}
							}
							else if (mDestLanguage.equalsIgnoreCase("jp") || mDestLanguage
									.equalsIgnoreCase("kor")) {
								key3 = "<div class=\"j-concise-trans concise-trans\"><div class=\"phonetic-output\"><div class=\"phonetic-output-item\"><em class=\"phonetic-output-pinyin\">";
							}
							// 找出整句翻譯
							key3Index = aHtml.indexOf(key3, digitalTransIndex
									+ "<div class=\"transoper\" id=\"j-transoper\">".length());
							if (aIsSentence) {
								key3 = "<div class=\"j-concise-trans concise-trans";
								key3Index = aHtml.indexOf(key3, digitalTransIndex
										+ "<div class=\"transoper\" id=\"j-transoper\">".length());
							}
							Log.d("Devon20180109", "翻譯內容已經鎖定, 是整句翻譯嗎? = " + aIsSentence);
							Log.d("Devon20180109", "翻譯內容已經鎖定, key3Index = " + key3Index);
							Log.d("Devon20180109", "翻譯內容已經鎖定, Key3 = " + key3);
							if (key3Index <= 0) {
								Log.d("Devon20180109", "foundQuery = " + foundQuery + ", aHtml = " + aHtml);
								mHasContent = 0;
								continue;
							}

							// The outcome is only logged; the same test is repeated below to pick
							// the query.
							boolean compare = checkQuery.aKeyWord != null
									&& checkQuery.aKeyWord.trim().equalsIgnoreCase(aCheckQuery);
							Log.d("Devon20180119", "字串是否相等? " + compare);

							if (checkQuery.aKeyWord != null) {
								if (checkQuery.aKeyWord.trim().equalsIgnoreCase(aCheckQuery)) {
									foundQuery = checkQuery;
									foundResult = true;
									break;
								}
							}
						}
						if (!foundResult) {
							foundQuery = null;
						}
						Log.d("Devon20180119", "foundQuery? " + foundQuery);
						if (foundQuery != null) {
							if (!aIsSentence) {
								// 找出一般查詢結果
								if ((mDestLanguage.contains("ara"))) {
									aKeyWord = "<div class=\"j-concise-trans concise-trans\">";
									tmpContent = findHtmlContextByTag(aResult, aKeyWord,
											"</div>", false);
									aKeyWord = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
									String aTagContent = findHtmlContextByTag(tmpContent, aKeyWord,
											"</p>", false);
									translateContext = aTagContent;
									dictionaryContext = aTagContent;
								} else if(mDestLanguage.contains("jp") || mDestLanguage.contains
										("kor")){
									// jp/kor concatenate every phonetic span; dictionaryContext
									// stays "", so the sent array's second element is empty.
									String aTagContent = parseHtmlContentForTranslation(
											mDestLanguage, aResult);
									translateContext = aTagContent;
								}
								else {
									aKeyWord = "<div class=\"j-concise-trans concise-trans\">";
									String aTmpString = findHtmlContextByTag(aResult, aKeyWord,
											"</div>", false);
									// findHtmlContextByTag returns "" rather than null, so equals
									// is safe to call; the concise-padding variant is the fallback
									// when the plain concise div is missing.
									if (aTmpString.equals("")) {
										aKeyWord = "<div class=\"j-concise-trans concise-trans concise-padding\">";
										aTmpString = findHtmlContextByTag(aResult, aKeyWord, "</div>", false);
									}
									tmpContent = aTmpString;
									aKeyWord = "<p class=\"trans-content\">";
									String aTagContent = findHtmlContextByTag(tmpContent, aKeyWord, "</p>", false);
									translateContext = aTagContent;
									dictionaryContext = aTagContent;
								}
							} else {
								aKeyWord = "<div class=\"j-concise-trans concise-trans";
								String aTargetContent = findHtmlContextByTag(aResult, aKeyWord,
										"</div>", true);
								if (aTargetContent != null && !aTargetContent.isEmpty()) {
									// Sentence text comes from the right-to-left paragraph for
									// ara, from the data-sound attribute for zh, jp and kor, and
									// from the trans-content paragraph for all other languages.
									if (mDestLanguage.equalsIgnoreCase("ara")) {
										aTargetContent = findHtmlContextByTag(aTargetContent,
												"<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">",
												"</p>", false);
									}
									else if(mDestLanguage.equalsIgnoreCase("zh") || mDestLanguage
											.equalsIgnoreCase("jp") || mDestLanguage
											.equalsIgnoreCase("kor")){
										aTargetContent = findHtmlContextByTag(aTargetContent,
												"<a class=\"sound-btn fontS-soundbtn\" data-sound=\"",
												"\" data-langs=", false);
									}
									else {
										aTargetContent = findHtmlContextByTag(aTargetContent,
												"<p class=\"trans-content\">",
												"</p>", false);
									}
									if (aTargetContent != null)
										aTargetContent = aTargetContent.replace("&amp;", "&")
												.replace("&quot;", "\"");
									translateContext = aTargetContent;
									Log.d("Devon20180109", "整句翻譯結果 = " + translateContext);
									dictionaryContext = aTargetContent;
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
		} else {
			mHasContent = 0;
		}
		if (mHandler != null) {
			Message aMsg = new Message();
			aMsg.what = mWhat;
			aMsg.arg1 = mHasContent;
			Log.d("DevonCheckTime", "baiduContentWithoutAppBar, mHasContent = " + mHasContent);
			Log.d("DevonCheckTime", "baiduContentWithoutAppBar, translateContext = " + translateContext);
			Log.d("DevonCheckTime", "baiduContentWithoutAppBar, dictionaryContext = " + dictionaryContext);
			// An empty translation overrides a match: the flag and foundQuery are cleared, so the
			// else branch below replaces what and arg1 with the retry labels, and the field stays
			// 0 for later calls.
			if (translateContext == null || translateContext.isEmpty()) {
				mHasContent = 0;
				foundQuery = null;
			}

			if (mHasContent == 1) {
				Log.d("Devon20180109", "baiduContentWithoutAppBar, translateContext = " + translateContext);
				Log.d("Devon20180109", "baiduContentWithoutAppBar, dictionaryContext = " + dictionaryContext);
				aMsg.obj = new String[] { translateContext, dictionaryContext };
			} else {
				Log.d("Devon20180109", "baiduContentWithoutAppBar, aHtml = " + aHtml);
				/*
				 * A matching query without usable content sends an empty
				 * result; otherwise the retry message is sent.
				 */
				if (foundQuery != null) {
					aMsg.obj = "";
				} else {
					aMsg.what = mRetryMsg;
					aMsg.arg1 = mRetryFlag;
				}
			}
			mHandler.sendMessage(aMsg);
		}
	}


    /**
     * Parse Html content to get translation in "aHtml".
     *
     * @param aDestLang
     * 		   Language of translation.
     * @param aHtml
     * 		   Html content.
     * @return Translation.
     */
	private String parseHtmlContentForTranslation(String aDestLang, String aHtml) {
		// Collects, in page order, the text of the first phonetic-output-cnt span that follows
		// each phonetic-output-item div. aDestLang is not read.
		String aResult = "";
		int aIndex = 0;
		while (true) {
			int aBeginIndex = aHtml.indexOf("<div class=\"phonetic-output-item\">", aIndex);
			// Index 0 is treated as absent, like the other searches in this class; any missing
			// marker ends the loop with what has been collected so far.
			if(aBeginIndex > 0) {
                int aFirstIndex = aHtml.indexOf("<span class=\"phonetic-output-cnt\">", aBeginIndex +
						"<div class=\"phonetic-output-item\">".length());
                if(aFirstIndex > 0) {
                    // aIndex only grows, since each pass moves it past a closing span, so the loop
                    // ends. Example: two items whose spans hold "ka" and "na" return "kana".
                    aIndex = aFirstIndex + "<span class=\"phonetic-output-cnt\">".length();
                    int aEndIndex = aHtml.indexOf("</span>", aIndex);
					if (aEndIndex > 0) {
                        String aStr = aHtml.substring(aIndex, aEndIndex);
                        aResult = aResult + aStr;

                        Log.d("Devon20180221", "Reuslt = " + aResult);

                        aIndex = aEndIndex + "</span>".length();
                        if(aIndex >= aHtml.length()) {
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
				else {
					break;
				}
			}
			else {
				break;
			}
		}
		return aResult;
	}
    
    /**
     * Check which results the whole Html context in "aHtml" contains and
     * report it to the handler.
     * @param aHtml Whole Html context.
     * @param aInputSource Input source, only logged.
     */
    @JavascriptInterface
    public void showHTML2(String aHtml, String aInputSource) {
        Log.d("Devon20180109", "ShowHTML2, aInputSource = " + aInputSource);
        if (mHandler != null) {
            Message aMsg = new Message();
            // Uses a fixed resource id rather than mWhat, so the handler can tell a classification
            // from a parse result.
            aMsg.what = R.id.check_html_result;
            // arg1 values: 2 wants both translation and dictionary, 1 dictionary only, 0
            // translation only, -1 nothing yet; the first matching branch wins. Example: src "en",
            // dest "zh", no-dict false and a page holding only "fanyi-sfr-container" fails the
            // first three tests and gets -1.
            if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && !mBoolNoDict
                    && aHtml.contains("fanyi-sfr-container with-middle-app-bar")
                    && aHtml.contains("fanyi-sfr-container")) {
                Log.d("Devon20180109", "必須同時取得翻譯與字典結果");
                aMsg.arg1 = 2;
            } else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && aHtml.contains("fanyi-sfr-container with-middle-app-bar")) {
                Log.d("Devon20180109", "只需取得字典結果");
                aMsg.arg1 = 1;
            } else if(((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && (mDestLanguage.equalsIgnoreCase("en") || mSrcLanguage.equalsIgnoreCase("en")))
                    && mBoolNoDict
                    && aHtml.contains("fanyi-sfr-container")){
                Log.d("Devon20180109", "只需取得翻譯結果");
                aMsg.arg1 = 0;
            } else if ((mDestLanguage.equalsIgnoreCase("zh") && mSrcLanguage.equalsIgnoreCase("en"))
                    || (mDestLanguage.equalsIgnoreCase("en") && mSrcLanguage.equalsIgnoreCase("zh")
                        && aHtml.contains("fanyi-sfr-container"))){
                Log.d("Devon20180109", "甚麼都還沒有拿到");
                aMsg.arg1 = -1;
            } else {
                Log.d("Devon20180109", "只需取得翻譯結果");
                aMsg.arg1 = 0;
            }
            // Storing this what and arg1 as retry labels means a later parse that finds no
            // matching query re-sends this same classification.
            setRetryLabels(aMsg.what, aMsg.arg1);

            mHandler.sendMessage(aMsg);
        }
    }

    /**
     * Get html context corresponding to certain tag specified in "aTagName".
     *
     * @param aHtml
     *            Html context.
     * @param aTagName
     *            Tag name.
     * @param aEndFlag
     *            End tag.
     * @param aLastTag
     *            Is tag the last tag in aHtml?
     * @return Html context corresponding to certain tag.
     */
    private String findHtmlContextByTag(String aHtml, String aTagName, String aEndFlag, boolean aLastTag) {
        String foundTag = "";
        // Only the first occurrence of aTagName is used. Example: in "x<p>a</p>b</p>" with tag
        // "<p>" and end "</p>", false gives "a" and true gives "a</p>b", because the last end
        // marker keeps nested closing tags.
        int aIndex = aHtml.indexOf(aTagName);
        if (aIndex != -1) {
            // Cutting at the tag makes the end search start at the tag itself, so an end marker
            // earlier in the page is ignored.
            aHtml = aHtml.substring(aIndex);
            int tmpIndex;
            if (!aLastTag)
                tmpIndex = aHtml.indexOf(aEndFlag);
            else
                tmpIndex = aHtml.lastIndexOf(aEndFlag);
            // If aEndFlag is missing after the tag, tmpIndex is -1 and "" is returned; if the
            // end comes before the tag's own length, substring throws. Returns "" when
            // aTagName is absent, so callers chaining lookups get "" rather than null.
            if (tmpIndex != -1)
                foundTag = aHtml.substring(aTagName.length(), tmpIndex);
        }
        return foundTag;
    }

    /**
     * Remove certain tag in aHtml.
     *
     * @param aHtml
     *            Html context.
     * @param aBeginTag
     *            Begin tag.
     * @param aEndTag
     *            End tag.
     * @return New Html context which has removed certain tag from aHtml.
     */
    private String removeTag(String aHtml, String aBeginTag, String aEndTag) {
        // Removes only the first begin tag, up to and including the first end tag after it; with
        // nested tags, the cut stops at the inner close. Returns the input unchanged if either
        // marker is missing.
        String aNewHtml = aHtml;
        int beginIndex = aHtml.indexOf(aBeginTag);
        if (beginIndex != -1) {
            // The end search begins after the begin tag, so an end marker inside the tag text is
            // not matched.
            beginIndex = beginIndex + aBeginTag.length();
            int endIndex = aHtml.indexOf(aEndTag, beginIndex);
            if (endIndex != -1) {
                // Moves back to the start of the begin tag so the tag itself is removed. Example:
                // "A<div class=\"show-all\">x</div>B" becomes "AB".
                beginIndex = beginIndex - aBeginTag.length();
                String htmlPart_1 = aHtml.substring(0, beginIndex);
                String htmlPart_2 = aHtml.substring(endIndex + aEndTag.length());
                aNewHtml = String.valueOf(htmlPart_1.toCharArray())
                        + String.valueOf(htmlPart_2.toCharArray());
            }
        }
        return aNewHtml;
    }

    /**
     * Replace certain tag with "aNewTag" in "aHtml".
     *
     * @param aHtml
     *            Html context.
     * @param aOldTag
     *            Old tag.
     * @param aNewTag
     *            New tag.
     * @return New Html context.
     */
    private String replaceTag(String aHtml, String aOldTag, String aNewTag) {
        // Replaces every occurrence, unlike removeTag, which handles only the first.
        aHtml = aHtml.replace(aOldTag, aNewTag);
        return aHtml;
    }

    /**
     * Get all html context for "baidu", and certain parts (for example:
     * translation, dictionary) of html context will be gathered and sent to
     * the handler.
     *
     * @param aHtml
     *            All html context.
     */
    @JavascriptInterface
    public void baiduContent(String aHtml) {
        String dictionaryContext = "";
        String translateContext = "";

        // Unlike the two-argument variants, no stored query is checked: any non-empty page reports
        // arg1 1, even when both extracted strings are "".
        mHasContent = 1;
        if (aHtml != null && aHtml.length() != 0) {
            String aKeyWord;
            String aResult;
            String aTagContent;
            translateContext = findHtmlContextByTag(aHtml,
                    "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);
            aKeyWord = "<section class=\"translatein j-translatein\">";
            aResult = findHtmlContextByTag(aHtml, aKeyWord, "</section>", false);
            aKeyWord = "<div class=\"j-concise-trans concise-trans\">";
            aTagContent = findHtmlContextByTag(aResult, aKeyWord, "</div>", false);
            aKeyWord = "<p class=\"trans-content\">";
            aTagContent = findHtmlContextByTag(aTagContent, aKeyWord, "</p>", false);

            translateContext = aTagContent;
            // The dictionary comes from the visible output section, cut at the last </div> of
            // extend-content, with the first show-allst and show-all blocks removed and hidden
            // list items shown.
            aKeyWord = "<section class=\"translateout j-transOut\" style=\"display: block;\">";
            aResult = findHtmlContextByTag(aHtml, aKeyWord, "</section>", false);
            aKeyWord = "<div class=\"extend-content j-extendContent\">";
            aResult = findHtmlContextByTag(aResult, aKeyWord, "</div>", true);
            aKeyWord = "<div class=\"show-allst\">";
            aResult = removeTag(aResult, aKeyWord, "</div>");
            aKeyWord = "<div class=\"show-all\">";
            aResult = removeTag(aResult, aKeyWord, "</div>");
            aKeyWord = "<li style=\"display: none;\">";
            aResult = replaceTag(aResult, aKeyWord, "<li>");
            dictionaryContext = aResult;
        } else {
            mHasContent = 0;
        }

        if (mHandler != null) {
            Message aMsg = new Message();
            aMsg.what = mWhat;
            aMsg.arg1 = mHasContent;
            if (mHasContent == 1) {
                aMsg.obj = new String[] { translateContext, dictionaryContext };
            } else {
                // On failure, the raw input (null or "") is sent back as obj.
                aMsg.obj = aHtml;
            }
            mHandler.sendMessage(aMsg);
        }
    }

    /**
     * Get all html context for "baidu", and certain parts (for example:
     * translation, dictionary) of html context will be gathered and sent to
     * the handler.
     *
     * @param aHtml
     *            All html context.
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar(String aHtml) {
        String dictionaryContext = "";
        String translateContext = "";

        // No stored query is checked; the flag is cleared only for null or empty HTML, and then
        // obj carries that input back.
        mHasContent = 1;
        if (aHtml != null && aHtml.length() != 0) {
            String aKeyWord;
            String aResult = "";
            String aTagContent = "";
            // Like the two-argument variant, this uses case-sensitive contains, so "ARA" falls to
            // the general branch.
            if (mDestLanguage.contains("ara")) {
                aKeyWord = "<section class=\"translatein j-translatein\">";
                aResult = findHtmlContextByTag(aHtml, aKeyWord, "</section>", false);
                aKeyWord = "<div class=\"j-concise-trans concise-trans\">";
                aTagContent = findHtmlContextByTag(aResult, aKeyWord, "</div>", false);
                aKeyWord = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
                aTagContent = findHtmlContextByTag(aTagContent, aKeyWord, "</p>", false);

                translateContext = aTagContent;
                dictionaryContext = aTagContent;
            }
            /*
             * 日韓文: 取 <span class="phonetic-output-cnt"> 中的音標內容
             */
            else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                aKeyWord = "<section class=\"translatein j-translatein\">";
                aResult = findHtmlContextByTag(aHtml, aKeyWord, "</section>", false);
                aKeyWord = "<div class=\"j-concise-trans concise-trans\">";
                aTagContent = findHtmlContextByTag(aResult, aKeyWord, "</div>", false);
                // Only the first phonetic span is taken here, unlike
                // parseHtmlContentForTranslation, which joins every span.
                aKeyWord = "<span class=\"phonetic-output-cnt\">";
                aTagContent = findHtmlContextByTag(aTagContent, aKeyWord, "</span>", false);

                translateContext = aTagContent;
                dictionaryContext = aTagContent;
            } else {
                aKeyWord = "<section class=\"translatein j-translatein\">";
                aResult = findHtmlContextByTag(aHtml, aKeyWord, "</section>", false);
                String aConciseContent = "";
                String aConciseTag = "<div class=\"j-concise-trans concise-trans\">";
                aConciseContent = findHtmlContextByTag(aResult, aConciseTag, "</div>", false);
                String aContentSelection;
                String aContentTag;
                // The concise-padding div is the fallback when the plain concise div gives "";
                // both extracted strings are the same paragraph text.
                if (aConciseContent.equals("")) {
                    aContentSelection = aResult;
                    aContentTag = "<div class=\"j-concise-trans concise-trans concise-padding\">";
                    aConciseContent = findHtmlContextByTag(aContentSelection, aContentTag,
                            "</div>", false);
                }
                aKeyWord = "<p class=\"trans-content\">";
                aTagContent = findHtmlContextByTag(aConciseContent, aKeyWord, "</p>", false);

                translateContext = aTagContent;
                dictionaryContext = aTagContent;
            }
        } else {
            mHasContent = 0;
        }
        if (mHandler != null) {
            Message aMsg = new Message();
            aMsg.what = mWhat;
            aMsg.arg1 = mHasContent;
            if (mHasContent == 1) {
                aMsg.obj = new String[] { translateContext, dictionaryContext };
            } else {
                aMsg.obj = aHtml;
            }
            mHandler.sendMessage(aMsg);
        }
    }
}
