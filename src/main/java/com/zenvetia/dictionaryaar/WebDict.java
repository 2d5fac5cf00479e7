/*
 * Fetches dictionary and translation results from several web services over HTTP(S) and turns the
 * responses into HTML fragments or plain text. Baidu requests are built by getSearchBaiduPath from
 * codes given by MappingLangForBaidu, fetched through getWebSearchResult and decoded by
 * BaiDuParser, whose parse walks the JSON into translatedString and dictionaryString. Google and
 * Yahoo lookups fetch HTML pages and cut out the wanted part by searching for fixed markers, using
 * findHtmlStringByTag, the two removeTag overloads and htmlStringReplace. Fetch failures mostly
 * surface as sentinel strings such as "connect time out", or as empty or null results, not as
 * exceptions.
 */
package com.zenvetia.dictionaryaar;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebDict {
	private static final String TAG = "WebDict";
	/**
	 * Gates log(): while false, every log(...) call in this class prints nothing, but the direct
	 * Log.i calls still print.
	 */
	private static final boolean DEBUG = false;
	
	/**
	 * In milliseconds; each connection uses it for both the connect and the read timeout, so a
	 * stalled host fails after about five seconds per phase.
	 */
	private static final int NETWORK_CONNECT_TIMEOUT = 5000;
	
	/**
	 * Decodes one JSON body from the Baidu translate endpoint. Construct it with the raw body,
	 * call parse() once, then read translatedString and dictionaryString, which both hold "" until
	 * parse runs. The *BySimpleMeans* methods render the non-Japanese dictionary layout and the
	 * *ByDictResult* methods the Japanese one.
	 */
	public static class BaiDuParser {
		private String jsonString = "";
		
		/**
		 * Plain translated text taken from trans_result.data[0].dst; it stays "" when that path is
		 * absent or on a service error.
		 */
		public String translatedString = "";
		/**
		 * HTML for the dictionary panel; after parse it is null on a Baidu error, and otherwise
		 * falls back to the escaped translatedString when no dictionary HTML was produced.
		 */
		public String dictionaryString = "";
		
		public BaiDuParser(String json) {
			jsonString = json;
		}
		
		/**
		 * Builds the pronunciation row for one simple_means symbol: word_symbol becomes a
		 * bracketed span, and ph_en and ph_am get labels from the small table built below. It
		 * returns null, not "", when nothing was produced, and stringBySimpleMeans uses that null
		 * to leave the phonetic part out. Example: {"word_symbol":"ni hao"} gives <div
		 * class="dictionary-spell"><span class="phonetic-transcription"><span>[ni
		 * hao]</span></span></div>.
		 */
		public String zhPhoneticHtmlBySimpleMeansSymbol(JSONObject symbolElement) {
			String result = "";
			
			
			String word_symbol = null;
			if (symbolElement.has("word_symbol")) {
				try {
					word_symbol = symbolElement.getString("word_symbol");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			log("尋找 simple_means\\symbols\\word_symbol = " + word_symbol);
			if (word_symbol != null) {
				result +=  "<span class=\"phonetic-transcription\"><span>[" + 
						TextUtils.htmlEncode(word_symbol) + "]</span></span>";
			}
			
			// Each missing ph_* key just logs a JSONException and is skipped.
			if (symbolElement.has("ph_en") || symbolElement.has("ph_am")) {
				// Maps each ph_* key to its display label; looping over this table, not over
				// symbolElement, limits the output to these two keys.
				JSONObject phoneticTypesElement = new JSONObject();
				try {
					phoneticTypesElement.put("ph_en", "英");
					phoneticTypesElement.put("ph_am", "美");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Iterator<String> keys = phoneticTypesElement.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String symbol = null;
					try {
						symbol = symbolElement.getString(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (symbol != null) {
						String textLangSymbol = null;
						try {
							textLangSymbol = phoneticTypesElement.getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The label comes from the fixed table and is inserted as is; only the
						// symbol value from the response is HTML-escaped.
						result += "<span class=\"phonetic-transcription\"><span>[" + 
						textLangSymbol + "]</span><b>[" + TextUtils.htmlEncode(symbol) + "]</b></span>";
					}
				}//end while (keys.hasNext())
			}
			
			// A non-empty row is wrapped in the dictionary-spell div.
			if (result.length() > 0) {
				result = "<div class=\"dictionary-spell\">" + result + "</div>";
			} else {
				result = null;
			}
			
			return result;
		}
		
		/**
		 * Renders the parts array of one symbol as one paragraph per part: the part name in bold,
		 * then each meaning followed by ";&nbsp;". Example: parts
		 * [{"part":"n.","means":["hi","greeting"]}] gives <div
		 * class="dictionary-comment"><p><b>n.</b><span>hi</span>;&nbsp;<span>greeting</span>;&nbsp;</p></div>.
		 * Unlike the phonetic builder it returns "" when nothing was rendered.
		 */
		public String meaningHtmlBySimpleMeansSymbol(JSONObject symbolElement) {
			String result = "";
			
			
			JSONArray partElements = null;
			try {
				// getJSONArray throws when "parts" is missing or is not an array; partElements
				// then stays null, count stays 0 and the loop is skipped.
				partElements = symbolElement.getJSONArray("parts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			log("尋找 simple_means\\symbols\\parts = " + partElements);
			
			int count = 0;
			if (partElements != null) {
				count = partElements.length();
			}
			log(" partElements length = " + count);
			
			for (int ii = 0; ii < count; ii++) {
				
				JSONObject singlePartElement = null;
				try {
					singlePartElement = partElements.getJSONObject(ii);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (singlePartElement != null) {
					result += "<p>";
					String part_string = null;
					if (singlePartElement.has("part")) {
						try {
							part_string = singlePartElement.getString("part");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					// "part_name" is read only when "part" is absent or unreadable.
					if (part_string == null) {
						if (singlePartElement.has("part_name")) {
							try {
								part_string = singlePartElement.getString("part_name");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					log("尋找 simple_means\\symbols\\parts\\part(or part_name) = " + part_string);
					
					if (part_string != null) {
						result += "<b>" + TextUtils.htmlEncode(part_string) + "</b>";
					}
					
					JSONArray meansElements = null;
					try {
						meansElements = singlePartElement.getJSONArray("means");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					log("尋找 simple_means\\symbols\\parts\\means = " + meansElements);
					
					if (meansElements != null) {
						log("means.length() = " + meansElements.length());
						for (int jj = 0; jj < meansElements.length(); jj++) {
							String mean_string = null;
							
							// A means entry has one of two shapes: an object carrying word_mean,
							// or a bare string. Any other type leaves mean_string null and the
							// entry is skipped.
							Object objectByIndex = null;
							try {
								objectByIndex = meansElements.get(jj);
							} catch (JSONException e1) {
								e1.printStackTrace();
								// A bad index stops the remaining meanings of this part only; the
								// outer loop goes on with the next part.
								break;
							}
							
							if (objectByIndex instanceof JSONObject) {
								try {
									mean_string = ((JSONObject)objectByIndex).getString("word_mean");
								} catch (JSONException e) {
									e.printStackTrace();
									// An object without word_mean likewise ends this part's
									// meaning list.
									break;
								}
							} else if (objectByIndex instanceof String) {
								mean_string = (String)objectByIndex;
							}
							log(" ii = " + jj + " 取得 mean_string = " + mean_string);
							if (mean_string != null) {
								result += "<span>" + TextUtils.htmlEncode(mean_string) + "</span>;&nbsp;";
							}
						} //end for (means)
						result += "</p>";
					}//end if means
				}//end if part_element
			}//end for (part)
			
			if (result.length() > 0) {
				result = "<div class=\"dictionary-comment\">" + result + "</div>";
			} else {
				result = "";
			}
			
			return result;
		}
		
		/**
		 * Lists word forms from the exchange object. For each key whose value is an array, every
		 * element becomes a span prefixed with that key's label from the table below; a key not in
		 * the table gets an empty label, because getString throws and valueName stays "". Example:
		 * {"word_pl":["apples"]} adds a span with the word_pl label followed by apples after the
		 * opening dictionary-exchange div. A null argument yields "".
		 */
		public String stringBySimpleMeansExchanges(JSONObject exchangesElement) {
			String result = "";
			
			
			JSONObject exchangeNameElement = new JSONObject();
			try {
				exchangeNameElement.put("word_third", "第三人称单数：");
				exchangeNameElement.put("word_done", "过去分词：");
				exchangeNameElement.put("word_pl", "复数：");
				exchangeNameElement.put("word_est", "最高级：");
				exchangeNameElement.put("word_ing", "现在进行时：");
				exchangeNameElement.put("word_er", "比较级：");
				exchangeNameElement.put("word_past", "过去式：");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			if (exchangesElement != null) {
				result += "<div class=\"dictionary-exchange\">";
				Iterator<String> keys = exchangesElement.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					Object valueElement = null;
					try {
						valueElement = exchangesElement.get(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Values that are not arrays, such as a plain string, are skipped silently.
					if (valueElement instanceof JSONArray) {
						JSONArray arrayElements = (JSONArray)valueElement;
						int count = arrayElements.length();
						for (int index = 0; index < count; index++) {
							String value = "";
							try {
								value = arrayElements.getString(index);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String valueName = "";
							try {
								valueName = exchangeNameElement.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							result += "<span>" + valueName + TextUtils.htmlEncode(value) + "</span>";
						}
					}
				}//end while (keys.hasNext())
			}//end if exchangesElement
			
			return result;
		}
		
		/**
		 * Assembles the full dictionary panel from simple_means: a title with word_name and the
		 * phonetic row, then the meanings and the word forms, inside the nested output-mod wrapper
		 * with the source credit. It returns "" when the element is null or has no non-empty
		 * symbols array.
		 */
		public String stringBySimpleMeans(JSONObject simpleMeansElement) {
			String result = "";
			
			if (simpleMeansElement == null) {
				return result;
			}
			
			
			JSONArray symbolsArray = null;
			try {
				symbolsArray = simpleMeansElement.getJSONArray("symbols");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (symbolsArray != null) {
				log("找到 simple_means\\symbols, " + symbolsArray + 
					" length = " + symbolsArray.length());
			}
			
			if (symbolsArray != null && symbolsArray.length() > 0) {
				String word_name = null;
				try {
					word_name = simpleMeansElement.getString("word_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				log("尋找到 simple_means\\word_name = " + word_name);
				
				
				String meaningString = ""; //包括詞性、釋義
				String phoneticString = ""; //注音
				String titleString = "";
				
				int length = symbolsArray.length();
				for (int ii = 0; ii < length; ii ++) {
					JSONObject symbolElement = null;
					try {
						symbolElement = symbolsArray.getJSONObject(ii);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					phoneticString = zhPhoneticHtmlBySimpleMeansSymbol(symbolElement);
					
					meaningString = meaningHtmlBySimpleMeansSymbol(symbolElement);
				}
				
				// phoneticString is null when the symbol had no pronunciation, so a title is still
				// built from word_name alone; the inline null checks keep the text "null" out of
				// the markup.
				if (word_name != null || phoneticString != null) {
					titleString = "<div class=\"dictionary-title clearfix\">"
							+ "<h3 class=\"strong\">" + (word_name == null ? "" : TextUtils.htmlEncode(word_name)) + "</h3>"
							+ (phoneticString == null ? "" : phoneticString)
							+ "</div>";
				}
				
				String exchangeString = null;
				// A response without an exchange object contributes an empty string to the panel.
				if (simpleMeansElement.has("exchange")) {
					try {
						exchangeString = stringBySimpleMeansExchanges(simpleMeansElement.getJSONObject("exchange"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					exchangeString = "";
				}
				 
				 result = 
					"<div class=\"output-mod dictionary-wrap\">"
					  + "<div class=\"simple-dict\">"
					    + "<div class=\"output-bd\">"
					    + "<div class=\"dictionary-output\">"
							+ titleString
							+ meaningString							
						+ "</div>"
				        + exchangeString
				        + "</div>"
				       	+ "<div class=\"output-hd clearfix\">"
				        + "<div class=\"output-tip\">以上结果来自<a href=\"http://cp.iciba.com/\">金山词霸</a></div>"
				        + "</div>"
				     + "</div>"
				     + "</div>"
				 ;
				 
			}
			
			return result;
		}
		
		/**
		 * Pronunciation row for the Japanese layout. Every key of each voice entry is visited:
		 * phonic is shown alone, en_phonic and us_phonic with bracketed labels, and any other key
		 * with empty brackets "[]". Example: [{"en_phonic":"x"}] gives <div
		 * class="dictionary-spell"><span
		 * class="phonetic-transcription"><span>[英]</span><b>x</b></span></div>. Returns null for a
		 * null array or when no span was produced.
		 */
		public String jpPhoneticHtmlByDictResultVoice(JSONArray voiceArray) {
			if (voiceArray == null) {
				return null;
			}
			
			String result = "";
			JSONObject phoneticTypesElement = new JSONObject();
			try {
				phoneticTypesElement.put("phonic", "");
				phoneticTypesElement.put("en_phonic", "英");
				phoneticTypesElement.put("us_phonic", "美");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			int length = voiceArray.length();
			for (int ii = 0; ii < length; ii ++) {
				JSONObject singlePhonicElement = null;
				
				try {
					singlePhonicElement = voiceArray.getJSONObject(ii);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (singlePhonicElement != null) {
					Iterator<String> keys = singlePhonicElement.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						
						// Missing or unreadable values are turned into "" here and in the else
						// branch, so each key always adds one span.
						if (key.equals("phonic")) {
							String value = null;
							try {
								value = singlePhonicElement.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (value == null) {
								value = "";
							}
							result += "<span class=\"phonetic-transcription\"><span>" + TextUtils.htmlEncode(value) + 
							"</span></span>";
						} else {
							//英, 美
							
							String symbolName = null;
							try {
								symbolName = phoneticTypesElement.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
							String symbol = null;
							try {
								symbol = singlePhonicElement.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (symbolName == null) {
								symbolName = "";
							}
							if (symbol == null) {
								symbol = "";
							}
							result += "<span class=\"phonetic-transcription\"><span>[" + 
							symbolName + "]</span><b>" + TextUtils.htmlEncode(symbol) + "</b></span>";
						}
					}//end while (keys.hasNext())
				}
			}//for (length)
			
			if (result.length() > 0) {
				result = "<div class=\"dictionary-spell\">" + result + "</div>";
			} else {
				result = null;
			}
			return result;
		}						
		
		/**
		 * Meanings for the Japanese layout: each mean entry of every content element becomes a
		 * paragraph with pre in bold, followed by the keys of its cont object. Example: content
		 * [{"mean":[{"pre":"n.","cont":{"hello":0}}]}] gives <div
		 * class="dictionary-comment"><p><b>n.</b><span>hello</span>; &nbsp;</p></div>. A null
		 * array or no usable entry yields "".
		 */
		public String meaningHtmlByDictResultContent(JSONArray contentArray) {
			String result = "";
			
			int length = 0;
			if (contentArray != null) {
				length = contentArray.length();
				for (int ii = 0; ii < length; ii++) {
					JSONObject singleContentElement = null;
					try {
						singleContentElement = contentArray.getJSONObject(ii);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (singleContentElement != null) {
						JSONArray meanArray = null;
						try {
							meanArray = singleContentElement.getJSONArray("mean");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						int meanLength = 0;
						if (meanArray != null) {
							meanLength = meanArray.length();
						}
						for (int jj = 0; jj < meanLength; jj++) {
							JSONObject singleMeanElement = null;
							try {
								singleMeanElement = meanArray.getJSONObject(jj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if (singleMeanElement != null) {
								result += "<p>";
								String pre = null;
								try {
									pre = singleMeanElement.getString("pre");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (pre != null) {
									result += "<b>" + TextUtils.htmlEncode(pre) + "</b>";
								}
								
								JSONObject contObject = null;
								try {
									contObject = singleMeanElement.getJSONObject("cont");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								if (contObject != null) {
									Iterator<String> keys = contObject.keys();
									
									if (keys != null) {
										while (keys.hasNext()) {
											String key = (String) keys.next();

											// only the keys are shown, their values are not used
											result += "<span>" + TextUtils.htmlEncode(key) + "</span>; &nbsp;";
										}//end while (keys.hasNext())
									}//end if (keys)
								}//end if (contObject)
								
								result += "</p>";
							}//end if (singleMeanElement)
						}//end for (means array)
					}//end if (singleContentElement)
				}//end for (content)
			}
			
			if (result.length() > 0) {
				result = "<div class=\"dictionary-comment\">" + result + "</div>";
			} else {
				result = "";
			}

			
			return result;
		}
		
		/**
		 * Combines jpPhoneticHtmlByDictResultVoice and meaningHtmlByDictResultContent under a
		 * title taken from src. Returns null for a null object or one with no keys; parse then
		 * replaces that null with the escaped translation.
		 */
		public String jpStringByDictResult(JSONObject jp_dictResultObject) {
			String result = null;

			if (jp_dictResultObject != null && jp_dictResultObject.length() > 0) {

				String title = "";
				String phonetic = "";

				String src = null;
				try {
					src = jp_dictResultObject.getString("src");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONArray voiceElements = null;
				try {
					voiceElements = jp_dictResultObject.getJSONArray("voice");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// phonetic is null when voice is missing, so the title check below treats the
				// pronunciation as absent.
				if (voiceElements != null) {
					phonetic = jpPhoneticHtmlByDictResultVoice(voiceElements);
				} else {
					phonetic = null;
				}

				JSONArray contentElements = null;
				try {
					contentElements = jp_dictResultObject.getJSONArray("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String meaningHtml = meaningHtmlByDictResultContent(contentElements);

				// The title div is built when either the headword or the pronunciation exists;
				// each missing one becomes "".
				if (src != null || phonetic != null) {
					title = "<div class=\"dictionary-title clearfix\">"
							+ "<h3 class=\"strong\">" + (src == null ? "" : TextUtils.htmlEncode(src)) + "</h3>"
							+ (phonetic == null ? "" : phonetic)
							+ "</div>";
				}

				result =
					"<div class=\"output-mod dictionary-wrap\">"
					  + "<div class=\"simple-dict\">"
					    + "<div class=\"output-bd\">"
					    + "<div class=\"dictionary-output\">"
							+ title
							+ meaningHtml
						+ "</div>"
				        + "</div>"
				       	+ "<div class=\"output-hd clearfix\"></div>"
				     + "</div>"
				     + "</div>"
				 ;

			}

			return result;
		}
		
		/**
		 * Chooses the layout by language: when either code equals "jp", in any case, the Japanese
		 * renderer runs; otherwise simple_means is required. The codes are the ones parse read
		 * from trans_result, so a response without them takes the non-Japanese path. Missing
		 * simple_means gives "".
		 */
		public String stringByDictResult(JSONObject dictResultObject,
				String tryFromLang, String tryToLang) {
			String result = "";
			if (tryFromLang.equalsIgnoreCase("jp") || tryToLang.equalsIgnoreCase("jp")) {
	    	   result = jpStringByDictResult(dictResultObject);
			} else {
				JSONObject simple_meansElement = null;
				if (dictResultObject.has("simple_means")) {
					try {
						simple_meansElement = dictResultObject.getJSONObject("simple_means");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (simple_meansElement == null) {
						result = "";
					} else {
						log("找到 simple_means");
						result = stringBySimpleMeans(simple_meansElement);
					}
				} 
				else {
					log("沒有處理的格式");
					result = "";				
				}
			}
			
			return result;
		}
		
		public String stringByExampleSentence(HashMap<String, Object> exampleSentenceDict) {
			String result = "";
			
			return result;
		}
		
		/**
		 * Fills translatedString and dictionaryString from jsonString. Unparsable or empty input
		 * sets both to "" and returns. A top-level "error" key selects the error branch; otherwise
		 * trans_result supplies the languages and the translation, and dict_result the dictionary
		 * HTML. Example: {"trans_result":{"from":"en","to":"zh","data":[{"dst":"hi"}]}} has no
		 * dict_result, so dictionaryString stays "" and then falls back to "hi".
		 */
		public void parse() {
			log("in parse : jsonString = " + jsonString);

			JSONObject jsonObject = null;
			if (jsonString != null && !jsonString.isEmpty()) {
				try {
					jsonObject = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (jsonObject == null) {
				translatedString = "";
				dictionaryString = "";
				return;
			}

			// Defaulting to "" means stringByDictResult's equalsIgnoreCase calls never see null,
			// even when from or to are missing.
			String tryFromLang = "";
			String tryToLang = "";

			// The error branch reads error, msg, from, to and query; only the code and message
			// affect the result, and the rest are logged.
			if (jsonObject.has("error")) {
				String error_code = null;
				try {
					error_code = jsonObject.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String error_msg = null;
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
							tryFromLang = jsonObject.getString("from");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					log("fromLanguage = " + tryFromLang);

					if (jsonObject.has("to")) {
						try {
							tryToLang = jsonObject.getString("to");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					log("toLanguage = " + tryToLang);

					String query = null;
					if (jsonObject.has("query")) {
						try {
							query = jsonObject.getString("query");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					log("query = " + query);


					String errorDetail = "";

					// Known codes get a readable detail text; any other code leaves errorDetail
					// "", and only the code and the message are reported.
					if (error_code.equalsIgnoreCase("52001")) {
						errorDetail = "逾時, 請調整文本字符長度";
					} else if (error_code.equalsIgnoreCase("52002")) {
						errorDetail = "翻譯系統錯誤";
					} else if (error_code.equalsIgnoreCase("52003")) {
						errorDetail = "未授權的用戶【請檢查是否將 api key 輸入錯誤】";
					} else if (error_code.equalsIgnoreCase("999")) {
						errorDetail = "Missing Internet Service";
					}

					String errorCodePart = "error code : " + error_code;
					String errorMsgPart = "";
					// The message and the detail appear in the log only when msg was present.
					if (error_msg != null) {
						errorMsgPart = error_msg + " : " + errorDetail;
					}

					translatedString = ""; 
					String errorHtml = 
							"<div class=\"dictionary-title clearfix\">"
									+ "<h3 class=\"strong\">" + errorCodePart + "</h3>"
									+ errorMsgPart
								+ "</div>"
							;

					// Logged with Log.i directly, so it prints even while DEBUG is false.
					Log.i(TAG, "BaiDu : " + errorCodePart + " err_msg : " + errorMsgPart + " reason = " + errorDetail);

					// Callers see a null dictionaryString for a service error that carried a
					// readable code.
					dictionaryString = null;
				} else {

					// Reached when "error" exists but its value could not be read; the result is
					// the empty wrapper markup, and translatedString keeps its prior value.
					dictionaryString =
						"<div class=\"output-mod dictionary-wrap\">"
					       + "<div class=\"simple-dict\">"
					         + "<div class=\"output-bd\">"
					         + "<div class=\"dictionary-output\">"
								+ "</div>"
							+ "</div>"
						+ "</div>"
					+ "</div>"
					;

				}
			} else {

				JSONObject trans_resultObject = null;
				if (jsonObject.has("trans_result")) {
					try {
						trans_resultObject = jsonObject.getJSONObject("trans_result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Without trans_result the languages stay "" and translatedString keeps its
				// initial "".
				if (trans_resultObject != null) {
					if (trans_resultObject.has("from")) {
						try {
							tryFromLang = trans_resultObject.getString("from");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						log("fromLanguage = " + tryFromLang);
					}
					if (trans_resultObject.has("to")) {
						try {
							tryToLang = trans_resultObject.getString("to");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						log("toLanguage = " + tryToLang);
					}

					JSONArray data_Array = null;
					if (trans_resultObject.has("data")) {
						try {
							data_Array = trans_resultObject.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Only the first data entry's dst is used; later entries are ignored.
						if (data_Array != null && data_Array.length() > 0) {
							JSONObject firstDataObject = null;
							try {
								firstDataObject = data_Array.getJSONObject(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (firstDataObject != null && firstDataObject.has("dst")) {
								try {
									translatedString = firstDataObject.getString("dst");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								log("translatedString = " + translatedString);
							}
						}
					}
				} // end if trans_result

				if (jsonObject.has("dict_result")) {
					Object dict_resultObject = null;
					try {
						dict_resultObject = jsonObject.get("dict_result");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// dict_result may be an object or an array; for an array only element 0 is
					// decoded, and only when it is an object.
					if (dict_resultObject != null && dict_resultObject instanceof JSONObject) {
						log("dict_result is an JSONObject!");

						dictionaryString = stringByDictResult((JSONObject)dict_resultObject, tryFromLang, tryToLang);

					} else if (dict_resultObject != null && dict_resultObject instanceof JSONArray) {

						log("dict_result is an JSONArray!");

						Object firstObject = null;
						if (((JSONArray)dict_resultObject).length() > 0) {
							try {
								firstObject = ((JSONArray)dict_resultObject).get(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (firstObject != null && firstObject instanceof JSONObject) {
							log("First Element is JSONObject, maybe it is correct?");
							dictionaryString = stringByDictResult((JSONObject)firstObject, tryFromLang, tryToLang);
						}
						else if (firstObject != null) {
							log("Still element 0 is a JSONArray!?");
							dictionaryString = null;
						} else {
							log("empty JSONArray dict_result[]");
							dictionaryString = null;
						}
					} else {
						dictionaryString = null;
					}
				} //end if jsonObject has key "dict_result"

				// The fallback covers a missing dict_result, a null from the Japanese renderer and
				// "" from the simple_means path. The translation is HTML-escaped because
				// dictionaryString is consumed as HTML; for example "a<b" becomes "a&lt;b".
				if (dictionaryString == null || dictionaryString.isEmpty()) {
					dictionaryString = TextUtils.htmlEncode(translatedString);
				}

				log("dictionaryString = " + dictionaryString);

			} //end if (error)
		}//end function
		
	}	

	private static String getSearchBaiduPath(String tryFromLang,
			String tryToLang,
			String word) {
		
		String valueFrom = MappingLangForBaidu(tryFromLang);
		String valueTo = MappingLangForBaidu(tryToLang);
		
		String urlstring = "https://fanyi.baidu.com/v2transapi?from=" + 
				valueFrom + "&to=" + valueTo + "&query=" + URLEncoder.encode(word) +
				"&translatetype=realtime";
		

		return urlstring;		
	}


	public static String searchBaiduDic(String tryFromLang,
			String tryToLang,
			String word) {
		
		String resultString = "";
		
		String urlstring = getSearchBaiduPath(tryFromLang, tryToLang, word);
		
		
		// getWebSearchResult never returns null, so toString can be called directly.
		StringBuilder rb = getWebSearchResult(urlstring);
		resultString = rb.toString();
		
		// The timeout sentinel skips parsing; any other body, including an empty one, goes through
		// BaiDuParser, which turns unparsable input into "".
		if (!resultString.equalsIgnoreCase("connect time out")) {
			BaiDuParser parser = new BaiDuParser(resultString);
			parser.parse();
			
			resultString = parser.dictionaryString;
		}
		
		return null;
	}
	
	/**
	 * Performs a GET with a fixed desktop browser User-Agent and joins all lines of the body.
	 * readLine drops line terminators, so "a\nb" comes back as "ab". On timeout the buffer is
	 * replaced by "connect time out"; any other failure returns what was read so far, usually
	 * nothing. The connection is disconnected in finally on every path.
	 */
	private static StringBuilder getWebSearchResult(String urlstring) {
		
		StringBuilder resultBuf = new StringBuilder();
		
		HttpURLConnection httpConn = null;
		
		try {
			URL url = new URL(urlstring);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
			httpConn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
			
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			
			httpConn.connect();
			
			// InputStreamReader without a charset decodes with the platform default.
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			String line = null;
			while ((line = rd.readLine()) != null) {
				resultBuf.append(line);
			}
			rd.close();				
		} catch (SocketTimeoutException e) {
			resultBuf = new StringBuilder("connect time out");
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		
		return resultBuf;
	}

	/**
	 * Strips known page sections from a Yahoo result page and decodes entities. Returns "" for
	 * empty input and for pages that contain the nrt block. Each removeTag call removes only the
	 * first matching section, so the repeated lines remove successive occurrences: up to two stb
	 * blocks and six sf spans.
	 */
	public static String getYahooKrEmailFormat(String htmlString) {
		String yahoo_emailData = "";
	    if (htmlString == null || htmlString.length() == 0) {
	    	return "";
	    }
	    
		if (htmlString.indexOf("<div id=\"nrt\" class=\"nrt\">") == -1) {
			StringBuilder yahoo_data = new StringBuilder(htmlString);
			removeTag(yahoo_data, "<div id=\"stb\">", "</div>");
			removeTag(yahoo_data, "<div id=\"stb\">", "</div>");
			removeTag(yahoo_data, "<div id=\"dcs\">", "</div>");
			removeTag(yahoo_data, "<div id=\"dcs_t\">", "</div>");
			removeTag(yahoo_data, "<script type=\"text/javascript\">", "</script>");
			removeTag(yahoo_data, "<span class=\"sf\">", "</span>");
			removeTag(yahoo_data, "<span class=\"sf\">", "</span>");
			removeTag(yahoo_data, "<span class=\"sf\">", "</span>");
			removeTag(yahoo_data, "<span class=\"sf\">", "</span>");
			removeTag(yahoo_data, "<span class=\"sf\">", "</span>");
			removeTag(yahoo_data, "<span class=\"sf\">", "</span>");
			removeTag(yahoo_data, "<div id=\"bbn\">", "</div>");
			removeTag(yahoo_data, "<div id=\"msh\">", "</div>");
			
			yahoo_emailData = htmlStringReplace(yahoo_data.toString());
		}
	    
		return yahoo_emailData;
	}
	
	
	
	private static String getSearchGooglePath(String langFrom, String langTo, String queryWords) {
		String ln = langTo;
		String sl = langFrom;
		String tl = langTo;
		String query = queryWords;
		
		String urlString = "https://translate.google.com/m?hl="+ln+"&sl="+sl+"&tl="+tl+"&ie=UTF-8&q="+URLEncoder.encode(query);
		
		return urlString;
	}
	
	
	/**
	 * Fetches the mobile page and extracts the text that follows the ltr t0 div and runs to the
	 * last "<form action="; when that is empty, the rtl variant is tried. Returns the
	 * entity-decoded fragment, null when neither block is found, "connect time out" on timeout,
	 * and "" on other failures.
	 */
	public static String searchGoogleDic(String langFrom, String langTo, String queryWords) {
		String translationResult = "";
		
		String urlString = getSearchGooglePath(langFrom, langTo, queryWords);		
		
		String html = null;
		
		HttpURLConnection httpConn = null;		
		URL url;
		try {
			url = new URL(urlString);
			httpConn = (HttpURLConnection)url.openConnection();
			if (httpConn != null) {
				httpConn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				httpConn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				
				httpConn.setRequestMethod("GET");
				httpConn.setRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				
				httpConn.connect();
				
				InputStream is = httpConn.getInputStream();
				
				if (is != null) {		
					
					StringBuffer response = new StringBuffer();
					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(is));
					
					
					if (reader != null) {
						String line = null;
						
						while ((line = reader.readLine()) != null)
						{
							
							response.append(line);
						}			
						
						reader.close();
						reader = null;
					}
					is.close();
					is = null;
					
					html = response.toString();
					
					String tagSecond = "<form action=";
					// findHtmlStringByTag cuts up to the last "<form action=", so the result keeps
					// any markup in between; for example ...t0">Hi</div><form action=... yields
					// "Hi</div>".
					String tempStr = findHtmlStringByTag(html, "<div dir=\"ltr\" class=\"t0\">", tagSecond, true);
					
					if (tempStr == null || !tempStr.equalsIgnoreCase(html)) {
						if (tempStr != null && !tempStr.isEmpty()) {
							StringBuilder sb = new StringBuilder(tempStr);
							translationResult = htmlStringReplace(sb.toString());
						} else {
							tempStr = findHtmlStringByTag(html, "<div dir=\"rtl\" class=\"t0\">", tagSecond, true);
							if (tempStr != null && !tempStr.isEmpty() && !tempStr.equalsIgnoreCase(html)) {
								StringBuilder sb = new StringBuilder(tempStr);
								translationResult = htmlStringReplace(sb.toString());
							} else {
								// no translation block found
								translationResult = null;
							}
						}
					} else {
						translationResult = null;
					}
				}				
			}			
		} catch (SocketTimeoutException e) {
			translationResult = "connect time out";
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}					
		
		return translationResult;
	}
	
	/**
	 * Uses translate.google.cn when Utility.convertIDToCode maps the default time zone to "CN",
	 * otherwise translate.google.com, and then concatenates the decoded text of every t0 block, or
	 * of the result_box span. A timeout returns "INTERNET_ERROR", a different sentinel from the
	 * other methods here; other IOExceptions return ""; other exception types propagate to the
	 * caller after finally disconnects.
	 */
	public static String searchGoogleTran(String tryFromLang, String tryToLang, String queryWords,
			Utility.ShouldRequery shouldRequery) {		
		
		String translationResult = "";
		
		HttpURLConnection httpConn = null;
		
		String urlString;
		try {
			// Unlike the other URL builders, this one encodes the query with an explicit "UTF-8";
			// the checked UnsupportedEncodingException is why this block has its own try.
			String commonPart = "/m?hl=" + tryToLang + "&sl=" + tryFromLang +
					"&tl=" + tryToLang + "&ie=UTF-8&oe=UTF-8&q=" + URLEncoder.encode(queryWords, "UTF-8");
			
			String tz = Utility.convertIDToCode(TimeZone.getDefault().getID());

			String mobileUrlString;    	
			if ("CN".equalsIgnoreCase(tz)) {
				mobileUrlString = "https://translate.google.cn";
			} else {    		
				mobileUrlString = "https://translate.google.com";
			}
			urlString = mobileUrlString + commonPart;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			urlString = null;
		}
    	
    	Log.i("DictClient", "******** searchGoogleTran : urlstring = " + urlString);
			
		String html = null;
		
		URL url;
		try {
			url = new URL(urlString);
			httpConn = (HttpURLConnection)url.openConnection();
			httpConn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
			httpConn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
			
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			
			httpConn.connect();
			
			InputStream is = httpConn.getInputStream();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			StringBuffer response = new StringBuffer();
			
			if (reader != null) {
				String line = null;
				
				while ((line = reader.readLine()) != null)
				{
					// Every line and the whole page go to Log.i directly, independent of DEBUG.
					Log.i("DictClient", "line = " + line);
					response.append(line);
				}			
				
				reader.close();
				reader = null;
			}
			
			html = response.toString();					
			
			Log.i("DictClient", "******** searchGoogleTran : html = " + html);
				
			String tagSecond = "</div>";
		
			String dictionaryString = html;
			
			String tempStr = null;
			int index = 0;
			// once found, the result_box position is kept for the following rounds
			int resultBoxIndex = -1;
			// Each round finds the next t0 div from index; if there is none it looks for
			// result_box, and if that is absent too it returns the text gathered so far. v then
			// moves to the '>' that ends the opening tag and x to the next closing tag; the text
			// between is decoded and appended, and index moves past the closing tag. Example: <div
			// dir="ltr" class="t0">Hi</div> appends "Hi".
			while (index < dictionaryString.length()) {
						
				int v = -1;
				v = dictionaryString.indexOf("<div dir=\"ltr\" class=\"t0\">", index);
				if (v == -1) {
					v = dictionaryString.indexOf("<div dir=\"rtl\" class=\"t0\">", index);
				}
				if (v == -1) {
					//改用另一種 Pattern
					resultBoxIndex = dictionaryString.indexOf("<span id=result_box", index);
					if (resultBoxIndex == -1) {
						// Returns inside the try still run the finally block, so the connection is
						// disconnected on these exits too.
						return translationResult;
					}
	    		} //end if <span id=result_box
				
				if (resultBoxIndex != -1) {
					v = dictionaryString.indexOf(">", resultBoxIndex);
					// The span pattern ends at </span>, and the closing tag stays switched for the
					// remaining rounds.
					tagSecond = "</span>"; //change
				} else {
					v = dictionaryString.indexOf(">", v);
				}
				
				if (v == -1) {
					return translationResult;
				}
				int x = dictionaryString.indexOf(tagSecond, v);
				
				if (x == -1) {
					return translationResult;
				}
				v = v + 1;

				tempStr = dictionaryString.substring(v, x);
				// String.valueOf over the char array yields the same text as the decoded string.
				translationResult += String.valueOf(htmlStringReplace(tempStr).toCharArray());
				index = x + tagSecond.length();			
			} //end while
			
			Log.i("DictClient", "******** searchGoogleTran, result = " + translationResult);

		} catch (SocketTimeoutException e) {
			translationResult = "INTERNET_ERROR";
			Log.i("DictClient", "******** SocketTimeoutException, message = " + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("DictClient", "******** IOException, message = " + e.getLocalizedMessage());			
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		
		return translationResult;
	}
	
	
	/**
	 * Maps the app's language codes to Baidu's: ja and its -Hor/-Ver variants to jp, the zh-TW
	 * variants to cht, the zh-CN variants to zh, and ar, es, ko and fr to ara, spa, kor and fra.
	 * ru, de, pt, it, en and th map to themselves, and any unlisted code passes through unchanged;
	 * for example "zh-CN-Ver" becomes "zh". A null argument throws NullPointerException at the
	 * first equals.
	 */
	public static String MappingLangForBaidu(String baiduLang) {
		String result = baiduLang;
		if (baiduLang.equals("ja") || baiduLang.equals("ja-Hor") || 
				baiduLang.equals("ja-Ver") ) {
			result = "jp";
		} else if (baiduLang.equals("zh-TW") || baiduLang.equals("zh-TW-Hor") || 
				baiduLang.equals("zh-TW-Ver") ) {
			result = "cht";
		} else if (baiduLang.equals("zh-CN") || baiduLang.equals("zh-CN-Hor") || 
				baiduLang.equals("zh-CN-Ver") ) {
			result = "zh";
		} else if (baiduLang.equals("ar")) {
			result = "ara";
		} else if (baiduLang.equals("es")) {
			result = "spa";
		} else if (baiduLang.equals("ko")) {
			result = "kor";
		} else if (baiduLang.equals("fr")) {
			result = "fra";
		} else if (baiduLang.equals("ru")) {
			//yes, ru
			result = "ru";
		} else if (baiduLang.equals("de")) {
			result = "de";
		} else if (baiduLang.equals("pt")) {
			result = "pt";
		} else if (baiduLang.equals("it")) {
			result = "it";
		} else if (baiduLang.equals("en")) {
			result = "en";
		} else if (baiduLang.equals("th")) {
			//yes, th
			result = "th";
		}
		return result;
	}
	
	
	public static String searchBaiduTran(String tryFromLang, String tryToLang, String queryWords,
			Utility.ShouldRequery shouldRequery) {
		
		getSearchBaiduPath(tryFromLang, tryToLang, queryWords);
		
		return "";
	}
	
	/**
	 * Returns null for an empty query; otherwise a plain http URL with the query encoded in the
	 * platform default charset.
	 */
	public static String getSearchYahooChtPath(String queryWords) {
		if (queryWords == null || queryWords.length() == 0) {
			return null;
		}
		return "http://tw.dictionary.yahoo.com/dictionary?ei=UTF-8&p=" + URLEncoder.encode(queryWords);
	}
	
	/**
	 * Fetches the Taiwan Yahoo dictionary page over HTTPS, keeps the left column between the
	 * cols/left marker and the last right-column marker, removes layout blocks, wraps the rest in
	 * a body with a provider credit, and decodes entities. Returns null for an empty query, an
	 * empty fetch, a page containing the no-match phrase or the va-mid ta-c marker, or an empty
	 * extraction.
	 */
	public static String searchYahooCHT2(String queryWords) {
                
		String _words = null;
		
        if (queryWords == null || queryWords.length() == 0) {
            return _words;
        }
        
        String yahooUrlString = "https://tw.dictionary.search.yahoo.com/search?ei=UTF-8&nojs=1&p="+URLEncoder.encode(queryWords)+"&norw=1";
        
        StringBuilder rb = getSecureWebSearchResult(yahooUrlString);
    	
    	// getSecureWebSearchResult returns an empty buffer on most failures. A timeout yields
    	// "connect time out", which passes these checks but has no cols marker, so the extraction
    	// below is "" and the method returns null.
    	if (rb.length() <= 0) {
    		_words = null;
			return _words;
    	} else if (rb.indexOf("無法找到符合") != -1) {
    		_words = null;
			return _words;
    	}
        
        StringBuilder emailData = new StringBuilder(findHtmlStringByTag(rb.toString(), "<div id=\"cols\"><div id=\"left\">", "</div><div id=\"right\">", true));
        // The two identical calls remove the first two layoutTop blocks, since each call removes
        // one occurrence.
        removeTag(emailData, "<div class=\"layoutTop\" >", "</li></ul></div></div>");

        removeTag(emailData, "<div class=\"layoutTop\" >", "</li></ul></div></div>");
        
        removeTag(emailData, "<ol class=\" reg searchCenterBottom\">", "</div></li></ol>");
        removeTag(emailData, "<div class=\"dd cardDesign sys_dict_k_plus\">", "</div></li></ol>");
                

        removeTag(emailData, "<div class=\"compAjaxPagination mt-40 mb-20 ta-c\" >", "</ul></div></div></div></div></li>");
        
        String s = emailData.toString();
                
    	if (s.contains("va-mid ta-c")) {
    		_words = null;
			return _words;
    	}
    	
    	if (s == null || s.isEmpty()) {    		
    		_words = null;
			return _words;
    	}
    	
    	String logoString = "";
        logoString += "<body>\n";
        logoString += "<div id=\"provider\" style=\"margin-top: 20px; margin-right: 20px; position: absolute; top: 0; right: 0;\"><span class=\"sprt logo\" style=\"background-image: url(http://l.yimg.com/pv/i/all/vertical/dictionary/tw_srp_metro_dictionary_201404171929.png); background-position: -21px -140px; width: 17px; height: 16px; background-repeat: no-repeat; vertical-align: top; display: inline-block; text-align: right; font-size: 13px; \"></span><a href=\"http://yun.dreye.com/ews/index_dict.php\" class=\"article_source\" target=\"_blank\" style=\"text-align: right; font-size: 11px; color: rgb(160, 160, 160);\">Dr.eye 譯典通</a></div>\n";
        // The %s placeholder takes the extracted content as a format argument, so percent signs
        // inside the page content are not read as format codes.
        logoString += "%s\n";
        
        logoString += "</body>";
        
        s = String.format(logoString, emailData.toString() );
        
        _words = htmlStringReplace(s);
		return _words;
    	
	}
	

	/**
	 * Fetches basePath plus the encoded query, and only when the page lacks the nrt block keeps
	 * the part from yBody to the last ySecondaryblock marker with known sections removed. Returns
	 * null for an empty query or a page with the nrt block; a timeout sentinel passes the checks,
	 * has no yBody marker and so yields "".
	 */
	public static String searchYahooKr(String queryWords, String basePath) {
                
		String _words = null;
		
        if (queryWords == null || queryWords.length() == 0) {
            return _words;
        }
        
 	    String uurl2 = basePath+URLEncoder.encode(queryWords);
 	    
 	    try {
 	    	StringBuilder rb = getWebSearchResult(uurl2);
 	    	
 	    	if (rb != null && rb.length() > 0 && rb.indexOf("<div id=\"nrt\" class=\"nrt\">") == -1) {
 	    		StringBuilder emailData = new StringBuilder(findHtmlStringByTag(rb.toString(), "<div id=\"yBody\">", "<div id=\"ySecondaryblock\">", true));
 	    		removeTag(emailData, "<div id=\"stb\">", "</div>");
 	    		removeTag(emailData, "<div id=\"stb\">", "</div>");
 	    		removeTag(emailData, "<div id=\"dcs\">", "</div>");
 	    		removeTag(emailData, "<div id=\"dcs_t\">", "</div>");
 	    		removeTag(emailData, "<script type=\"text/javascript\">", "</script>");
 	    		removeTag(emailData, "<div id=\"bbn\">", "</div>");
 	    		removeTag(emailData, "<div id=\"msh\">", "</div>");
 	    		
 	    		_words = htmlStringReplace(emailData.toString());
 	    	}
 	    } catch (Exception e) {
 	    	e.printStackTrace();
 	    }
 	    
		return _words;   	
	}
	
	/**
	 * Returns null for an empty query; otherwise the HTTPS search URL with the query encoded in
	 * the platform default charset.
	 */
	public static String getSearchYahooJapanPath(String queryWords) {
		if (queryWords == null || queryWords.length() == 0) {
			return null;
		}
		return "https://dic.yahoo.co.jp/search/?ei=UTF-8&p=" + URLEncoder.encode(queryWords);
	}
	
	/**
	 * Fetches the Yahoo Japan dictionary page and concatenates the DSm1 to DSm13 sections in
	 * numeric order, then post-processes them. Returns "" for an empty query or when the NoRes
	 * marker is present. A timeout gives "connect time out", which passes through the final
	 * removeTag calls unchanged.
	 */
	public static String searchYahooJPDic(String queryWords) {
		String translationResult = "";
		
		if (queryWords == null || queryWords.length() == 0) {
			return "";
		}
		
		String urlString = getSearchYahooJapanPath(queryWords);
		
		HttpsURLConnection httpsConn = null;
		
		try {
			URL url = new URL(urlString);
			httpsConn = (HttpsURLConnection) url.openConnection();
			
			httpsConn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
			httpsConn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
			
			httpsConn.setRequestMethod("GET");
			httpsConn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			
			httpsConn.connect();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
			StringBuffer response = new StringBuffer();
			if (reader != null) {
				String line = null;
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
				reader.close();
			}
			
			if (response.indexOf("<id class=\"NoRes\">") != -1) {
				return "";
			}
			
			// collect the DSm1 .. DSm13 result sections
			String sections = null;
			// For each number only the first start comment and the first end comment are located,
			// both searched from the beginning of the page; a section is kept only when both are
			// found.
			for (int ii = 1; ii < 14; ii++) {
				String startTag = String.format("<!-- DSm%d -->", Integer.valueOf(ii));
				String endTag = String.format("<!-- /DSm%d -->", Integer.valueOf(ii));
				int startIndex = response.indexOf(startTag);
				if (startIndex != -1) {
					int endIndex = response.indexOf(endTag);
					if (endIndex != -1) {
						endIndex--;
						sections = (sections == null ? "" : sections) + response.substring(startIndex, endIndex);
					}
				}
			}
			if (sections != null) {
				translationResult = String.valueOf(sections.toCharArray());
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			translationResult = "connect time out";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
		}
		
		// replaceAll takes a regular expression: its leading '.' matches any character, so each
		// character followed by "result-r --" is rewritten as ".result-r -->". The two removeTag
		// calls then drop each DSm11 and DSm13 block from its start comment through its "/#" end
		// comment when both are present.
		return removeTag(removeTag(translationResult.replaceAll(".result-r --", ".result-r -->"),
				"<!-- DSm11 -->", "<!-- /#DSm11 .result-r -->"),
				"<!-- DSm13 -->", "<!-- /#DSm13 .result-r -->");
	}
	
	/**
	 * HTTPS twin of getWebSearchResult with the same timeout sentinel and empty-buffer results.
	 * Because of the cast, a URL whose connection is not an HttpsURLConnection ends in the generic
	 * catch and also yields an empty buffer.
	 */
	private static StringBuilder getSecureWebSearchResult(String urlString) {
		
		StringBuilder resultBuf = new StringBuilder();
		
		HttpsURLConnection httpsConn = null;
		
		try {
			URL url = new URL(urlString);
			
			
			httpsConn = (HttpsURLConnection) url.openConnection();

			httpsConn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
			httpsConn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
			
			httpsConn.setRequestMethod("GET");
			httpsConn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			
			httpsConn.connect();
			
			InputStream is = httpsConn.getInputStream();
			
			if (is != null) {							
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				
				String line = null;
				
				while ((line = reader.readLine()) != null)
				{						
					resultBuf.append(line);
				}
				
				reader.close();						
			}
			
		} catch (SocketTimeoutException e) {
			resultBuf = new StringBuilder("connect time out");
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
		}

		return resultBuf;
	}
	
	/**
	 * Deletes, in place, the first span from firstTagString through the next secTagString after
	 * it. Example: "a<x>b</x>c" with "<x>" and "</x>" becomes "ac". The closing tag is searched
	 * only after the opening tag ends, and nothing changes when either tag is missing.
	 */
	private static void removeTag(StringBuilder sb, String firstTagString, String secTagString) {		
		String temp = sb.toString();		
		
		int firstTagIndex = temp.indexOf(firstTagString);		
		if (firstTagIndex != -1) {
			int secTagIndex = temp.indexOf(secTagString, (firstTagIndex + firstTagString.length()));

			if (secTagIndex != -1) {
				String temp1 = temp.substring(0, firstTagIndex);
				String temp2 = temp.substring(secTagIndex + secTagString.length());	
				
				temp1 = String.valueOf(temp1.toCharArray());
				temp2 = String.valueOf(temp2.toCharArray());
				
				
				// The builder's content is replaced, so callers keep using the same StringBuilder
				// instance.
				sb.delete(0, sb.length());
				sb.append(temp1);
				sb.append(temp2);				
			}
		}		
	}
	
	/**
	 * String form of the removal above: returns the input with the first tag pair and the text
	 * between them cut out, or the input unchanged when either tag is missing.
	 */
	private static String removeTag(String input, String firstTagString, String secTagString) {		
		String temp = input;
		
		log("removeTag, aHtml = " + temp);
		log("removeTag, aFirstTag = " + firstTagString);
		log("removeTag, aSecTag = " + secTagString);
		
		int firstTagIndex = temp.indexOf(firstTagString);
		log("removeTag, found firstTagIndex = " + firstTagIndex);
		if (firstTagIndex != -1) {
			log("removeTag, 剩餘的字串為 : " + temp.substring(firstTagIndex + firstTagString.length()));
			
			int secTagIndex = temp.indexOf(secTagString, (firstTagIndex + firstTagString.length()));
			log("removeTag, found secTagIndex = " + secTagIndex);
			
			if (secTagIndex != -1) {
				String temp1 = temp.substring(0, firstTagIndex);
				String temp2 = temp.substring(secTagIndex + secTagString.length());	
				log("removeTag, temp2 = " + temp2);
				
				input = temp1 + temp2;
			}
		}
		
		return input;
	}	
	
	/**
	 * Returns the text between the first aTag and the last bTag, or "" when aTag is missing or the
	 * last bTag does not come after it. Example: ("x<a>mid<b>y", "<a>", "<b>", true) gives "mid".
	 * Without removeWrapper the slice starts at aTag itself and stops one character short of
	 * bTag's end.
	 */
	private static String findHtmlStringByTag(String aHtml,
              							String aTag,
              							String bTag,
              							boolean removeWrapper) {
		
		String translationResult = "";
		
		String dictionaryString = aHtml;
		
		int v = dictionaryString.indexOf(aTag);
		if (v != -1) {
			//查找某些字串的最後位置
			int u = dictionaryString.lastIndexOf(bTag);
			
			if (u > v) {
				translationResult = removeWrapper
						? dictionaryString.substring(v + aTag.length(), u)
						: dictionaryString.substring(v, u + bTag.length() - 1);
			}
		}
		return translationResult;
	}			
	
	/**
	 * Decodes only these four entities. &amp; runs first, so "&amp;nbsp;" becomes a space rather
	 * than the literal "&nbsp;".
	 */
	public static String htmlStringReplace(String html) {
		String filter_Result = "";

		filter_Result = html.replace("&amp;", "&");
		filter_Result = filter_Result.replace("&apos;", "'");
		filter_Result = filter_Result.replace("&#39;", "'");
		filter_Result = filter_Result.replace("&nbsp;", " ");
		
		return filter_Result;		
	}	
	
	/**
	 * Debug-only logging: messages reach Log.i only when DEBUG is true.
	 */
	private static void log(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}		
	}

}
