/*
 * Looks up a word in several public web services (Google Translate's mobile page, Baidu's
 * translation endpoint and Yahoo dictionary pages) and turns each response into a display string.
 * Every search builds a GET URL with the word URL-encoded and reads the whole body into one buffer
 * with line breaks dropped. It then either cuts HTML between fixed marker strings or hands Baidu's
 * JSON to the nested BaiDuParser, which renders HTML fragments into its public fields. All methods
 * are static and share only the timeout constant. Most searches turn a socket timeout into the
 * marker text INTERNET_ERROR and other I/O failures into an empty result.
 */
package com.zenvetia.recognize;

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

/**
 * Stateless holder of static helpers. Every public search blocks on network I/O for up to both
 * timeouts, and Android rejects network calls made on the main thread, so callers run these on a
 * worker thread.
 */
public class WebDict {
	private static final String TAG = "WebDict";
	/**
	 * Because this is false, log() does nothing. Turning it on dumps whole HTML pages and JSON
	 * bodies to logcat through the calls below.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds, so one request can
	 * stall for about 15 s at each stage before SocketTimeoutException is raised.
	 */
	private static final int NETWORK_CONNECT_TIMEOUT = 15000;
	private static void log(String message) {
		if (DEBUG) {
			Log.d(TAG, message);
		}
	}
	/**
	 * Uses the target code both as the interface language (hl) and as the target (tl). For
	 * example, "en" to "fr" with the word "good day" ends in q=good+day, because URLEncoder turns
	 * spaces into plus signs. The one-argument encode uses the platform default charset.
	 */
	private static String getSearchGooglePath(String fromCode, String toCode, String w1)
	{
    	String result = "https://translate.google.com/m?hl=" + toCode + "&sl=" + fromCode + "&tl="
    			+ toCode + "&ie=UTF-8&q=" + URLEncoder.encode(w1);
		return result;
	}
	/**
	 * Fetches the mobile translate page and keeps the text between the first ltr t0 div marker and
	 * the last "<form action=" marker, with both markers excluded. Entities are then replaced by
	 * BaseOnLineEngine. The result is "" when a marker is missing or a non-timeout error occurs.
	 */
	public static String searchGoogleDic(String fromCode, String toCode, String w1)
	{
        Log.i("ZenveTia", "******** searchGoogleDic");
		URL url = null;
        HttpURLConnection httpConnection = null;

		StringBuffer html = null;
        StringBuilder resultsb;
		String result = "";

		try {
			String urlstring=getSearchGooglePath(fromCode, toCode, w1);
			url = new URL(urlstring);
			// An https URL yields an HttpsURLConnection, which is a subclass of HttpURLConnection,
			// so this cast holds for both schemes used here.
			httpConnection = (HttpURLConnection) url.openConnection();
			if (httpConnection != null) {
				httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				httpConnection.setRequestMethod("GET");
				httpConnection.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				httpConnection.connect();

				// HttpURLConnection throws IOException here for error status codes, so an error
				// page never reaches the marker search and result stays "".
				InputStream inStrm = httpConnection.getInputStream();
				if (inStrm != null) {
					html = new StringBuffer();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inStrm));
					if (reader != null) {
						String line = "";
						// readLine strips line terminators, so the page becomes one long string.
						// Marker searches therefore never see line breaks.
						while ((line = reader.readLine()) != null) {
							html = html.append(line);
						}
						reader.close();
					}
					inStrm.close();

					// findHtmlStringByTag returns "" rather than null when the markers are absent,
					// so resultsb is never null and the replacement below always runs.
					resultsb=new StringBuilder(findHtmlStringByTag(html.toString(), "<div dir=\"ltr\" class=\"t0\">","<form action=", true));
					if (resultsb!=null) {
						result=resultsb.toString();
						result=BaseOnLineEngine.htmlStringReplace(result);
					}
				} // if (inStrm != null)
			}
		} catch (SocketTimeoutException ex) {// 網路連線逾時
        	result="INTERNET_ERROR";
			ex.printStackTrace();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection on every path, including failures
			// during connect or read.
			if (httpConnection!=null)
			  httpConnection.disconnect();
		}

		return result;
	}
	
	/**
	 * Both codes pass through MappingLangForBaidu first. For example, from "zh-TW" to "en" with
	 * the word "cat" gives from=cht&to=en&query=cat&translatetype=realtime. Codes that have no
	 * mapping are sent unchanged.
	 */
	private static String getSearchBaiduPath(String fromCode, String toCode, String w1)
	{
		String codesearch_from = MappingLangForBaidu(fromCode);
		String codesearch_to = MappingLangForBaidu(toCode);
		String s_word = null;
		
		s_word = URLEncoder.encode(w1);
		
		String result = "http://fanyi.baidu.com/v2transapi?from=" + codesearch_from + "&to=" + codesearch_to 
				+ "&query=" + s_word + "&translatetype=realtime";

		return result;
	}
	
	/**
	 * Returns the parser's dictionaryString. After parse that field is never null and falls back
	 * to the machine translation. On a timeout the body is the text INTERNET_ERROR, which is not
	 * JSON, so parse leaves both fields "" and this returns "".
	 */
	public static String searchBaiduDic(String fromCode, String toCode, String w1)
	{
		String result=getSearchBaiduPath(fromCode, toCode, w1);
		StringBuilder sb=getWebSearchResult(result);
		BaiDuParser parser = new BaiDuParser(sb.toString());
		parser.parse();
		return parser.dictionaryString;
	}
	
   /**
    * Shared GET helper for the Baidu and Yahoo Chinese lookups. It never returns null. After a
    * failure it returns whatever was appended before the exception, possibly a partial body. A
    * timeout replaces everything with INTERNET_ERROR. The final catch of Exception also absorbs
    * runtime failures, such as the cast failing for a non-HTTP URL.
    */
   private static StringBuilder  getWebSearchResult(String urlstring)
   {
        Log.i("ZenveTia", "********\tgetWebSearchResult");
    	HttpURLConnection urlConnection=null;
    	StringBuilder result=new StringBuilder();
    	
    	try {
			URL url;
			
	            url = new URL(urlstring);
		        urlConnection = (HttpURLConnection) url.openConnection();
		        urlConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
		        urlConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
		        urlConnection.setRequestMethod("GET");
		        urlConnection.setRequestProperty("User-Agent", 
		        		"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
		        urlConnection.connect();
		        BufferedReader reader=null;
		        // Without an explicit charset, InputStreamReader decodes with the platform
		        // default, which is UTF-8 on Android, whatever charset the server declares.
		        reader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		        String line = null;
		        while ((line = reader.readLine()) != null) {
		            result.append(line);
		        }
		        
		        reader.close();
    		
    	} catch (SocketTimeoutException ex) {// 網路連線逾時
        	// Replacing the builder drops any partial body, so the caller sees only the marker and
        	// never half a page mixed with it.
        	result=new StringBuilder("INTERNET_ERROR");
			ex.printStackTrace();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

	        if (urlConnection != null) {
	        	urlConnection.disconnect();
	        }
		}
    	
    	
    	return result;
    	
    }
   
   /**
    * Returns null for a null or empty word. Otherwise it returns the https search URL with
    * ei=UTF-8 and the word encoded with the default charset.
    */
   public static String getSearchYahooJapanPath(String w1) {
       // Yahoo 日文線上字典
       // keyword: http://dic.yahoo.co.jp/search/?ei=UTF-8&p=keyword
       String result = null;
       if (null != w1 && w1.length() != 0) {
          result = "https://dic.yahoo.co.jp/search/?ei=UTF-8&p=" + URLEncoder.encode(w1);
       }
       return result;
	}
	
	/**
	 * Returns "" for an empty word, a no-result page or an I/O error, and INTERNET_ERROR on a
	 * timeout. Otherwise it returns the numbered explanation sections DSm1 through DSm13
	 * concatenated in number order, with sections 11 and 13 stripped afterwards.
	 */
	public static String searchYahooJPDic(String w1)
	{
		final String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)";

		URL url = null;
        HttpURLConnection httpConnection = null;

        String result = "";

       String urlstring;

       // Checking here guarantees that getSearchYahooJapanPath returns a non-null URL string, so
       // new URL below gets a real value.
       if (w1 == null || w1.length() == 0) {
           return "";
       }

       urlstring = getSearchYahooJapanPath(w1);

       try {
           url = new URL(urlstring);
           httpConnection = (HttpURLConnection) url.openConnection();
           httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
           httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
           httpConnection.setRequestMethod("GET");
           httpConnection.setRequestProperty("User-Agent", USER_AGENT);
           httpConnection.connect();

           BufferedReader reader=null;
           reader=new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
           StringBuffer html = new StringBuffer();
           if (reader != null) {
               String line = "";
               while ((line = reader.readLine()) != null) {
                   html = html.append(line);
               }
               reader.close();
           }

           // NO result rule for yahoo japan dictionary
           // <id class="NoRes">
           if (html == null || html.indexOf("<id class=\"NoRes\">") != -1) {
               return "";
           }

           // 收集 DSm1 ~ DSm13 各解釋區段
           int withmean_index = 0;
           String result_string = null;
           String withmeen_start = null;
           String withmeen_end = null;
           // li runs from 1 to 13. The trailing space and arrow in each start marker stop DSm1
           // from matching inside DSm11 or DSm13. A section is kept only when both its start and
           // end comments exist. It is copied from the start comment, inclusive, up to endIndex -
           // 1, exclusive. The end comment is searched from the start of the page, not from the
           // start comment.
           for (int li=1;li<14;li++) {
        	   withmeen_start =  String.format("<!-- DSm%d -->", li);
        	   withmeen_end = String.format("<!-- /DSm%d -->", li);
        	   withmean_index = html.indexOf(withmeen_start);
        	   if (withmean_index != -1) {
                   int endIndex = html.indexOf(withmeen_end);
                   if (endIndex != -1) {
                       result_string = (result_string == null ? "" : result_string)
                               + html.substring(withmean_index, endIndex-1);
                   }
               } 
           }
           // If no section was found, result keeps its initial "", so a page without numbered
           // sections gives an empty answer, just like NoRes.
           if (result_string != null) {
               result = String.valueOf(result_string.toCharArray());
           }

       } catch (SocketTimeoutException ex) {// 網路連線逾時
           result = "INTERNET_ERROR";
           ex.printStackTrace();
       } catch (MalformedURLException ex) {
           ex.printStackTrace();
       } catch (IOException ex) {
           ex.printStackTrace();
       } finally {
           if (httpConnection!=null)
               httpConnection.disconnect();
       }

       // Runs after the try, even on error paths. INTERNET_ERROR and "" contain none of these
       // markers and pass through unchanged. replaceAll takes a regular expression, so the leading
       // dot matches any character before result-r. The two removeTag calls then cut from each
       // DSm11 or DSm13 start comment through the first following end comment in the form they
       // name.
       result = result.replaceAll(".result-r --", ".result-r -->");
       // 移除 DSm11 及 DSm13 區段
       result = removeTag(result, "<!-- DSm11 -->", "<!-- /#DSm11 .result-r -->");
       result = removeTag(result, "<!-- DSm13 -->", "<!-- /#DSm13 .result-r -->");
       
       return result;
	}
	
	/**
	 * 取得 Call https web address 
	 * @param urlstring
	 * @return http response data in StringBuilder
	 */
	 private static StringBuilder  getSecureWebSearchResult(String urlstring)
	 {
	 	// Same read loop as getWebSearchResult, with two differences: a timeout yields the text
	 	// "connect time out", and the cast needs an https URL. For a plain http URL the cast
	 	// throws ClassCastException, which the final catch absorbs, and the result is an empty
	 	// builder.
	 	HttpsURLConnection urlConnection=null;
	 	StringBuilder result=new StringBuilder();
	 	
	 	try {
			URL url;
			
	            url = new URL(urlstring);
		        urlConnection = (HttpsURLConnection) url.openConnection();
		        urlConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
		        urlConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
		        urlConnection.setRequestMethod("GET");
		        urlConnection.setRequestProperty("User-Agent", 
		        		"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
 				urlConnection.connect();

		        InputStream inStrm = urlConnection.getInputStream();
		        // Every failure before or during reading leaves result as whatever was appended so
		        // far. The method itself never returns null.
		        if (inStrm != null) {
		            BufferedReader reader=new BufferedReader(new InputStreamReader(inStrm));
		            if (reader != null) {
		                String line = null;
		                while ((line = reader.readLine()) != null) {
		                    result.append(line);
		                }
		                reader.close();
		            }
		        }
	    		
	    	} catch (SocketTimeoutException ex) {// 網路連線逾時
	        	result=new StringBuilder("connect time out");
				ex.printStackTrace();
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {

		        if (urlConnection != null) {
		        	urlConnection.disconnect();
		        }
			}
	    	
	    	
	    	return result;
	    	
	}

	 /**
	  * 處理 Yahoo! 繁體中文線上字典傳回的網頁內容;
	  * 取出 <div id="cols"><div id="left"> 與 </div><div id="right"> 之間的內容,
	  * 移除不必要的區段, 並加上提供者資訊後組成 HTML 字串.
	  * @param w1 查詢關鍵詞字串
	  * @return yahoo 查詢結果回傳的網頁, 經過處理之後的字串
	  */
	 public static String searchYahooCHT2(String w1)
	 {
	     StringBuilder html = null;
		 String result = null;
		 String urlstring;
		 // Returns null, not "", for an empty word, and null again for any lookup that yields
		 // nothing. Callers must therefore handle null from this method.
		 if (w1 == null || w1.length() == 0) {
			 return null;
		 }
		 // Plain http with nojs=1. Only the keyword is encoded, using the platform default
		 // charset.
		 urlstring = "http://tw.dictionary.search.yahoo.com/search?"
	                    +"ei=UTF-8&nojs=1&p="+ URLEncoder.encode(w1);

		 html = getWebSearchResult(urlstring);
		 
	     // An empty body or a page with the no-match phrase gives null. A timeout body,
	     // INTERNET_ERROR, passes this test but lacks the cols marker. findHtmlStringByTag then
	     // gives "", htmldoc is empty, and the result is still null.
	     if (html != null && html.length() > 0 && html.indexOf("無法找到符合") == -1) {
	    	 StringBuilder ysb = null;
	         String searchid1 = "<div id=\"cols\"><div id=\"left\">";
	         String searchid2= "</div><div id=\"right\">";
	         final boolean withtag = true;
	         // With withtag true, the kept text runs from just after the first left-column marker
	         // to just before the last right-column marker, so everything in between survives,
	         // including nested divs.
	         ysb = new StringBuilder(findHtmlStringByTag
	        		 (html.toString(), searchid1, searchid2, withtag));
	         if (ysb != null) {
	        	 final String layid1 = "<div class=\"layoutTop\" >";
	        	 final String layid2= "</li></ul></div></div>";
		         // Each removeTag call cuts only the first matching span. Calling it twice with
		         // the same markers removes up to two such blocks. If a marker is missing, a call
		         // leaves the builder as it was.
		         removeTag(ysb, layid1, layid2);
		         removeTag(ysb, layid1, layid2);
		         final String mainid1 = "<ol class=\" reg searchCenterBottom\">";
		         final String mainid2= "</div></li></ol>";		         
		         // The blocks are removed in sequence on the same builder, so each later search
		         // runs on text already shortened by the earlier cuts.
		         removeTag(ysb, mainid1, mainid2);

		         final String learnid1 = "<div class=\"dd cardDesign sys_dict_k_plus\">";
		         final String learnid2= "</div></li></ol>";		         
		         removeTag(ysb, learnid1, learnid2);
		         
		         final String pagid1 = "<div class=\"compAjaxPagination mt-40 mb-20 ta-c\" >";
		         final String pagid2 = "</ul></div></div></div></div></li>";		         
		         removeTag(ysb, pagid1, pagid2);

	        	 // Fixed provider block that is placed ahead of the results inside the generated
	        	 // body.
	        	 final String provide_string1 = "<div id=\"provider\" style=\"margin-top: 20px; margin-right: 20px; position: absolute; top: 0; right: 0;\"><span class=\"sprt logo\" style=\"background-image: url(http://l.yimg.com/pv/i/all/vertical/dictionary/tw_srp_metro_dictionary_201404171929.png); background-position: -21px -140px; width: 17px; height: 16px; background-repeat: no-repeat; vertical-align: top; display: inline-block; text-align: right; font-size: 13px; \"></span><a href=\"http://yun.dreye.com/ews/index_dict.php\" class=\"article_source\" target=\"_blank\" style=\"text-align: right; font-size: 11px; color: rgb(160, 160, 160);\">Dr.eye \u00c4\u00b6\u00a8\u00e5\u00b3q</a></div>";

				 // 以 <body> 及 </body> 包住提供者資訊與結果內容
				 String start_body_string = String.format("<body>\n%s\n", 
						 provide_string1);
				 final String end_body_string="\n</body>";
				 String htmldoc = null;
				 String new_html_string = null;
				 htmldoc = ysb.toString();
				 if (htmldoc != null && htmldoc.isEmpty() == false) {
					 // The page text is passed as a format argument rather than as part of the
					 // pattern, so percent signs in it are copied literally and not read as format
					 // specifiers.
					 new_html_string = String.format(start_body_string + "%s" + end_body_string, 
							 ysb.toString());
					 //將回傳字串所有 &amp; 取代為 &
					 new_html_string = htmlStringReplace(new_html_string);
					 result = new_html_string;
				 }
	         }
	     }

	     return result;
	}

	/**
	 * 由傳入的網頁內容 ysb, 刪除所指定開始及結束的內容
	 * @param ysb  原始網頁內容
	 * @param layid1  開始刪除的 id 標籤
	 * @param layid2  結束刪除的 id 標籤
	 */
	private static void removeTag(StringBuilder ysb, String layid1,
									 String layid2) {

		// Removes the first block that starts with layid1 and ends with the first layid2 after it,
		// and both markers are removed too. For example, "aXbYc" with markers "X" and "Y" becomes
		// "ac".
		String sbtemp = ysb.toString();
		String temp1 = null;
		String temp2 = null;
		 int firstIndex;
	     int endIndex;
	     //(i) 取得需刪除的部分
	     firstIndex = sbtemp.indexOf(layid1);
	     if (firstIndex != -1) {
	         // Searching from just past the start marker means an end marker that appears earlier
	         // in the page, or that overlaps the start marker, is never paired with it.
	         endIndex = sbtemp.indexOf(layid2, firstIndex+layid1.length()); // 第二次取得 layid2 是將 firstIndex 設為起跑點;
	         if (endIndex != -1) {
	        	 // (ii) 取得結果整體網頁內容的區間(細分為頭尾兩部分)
		         // 根據 layid1, layid2 刪除所得, 產生兩個網頁內容片段 temp1, temp2
		         temp1 = sbtemp.substring(0, firstIndex);
                 temp2 = sbtemp.substring(endIndex + layid2.length());
                 final String mytemp1 = String.valueOf(temp1.toCharArray());
                 final String mytemp2 = String.valueOf(temp2.toCharArray());
		         
		         // (iii) 將原始的 MainResult 以 temp1 及 temp2 串起, 並存入原始網頁字串中
	             ysb.delete(0, ysb.length());
	             ysb.append(mytemp1);
	             ysb.append(mytemp2);
	         }
	    }
		
	}

	/** 在傳入的網頁內容 aHtml, 刪除由開始及結束標籤的內容
   	 * @param aHtml  原始網頁內容
   	 * @param aFirstTag  開始刪除的 id 標籤
   	 * @param aSecTag  結束刪除的 id 標籤
   	 */
	private static String removeTag(String aHtml,String aFirstTag,String aSecTag) {
		// 透過 aFirstTag 及 aSecTag 兩標籤,刪除並取得需刪除網頁內容兩區間之處理
		String temp1 = null;
		String temp2 = null;


		log("removeTag, aHtml = " + aHtml);
		log("removeTag, aFirstTag = " + aFirstTag);
		log("removeTag, aSecTag = " + aSecTag);
		
		// Same rule as the builder version, but it returns a new string. For example, "a<x>b</x>c"
		// with tags "<x>" and "</x>" returns "ac". The input comes back unchanged when either tag
		// is missing.
		int firstTagIndex = aHtml.indexOf(aFirstTag);
		log("removeTag, found firstTagIndex = " + firstTagIndex);
		
		if (firstTagIndex != -1) {
			// The log argument, including this substring, is built before log() checks DEBUG, so
			// the work is done even when nothing is printed.
			log ("removeTag, 剩餘的字串為 : " + aHtml.substring(firstTagIndex+aFirstTag.length()) );
			int secTagIndex = aHtml.indexOf(aSecTag,firstTagIndex+aFirstTag.length());
			log("removeTag, found secTagIndex = " + secTagIndex);
			
			if (secTagIndex != -1) {
				temp1 = aHtml.substring(0, firstTagIndex);
				temp2 = aHtml.substring(secTagIndex + aSecTag.length());
				log("removeTag, temp2 = " + temp2);
				aHtml = temp1+temp2;
			}
		}
		
		return aHtml;
	}
	

    /**
     * Decodes only these four entities, in this order. Because &amp; goes first, "&amp;nbsp;"
     * becomes "&nbsp;" and then a single space. Entities such as &lt; are left as they are.
     */
    public static String htmlStringReplace(String needReplace) {
        needReplace =  needReplace.replace("&amp;", "&");
        needReplace = needReplace.replace("&apos;", "'");
        needReplace = needReplace.replace("&#39;", "'");
        needReplace = needReplace.replace("&nbsp;", " ");
        return needReplace;
    }

	/**
	 * findHtmlStringByTag<br>
	 * 在 html 由 starttag 及 endtag 找段落
	 */
	private static String findHtmlStringByTag(String html, String starttag,
			String endtag, boolean removeTags) {
		// The start is the first occurrence in html, and the end is the last occurrence in the
		// whole page, so the widest span is taken. For example, "x<a>1</b>2</b>" with "<a>" and
		// "</b>" and removeTags true gives "1</b>2".
		String result = "";
		int index = 0;
        int lastIndex = 0;

        index = html.indexOf(starttag);
        if (index != -1) {
            lastIndex = html.lastIndexOf(endtag);
            // If the last end marker does not come after the start marker, or the start marker is
            // absent, the result stays "".
            if (lastIndex > index) {
                if (removeTags) {
                    result = html.substring(index + starttag.length(), lastIndex);
                } else {
                    // With removeTags false, the start marker is kept and the cut ends at
                    // lastIndex + endtag.length() - 1, so the final character of the end marker is
                    // not included.
                    result = html.substring(index, lastIndex + endtag.length() - 1);
                }            
            }
        }

		return result;
	}
	
	/**
	 * Collects every translated piece from the page in order: the text of each t0 div, ltr or rtl,
	 * or else of a result_box span. The pieces are joined with no separator. Returns
	 * INTERNET_ERROR on a timeout and "" when nothing matches or another I/O error occurs.
	 */
	public static String searchGoogleTran(String fromCode, String toCode, String w1)
	{
		
        HttpURLConnection httpConnection = null;
		URL url = null;
		String result = "";
        String urlstring="";

		StringBuffer html=null;
		html = new StringBuffer();
		try {
			// Unlike the other builders, this encodes the word explicitly as UTF-8, matching the
			// ie and oe parameters in the query.
			urlstring="/m?hl="+toCode+"&sl="+fromCode+"&tl="+toCode+"&ie=UTF-8"+"&oe=UTF-8"+"&q=";
			urlstring += URLEncoder.encode(w1,"UTF-8");
			
			// 依時區所屬國家選擇 Google 翻譯網域
			String default_domain = Utility.convertIDToCode(TimeZone.getDefault().getID());
			if ("CN".equalsIgnoreCase(default_domain)) {
     		    urlstring = "https://translate.google.cn"+urlstring;
			} else {
		     urlstring = "https://translate.google.com"+urlstring;
			}
		    
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			urlstring = null;
		}
        Log.i("ZenveTia", "******** searchGoogleTran : urlstring = "+urlstring);
        try {
			url = new URL(urlstring);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
			httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
			httpConnection.setRequestMethod("GET");
			httpConnection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			httpConnection.connect();

			InputStream inStrm = httpConnection.getInputStream();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inStrm));
			String line = "";
			if (reader != null) {
				while ((line = reader.readLine()) != null) {
		        	// Logs each raw line at info level whatever DEBUG is set to, so full pages
		        	// reach logcat on every call.
		        	Log.i("ZenveTia", "line = " + line);
					html.append(line);
				}
				reader.close();
			}
	        Log.i("ZenveTia", "******** searchGoogleTran : html = "+html);
			final String start_tag = "<div dir=\"ltr\" class=\"t0\">";
			final String start_tag_2 = "<div dir=\"rtl\" class=\"t0\">";
			final String start_tag_3 = "<span id=result_box";
			String end_tag = "</div>";
			int div_start_index = 0;
			int span_start_index = -1;
			int div_index2 = 0;
			int div_end_index = 0;
		    // div_index2 is the scan position. Each pass finds the next piece at or after it and
		    // then moves past that piece's end tag, so the loop always advances.
		    while (div_index2 < html.length()) {
		    	div_start_index = html.indexOf(start_tag, div_index2);
	    		// The ltr form takes priority. The rtl form is searched only when no ltr div
	    		// remains at or after the scan position.
	    		if (div_start_index == -1) {
	    			div_start_index = html.indexOf(start_tag_2, div_index2);
	    		}		    	
		    	// The result_box span is looked for only when neither div form is found. If it is
		    	// missing too, the text collected so far is returned at once, and the final log is
		    	// skipped.
		    	if (div_start_index == -1) {
		    		span_start_index = html.indexOf(start_tag_3, div_index2);
		    		if (span_start_index == -1) {
		    			// 已找不到後來還有發生的 tag 'div' 及 'span', 故直接離開!
		    			return result;
		    		}
		    	}
				int right_index = 0;
				if (span_start_index != -1) {
					right_index = html.indexOf(">", span_start_index);
					end_tag = "</span>";
				} else {
					// right_index is the '>' that closes the opening tag, so the captured text
					// starts right after the tag's attributes.
					right_index=html.indexOf(">", div_start_index); 
				}
				if (right_index == -1) {
					return result;
				}
		    	//get result until find end tag
				div_end_index = html.indexOf(end_tag, right_index);
				if (div_end_index == -1) {
					return result;
				}
				// For example, '<div dir="ltr" class="t0">Hola</div>' gives right_index at the
				// tag's '>'. The substring up to "</div>" is "Hola", which is appended after
				// entity replacement.
				final String temp = String.valueOf(html.substring(right_index + 1,div_end_index).toCharArray());
				String dir4 = BaseOnLineEngine.htmlStringReplace(temp);
				result += String.valueOf(dir4.toCharArray());
				// The scan resumes after the end tag. With "</div>" (length 6) ending at index 30,
				// the next search starts at 36.
				div_index2 = div_end_index + end_tag.length();
		    }

	        Log.i("ZenveTia", "******** searchGoogleTran, result = "+result);

		} catch (SocketTimeoutException e) {// 網路連線逾時
			result = "INTERNET_ERROR";
	        Log.i("ZenveTia", "******** SocketTimeoutException, message = "+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
	        Log.i("ZenveTia", "******** IOException, message = "+e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			if (httpConnection!=null)
				httpConnection.disconnect();	
		}		
	
		return result;
	}

	/**
	 * Turns the caller's language codes into the codes sent to Baidu. The -Hor and -Ver suffix
	 * variants of ja, zh-CN and zh-TW collapse to one code each. Any code not listed is returned
	 * unchanged. lang must not be null, because the first equals call dereferences it.
	 */
	public static String MappingLangForBaidu(String lang)
	{

		String result = null;
		if (lang.equals("ja") || lang.equals("ja-Hor")
				|| lang.equals("ja-Ver") || lang.equals("ja")) {
			// "jp" is also the value that stringByDictResult tests to choose the Japanese
			// dictionary layout.
			result = "jp";
		} else if (lang.equals("zh-CN") || lang.equals("zh-CN-Hor")
				|| lang.equals("zh-CN-Ver") || lang.equals("zh-CN")) {
			result = "zh";
		} else if (lang.equals("zh-TW") || lang.equals("zh-TW-Hor")
				|| lang.equals("zh-TW-Ver") || lang.equals("zh-TW")) {
			result = "cht";
		} else if (lang.equals("ar") || lang.equals("ar")) {
			result = "ara";
		} else if (lang.equals("es") || lang.equals("es")) {
			result = "spa";
		} else if (lang.equals("ko") || lang.equals("ko")) {
			result = "kor";
		} else if (lang.equals("fr") || lang.equals("fr")) {
			result = "fra";
		} else if (lang.equals("ru") || lang.equals("ru")) {
			result = "ru";
		} else if (lang.equals("de") || lang.equals("de")) {
			result = "de";
		} else if (lang.equals("pt") || lang.equals("pt")) {
			result = "pt";
		} else if (lang.equals("it") || lang.equals("it")) {
			result = "it";
		} else if (lang.equals("en") || lang.equals("en")) {
			result = "en";
		} else if (lang.equals("th")) {
			result = "th";
		} else {
			// Unknown codes pass straight through, so the service receives whatever code the
			// caller used.
			result=lang;
		}
		
		return result;
	}
	
	/**
	 * Same request as searchBaiduDic, but it returns the machine translation. That is "" on any
	 * network, parse or service error, because parse resets translatedString in those cases.
	 */
	public static String searchBaiduTran(String fromCode, String toCode, String w1)
	{
		String result=getSearchBaiduPath(fromCode, toCode, w1);
		StringBuilder sb=getWebSearchResult(result);
		BaiDuParser parser = new BaiDuParser(sb.toString());
		log("parser = " + parser.toString());
		parser.parse();
		log("dictionaryString = " + parser.dictionaryString);
		log("translatedString " + parser.translatedString);
		return parser.translatedString;
	}

	/**
	 * Holds one response body. Call parse() once, then read translatedString and dictionaryString.
	 * The render helpers are public, and apart from logging they touch no fields, so they can also
	 * be called on their own.
	 */
	public static class BaiDuParser
	{
		private String jsonString = "";
		/**
		 * Stays "" unless trans_result.data[0].dst is present. The error branch sets it back to
		 * "".
		 */
		public String translatedString = "";
		/**
		 * After parse() it is never null: it holds dictionary HTML, error HTML, or the
		 * translatedString fallback.
		 */
		public String dictionaryString = "";
		
		public BaiDuParser(String jsonString)
		{
			this.jsonString = jsonString;
		}

		/**
		 * Builds a spell block from one symbols entry. It puts the bracketed word_symbol first,
		 * then each of ph_en and ph_am that is present, labelled with 英 or 美. For example, ph_en
		 * "x" adds "[英][x]". It returns null rather than "" when nothing is found.
		 */
		public String zhPhoneticHtmlBySimpleMeansSymbol(JSONObject object) {
			String result = "";
			String zh_word_symbol = null;
			  
                        // 取得中文讀音直接顯示
			if (object.has("word_symbol") == true) {
				try {
					zh_word_symbol = object.getString("word_symbol");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			log("尋找 simple_means\\symbols\\word_symbol = " + zh_word_symbol);
			if (zh_word_symbol != null) {
			   result = "<span class=\"phonetic-transcription\"><span>["+zh_word_symbol+"]</span></span>";
			}
			
			if (object.has("ph_en") == true || object.has("ph_am") == true) {
				final String ph_en = "英";
				final String ph_am = "美";
				// The key-to-label map is also the list of accents to look for, so adding a key
				// here adds a label without further code.
				JSONObject leeCheckingObject = new JSONObject();
				try {
					leeCheckingObject.put("ph_en", ph_en);					
					leeCheckingObject.put("ph_am", ph_am);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final Iterator<String> tempIterator = leeCheckingObject.keys();
				while (tempIterator.hasNext() == true) {
					String key = tempIterator.next();
					String value = null;
					try {
						// getString throws when the key is absent. The exception is caught and
						// value stays null, so an accent the response lacks is skipped rather than
						// printed empty.
						value = object.getString(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (value != null) {
					  String pronounced = null;
					  try {
						pronounced = leeCheckingObject.getString(key);
					  } catch (JSONException e) {
						e.printStackTrace();
					  }
					  
					  result += "<span class=\"phonetic-transcription\"><span>["
							  +pronounced+"]</span><b>["+value+"]</b></span>";
					  
					}
				}
			}
			if (result.length() > 0) {
				result = "<div class=\"dictionary-spell\">"
						+result+"</div>";
			} else {
				result = null;
			}
			return result;
		}

		/**
		 * For each part it renders a paragraph with the part (or part_name) in bold, followed by
		 * each meaning as a span with ";&nbsp;" after it. Meanings may be plain strings or objects
		 * with word_mean. Returns "" rather than null when there are no parts.
		 */
		public String meaningHtmlBySimpleMeansSymbol(JSONObject partsobj) {
			String mean_string_result = "";
			JSONArray partElements = null;
			JSONObject parJSONObject = null;
			int length_of_partElements = 0;

			try {
				partElements = partsobj.getJSONArray("parts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			log("尋找 simple_means\\symbols\\parts = " + partElements);
			if (partElements != null) {
			  length_of_partElements = partElements.length(); 
			}
			log(" partElements length = " + length_of_partElements);
			String results="";
			for (int i=0;i<length_of_partElements;++i) {

				parJSONObject = null;
				try {
					// A failed lookup leaves parJSONObject null, so that element is skipped and
					// the loop goes on to the next part.
					parJSONObject = partElements.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (parJSONObject != null) {
					results += "<p>";
					String part1 = null;
					if (parJSONObject.has("part")) {
						try {
							part1 = parJSONObject.getString("part");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (part1 == null) {
						if (parJSONObject.has("part_name")) {
							try {
								 part1 = parJSONObject.getString("part_name");
							} catch (JSONException e) {
								e.printStackTrace();
							}		
						}
					}
					log("尋找 simple_means\\symbols\\parts\\part(or part_name) = " + part1);
					if (part1 != null) {
						results += "<b>" + part1 + "</b>";
					}
					JSONArray means = null;
					try {
						means = parJSONObject.getJSONArray("means");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					log("尋找 simple_means\\symbols\\parts\\means = " + means);

					if (means != null) {
						log("means.length() = " + means.length());
						for (int ii=0; ii < means.length(); ++ii)
						{
							Object targetObject = null;
							try {
								targetObject = means.get(ii);
							} catch (JSONException e) {
								e.printStackTrace();
								// A bad element ends the rest of this part's meanings, but the
								// later parts are still processed.
								break;
							}
							
							JSONObject targetJSONObject = null;	
							String mean_string = null;
							if (targetObject instanceof JSONObject) {
								targetJSONObject = (JSONObject)targetObject;
								try {
									mean_string = targetJSONObject.getString("word_mean");
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}
							} else {								
								// Values that are neither objects nor strings leave mean_string
								// null and produce no span.
								if (targetObject instanceof String) {
									 mean_string = (String)targetObject;
								}
							}
							log(" ii = " + ii + " 取得 mean_string = " + mean_string);

							if (mean_string != null) {
							    results += "<span>"+mean_string+"</span>"+";&nbsp;";
							} 
						}
						results += "</p>";
					}
				}
			}
			// results is empty only when parts is absent or every element failed, and then no
			// comment wrapper is emitted.
			if (results.length() > 0) {
				mean_string_result = "<div class=\"dictionary-comment\">"
						+results+"</div>";
			}
			return mean_string_result;
		}
		
		/**
		 * Renders word-form variants. Each array element under a known key becomes a span with its
		 * label. For example, {"word_pl":["cats"]} gives <span>复数：cats</span>. Unknown keys are
		 * printed with an empty label, and null input gives "".
		 */
		public String stringBySimpleMeansExchanges(JSONObject exchangeObj) {
			String result_string = "";
			
			// 字形變化項目與對應的標題
			JSONObject appendixes = new JSONObject();
			try {
				appendixes.put("word_third", "第三人称单数：");
				appendixes.put("word_done", "过去分词：");
				appendixes.put("word_pl", "复数：");
				appendixes.put("word_est", "最高级：");
				appendixes.put("word_ing", "现在进行时：");
				appendixes.put("word_er", "比较级：");				
				appendixes.put("word_past", "过去式：");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The label map is built even for null input. The null check only stops the rendering.
			if (exchangeObj == null) {
				return result_string;
			}
			
			result_string += "<div class=\"dictionary-exchange\">";	
			// 取得其他的字型消息部分
			final Iterator<String> tempit0 = exchangeObj.keys();
			while (tempit0.hasNext() == true) {
				String key2 = tempit0.next();
				final Object value_objtemp = null;
				Object value_obj = value_objtemp;
				try {
					value_obj = exchangeObj.get(key2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Values that are not arrays, such as plain strings, are skipped, so only
				// list-shaped variants appear.
				if (value_obj instanceof JSONArray) {
					final JSONArray jsonarraytemp = (JSONArray)value_obj;
					final int length_of_array = jsonarraytemp.length(); 
					String title =null;
					for (int i=0;i<length_of_array;++i) {
						String element_string_value_temp = "";
	                    try {
						  element_string_value_temp = jsonarraytemp.getString(i);
	                    } catch (JSONException e) {
						e.printStackTrace();
                    }
					String temp_value=null;
					try {
						// Reading the label throws for keys not in the map. That leaves temp_value
						// null, which becomes an empty title below.
						temp_value = appendixes.getString(key2);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
						title = temp_value;
						if (title == null) {
							title = "";
						}
						result_string += ("<span>"+title+element_string_value_temp+"</span>");
					}                                            
				}
			}
			
			return result_string;
		}

		/**
		 * Needs a non-empty symbols array, and otherwise returns "". It renders a title from
		 * word_name and phonetics, the meanings, the variants and a fixed attribution footer,
		 * wrapped in the same outer divs as the other dictionary layouts.
		 */
		public String stringBySimpleMeans(JSONObject simple_means_JSONObject)
		{
			if (simple_means_JSONObject == null) return "";
			String result_string = "";
			
			String zh_word_name=null;
			
			JSONArray symbols_JSONArray = null;
			try {                                                                                      
				symbols_JSONArray = simple_means_JSONObject.getJSONArray("symbols");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (symbols_JSONArray != null) {
				log("找到 simple_means\\symbols, " + symbols_JSONArray + " length = " + symbols_JSONArray.length());
			}
			
			if (symbols_JSONArray != null && symbols_JSONArray.length() > 0)
			{
				try {
					zh_word_name = simple_means_JSONObject.getString("word_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				log("尋找到 simple_means\\word_name = " + zh_word_name);

				JSONObject symbol_JSONObject = null;
				String zh_symbol_html = "";
				String symbol_parts_html = "";
				String word_title_html = "";
				int length_of_symbols_JSONArray = symbols_JSONArray.length();
				// Each pass overwrites both fragments, so only the last symbols entry's phonetics
				// and meanings reach the output.
				for (int i=0; i<length_of_symbols_JSONArray; ++i)
				{
					symbol_JSONObject = null;
					try {
						symbol_JSONObject = symbols_JSONArray.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					zh_symbol_html = zhPhoneticHtmlBySimpleMeansSymbol(symbol_JSONObject);
					symbol_parts_html = meaningHtmlBySimpleMeansSymbol(symbol_JSONObject);
				} // end of parsing symbols_JSONArray -------------------------------------
				
				String htmlcontent = "";

				String word_name_html = "";
				String summary_symbol_html = "";
				// zh_symbol_html is null when the last symbol had no phonetics. A title block is
				// still built if word_name was read, with the missing parts left empty.
				if (zh_word_name != null || zh_symbol_html != null) {
					   if (zh_word_name != null) {
						   word_name_html = zh_word_name;
					   }
					   if (zh_symbol_html != null) {
						   summary_symbol_html = zh_symbol_html;
					   }
					   word_title_html = "<div class=\"dictionary-title clearfix\"><h3 class=\"strong\">"
					    +word_name_html+"</h3>"+summary_symbol_html+"</div>";
				}				

				String result_exchanges = null;
				// When exchange is absent, the variant section is an empty string, so the output
				// has only the title and meanings.
				if (simple_means_JSONObject.has("exchange")) {
					// 意義箱的下方欄位部分
					try {
						result_exchanges = stringBySimpleMeansExchanges(simple_means_JSONObject.getJSONObject("exchange"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result_exchanges = "";
				}
				
				// The same nested wrapper classes appear in the error and Japanese layouts, so
				// display styling keyed on them applies to every result.
				htmlcontent = "<div class=\"output-mod dictionary-wrap\">"
						+"<div class=\"simple-dict\">"
						+"<div class=\"output-bd\">"
						+"<div class=\"dictionary-output\">"
						+word_title_html
						+symbol_parts_html                                    // meaning_string_result
						+"</div>"
						+result_exchanges
						+"</div>"
						+"<div class=\"output-hd clearfix\">"
						+"<div class=\"output-tip\">"
						+"以上结果来自<a href=\"http://cp.iciba.com/\">金山词霸</a>"
						+"</div>"
						+"</div>"
						+"</div>"
						+"</div>";
				result_string = htmlcontent;

			}
			
			return result_string;
		}

		/**
		 * Builds a spell block from the voice array. A "phonic" key is shown as is, while
		 * en_phonic and us_phonic are bracket-labelled 英 and 美. Any other key gets an empty label.
		 * Returns null for null input or when nothing is emitted.
		 */
		public String jpPhoneticHtmlByDictResultVoice(JSONArray voice_JSONArray)
		{
			if ( voice_JSONArray == null ) return null;
			
			String realPhoneticHtml = "";
			
			JSONObject voice_JSONObject = null;
			final String phonictable[] = {"phonic", "en_phonic", "us_phonic",};
			final String phoniclang[] = {"", "英", "美",};

			JSONObject phoniclangobjects = new JSONObject();
			try {
				phoniclangobjects.put(phonictable[0], phoniclang[0]);
				phoniclangobjects.put(phonictable[1], phoniclang[1]);
				phoniclangobjects.put(phonictable[2], phoniclang[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final int voicearraysize = voice_JSONArray.length();
			for (int i=0; i<voicearraysize; ++i)
			{
				voice_JSONObject = null;
				try {
					voice_JSONObject = voice_JSONArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (voice_JSONObject != null) {
					Iterator<String> tempit = null;
					tempit = voice_JSONObject.keys();
					while (tempit.hasNext() == true) {
						String key = tempit.next();
						String phoniclang_string = null;
						// Every key except "phonic" takes the labelled form, including keys
						// missing from the label map.
						final boolean usezhphonic = !(key.equals(phonictable[0]) == true);
						if (usezhphonic == true) 
						{
							  try {
								phoniclang_string = phoniclangobjects.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						String realPhonic = null;
						try {
							realPhonic = voice_JSONObject.getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Missing values are printed as empty strings, so every key still yields
						// one span.
						if(phoniclang_string==null) phoniclang_string="";
						if(realPhonic==null) realPhonic="";
						if (usezhphonic == true) {
						   realPhoneticHtml += "<span class=\"phonetic-transcription\"><span>["+phoniclang_string+"]</span><b>"+realPhonic+"</b></span>";
						} else {
							realPhoneticHtml += "<span class=\"phonetic-transcription\"><span>"+realPhonic+"</span></span>";
						}
					}
				}
			}

			if (realPhoneticHtml.length() > 0) {
				realPhoneticHtml = "<div class=\"dictionary-spell\">" + realPhoneticHtml + "</div>";
			} else {
				realPhoneticHtml = null;
			}
			return realPhoneticHtml;
		}
		
		/**
		 * Walks content[].mean[]. Each meaning becomes a paragraph with its pre prefix in bold,
		 * followed by the keys of its cont object as spans. Null or empty input gives "".
		 */
		public String meaningHtmlByDictResultContent(JSONArray content_JSONArray)
		{
			String contentHtml = "";
			int contentslength = 0;

			if (content_JSONArray != null) {
				contentslength = content_JSONArray.length();
			}
				
			JSONObject partsobj = null;
				
			JSONArray means_JSONArray = null;
			int meanslength = 0;
			String pre = null;
			JSONObject contobj_JSONObject=null;
			String parthtml = "";
			for (int os=0; os<contentslength; ++os)
			{
				partsobj = null;
				try {
					partsobj = content_JSONArray.getJSONObject(os);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Elements that are not objects are skipped, so one malformed entry does not stop
				// the rest.
				if ( partsobj == null )  continue;
				
				means_JSONArray = null;
				try {
					means_JSONArray = partsobj.getJSONArray("mean");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				meanslength = 0;

				if ( means_JSONArray != null) {
					meanslength = means_JSONArray.length();
				}

				JSONObject meanobj_JSONObject=null;
				for (int ii=0; ii<meanslength; ++ii)
				{
					meanobj_JSONObject = null;
					try {
						meanobj_JSONObject = means_JSONArray.getJSONObject(ii);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (meanobj_JSONObject == null) continue;
					
					parthtml += "<p>";
					pre = null;
					try {
						pre = meanobj_JSONObject.getString("pre");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (pre != null)
					{
						parthtml += ("<b>"+pre+"</b>");
					}

					contobj_JSONObject = null;
					try {
						contobj_JSONObject = meanobj_JSONObject.getJSONObject("cont");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if ( contobj_JSONObject != null)
					{
						Iterator<String> tempit = null;
						tempit = contobj_JSONObject.keys();
						
						if (tempit != null) {
							String key = null;
							while (tempit.hasNext() == true) {
							    key = tempit.next();
							    // Only the keys of cont are rendered. Their values are never read.
							    parthtml += ("<span>"+key+"</span>; &nbsp;");
								}
						}
					}
					parthtml += "</p>";
				} // end For --------------------- each means array string
			} // end For ----------------------------------------- each part array 
			if (parthtml.length() > 0) {
				contentHtml = "<div class=\"dictionary-comment\">"
						+parthtml+"</div>";
			}
			return contentHtml;
		}

		/**
		 * Japanese layout: a title from src and the voice phonetics, then the content meanings, in
		 * the shared wrapper with an empty footer. Returns null for a null or empty object.
		 */
		public String jpStringByDictResult(JSONObject dictjsonobj)
		{
            if (dictjsonobj == null) return null;
			if (dictjsonobj.length() <= 0) return null;
			
			String htmlAll = null;

			String src = null;
			try {
				src = dictjsonobj.getString("src");
			} catch (JSONException e) {
				e.printStackTrace();
			}                                
			JSONArray voicesObj = null;
			
			try {
				voicesObj = dictjsonobj.getJSONArray("voice");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
				String htmlPhontic = null;
				if (voicesObj != null) {
					htmlPhontic = jpPhoneticHtmlByDictResultVoice(voicesObj);
				}

				JSONArray content = null;
	            try {
				  content = dictjsonobj.getJSONArray("content");
			    } catch (JSONException e) {
				e.printStackTrace();
			}
				String contentHtml = meaningHtmlByDictResultContent(content);		    

				String summary_head="";
				// The title block is added only when src or phonetics exist. A missing one is
				// printed as empty.
				if (src != null || htmlPhontic != null) {
					if (src == null) {
						src = "";
					}
					if(htmlPhontic==null) {
						htmlPhontic = "";
					}
					summary_head = "<div class=\"dictionary-title clearfix\"><h3 class=\"strong\">"+src+"</h3>"+htmlPhontic+"</div>";
				}
				htmlAll = "<div class=\"output-mod dictionary-wrap\">"
						
						+"<div class=\"simple-dict\">"
						
						+"<div class=\"output-bd\">"
						
						+"<div class=\"dictionary-output\">"
						+summary_head
						+contentHtml
						+"</div>"
						
						+"</div>"
						
						+"<div class=\"output-hd clearfix\">"
						+"</div>"
						
						+"</div>"
						
						+"</div>";
			return htmlAll;
		}
		
		public String stringByExampleSentence(HashMap<String, Object> ssObject)
		{
			final String result_exampleSentence = "";
			
			
			return result_exampleSentence;
		}
		
		/**
		 * stringByDictResult(JSONObject dictjsonobj, String from, String to):<br>
		 * 		用 dictjsonobj 中的  dict_result ,JSONObject 分析,
		 *      回傳格式化過的 html 字串; 
		 * */
		public String stringByDictResult(JSONObject dictjsonobj, String from, String to)
		{
			// The language codes are those read from the response, or "" when absent, so they are
			// never null when parse calls this method.
			final String result_default = "";
			String result_string = result_default;

			// "jp" on either side selects the Japanese layout, which can return null. Every other
			// pair needs simple_means, and otherwise the result is "".
			if (from.equalsIgnoreCase("jp") || to.equalsIgnoreCase("jp"))
			{
				result_string = jpStringByDictResult(dictjsonobj);
			} else {
				// S: 一般（非日文字典；包含單字、片語等解釋）字典網頁解析 -----------------

				// 'simple_means' 此格式包含詞類型、中文解釋、美式發音跟英式發音
				if (dictjsonobj.has("simple_means") == true) {
					JSONObject simple_means = null;
					try {
						simple_means = dictjsonobj.getJSONObject("simple_means");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (simple_means == null) return "";
					log("找到 simple_means");
	
					result_string=stringBySimpleMeans(simple_means);
					
					// E: 一般（非日文字典；包含單字、片語等解釋）字典網頁解析 -----------------
				}  else {
					log("沒有處理的格式");
					result_string = result_default;
				}
			}
			

			return result_string;
		}

		/**
		 * Three outcomes. A body that is missing or not JSON clears both fields. An error object
		 * yields error HTML with no translation. Otherwise it reads the first translation and
		 * optional dictionary data, and dictionary text falls back to the translation.
		 */
		public void parse() {

			log("in parse : jsonString = " + jsonString);

			JSONObject jsonresposneoutmost = null; 
			
			// An empty body, or a failed parse such as the text INTERNET_ERROR, leaves the object
			// null and takes the cleared-fields exit.
			if (jsonString == null || jsonString.isEmpty() == true) {
				jsonresposneoutmost = null;
			} else {
				try {
					jsonresposneoutmost = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (jsonresposneoutmost == null) {
				translatedString = "";
				dictionaryString = "";
				return;
			}
			final String strfrom = "from";
			final String strto = "to"; 
	        String fromLanguage = "";
	        String toLanguage = "";
	        
	        String dictionaryString3=""; 	        	
	        final String str_error = "error";
	        final String str_msg = "msg";
	        
	        // The presence of an error key alone chooses this branch, even if the body also holds
	        // translation data.
	        if (jsonresposneoutmost.has(str_error)) {
	        	String errorString = null;
	        	String error_msg = null;
	        	try {
	        		errorString = jsonresposneoutmost.getString(str_error);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonresposneoutmost.has(str_msg) == true) {
		        	try {
		        		error_msg = jsonresposneoutmost.getString(str_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		        if (errorString != null) {
	                log( "error_code = " + errorString);
	                if ( error_msg != null ){
	                   log("error_msg = " + error_msg);
	                }

	                // from, to and query are read only for logging. The error HTML does not use
	                // them.
	                if (jsonresposneoutmost.has(strfrom) == true) {
	                    try {
							fromLanguage = jsonresposneoutmost.getString(strfrom);
	                    } catch (JSONException e) {
							e.printStackTrace();
	                    }
	                }
	                log("fromLanguage = " + fromLanguage);
	                
	                if (jsonresposneoutmost.has(strto) == true) {
	                    try {
							toLanguage = jsonresposneoutmost.getString(strto);
	                    } catch (JSONException e) {
							e.printStackTrace();
	                    }
	                }
	                log("toLanguage = " + toLanguage);

	                String query_string = null;
                    final String str_query = "query";
                    if (jsonresposneoutmost.has(str_query) == true) {
                    	try {
							query_string = jsonresposneoutmost.getString(str_query);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                    log("query = " + query_string);
	                
                    String errorsb = "";
                    // Known codes get fixed messages. Other codes leave errorsb empty, so the
                    // second line reads "msg : ". With no msg field it is omitted entirely.
                    if (errorString.equalsIgnoreCase("52001")) {
                      errorsb = "逾時, 請調整文本字符長度";
                    } else if (errorString.equalsIgnoreCase("52002"))
                    {
                        errorsb = "翻譯系統錯誤";                                                 
                    } else if (errorString.equalsIgnoreCase("52003"))
                    {
                        errorsb = "未授權的用戶【請檢查是否將 api key 輸入錯誤】";                    
                    } else if (errorString.equalsIgnoreCase("999")) {
                        // 自訂的網路錯誤代碼
                    	errorsb = "Missing Internet Service";
                    } 
                    final String error_string = "error code : " + errorString;
                    String errort = "";
                    if (error_msg != null) {
                       errort = error_msg + " : " + errorsb;                            
                    }
                    
                    translatedString = "";                                           // 發生錯誤, 因此並無翻譯結果

                    final String htmlcontent = "<div class=\"output-mod dictionary-wrap\">"
        					+"<div class=\"simple-dict\">"
        					+"<div class=\"output-bd\">"
        					+"<div class=\"dictionary-output\">"
        					+"<div class=\"dictionary-title clearfix\"><h3 class=\"strong\">"
        					+error_string+"</h3>"
        					+errort
        					+"</div>"
        					+"</div>"
        					+"</div>"
        					+"</div>"
        					+"</div>";
		
                   	dictionaryString3 = htmlcontent;                    // 因為錯誤, 僅需顯示錯誤內容
                   	dictionaryString = dictionaryString3;

		        } else {
		        	// Reached when the error value could not be read as a string. Only the empty
		        	// wrapper is shown, and translatedString keeps its earlier value.
		        	dictionaryString3 = "<div class=\"output-mod dictionary-wrap\">"
		    					+"<div class=\"simple-dict\">"
		    					+"<div class=\"output-bd\">"
		    					+"<div class=\"dictionary-output\">"
		    					+"</div>"
		    					+"</div>"
		    					+"</div>"
		    					+"</div>";
		        	dictionaryString = dictionaryString3;
		        }
	        } else {
	          // 處理機器翻譯部分(正常狀況)		        	
	            JSONObject trans_JSONObject=null;
	            if (jsonresposneoutmost.has("trans_result")) {
					try {
						trans_JSONObject = jsonresposneoutmost.getJSONObject("trans_result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	            
	            if (trans_JSONObject != null) {
                    // 取 from 和 to 語言型別
                    if (trans_JSONObject.has(strfrom) == true) {
                        try {
							fromLanguage = trans_JSONObject.getString(strfrom);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    	log("fromLanguage = " + fromLanguage);
                    }
                    if (trans_JSONObject.has(strto) == true) {
                        try {
							toLanguage = trans_JSONObject.getString(strto);
	                    } catch (JSONException e) {
							e.printStackTrace();
	                    }
                    	log("toLanguage = " + toLanguage);
                    }
	            	
	            	// 取得機譯字串
	            	if (trans_JSONObject.has("data") == true) {
		            	JSONArray data = null;
		            	JSONObject translatJsonObject = null;
		            	try {
							data = trans_JSONObject.getJSONArray("data");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
		            	
		            	if (data != null)
		            	{
		            		// Only the first data element is used, so for multi-segment input only
		            		// the first segment's dst becomes the translation.
		            		if (data.length() > 0) {
		            			try {
									translatJsonObject = data.getJSONObject(0);
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
		            		}
		            		
		            		if ( translatJsonObject != null ) {
		            		  	if (translatJsonObject.has("dst")) {
		            		  		try {
										String temp = translatJsonObject.getString("dst");
										translatedString = temp==null?"":temp;
									} catch (JSONException e) {
										e.printStackTrace();
									}
		            		  		log("translatedString = " + translatedString);
			            		}
		            		}
		            	}
	            	}
				}

	            // dict_result may be an object or an array. For an array only a first element that
	            // is an object is rendered, and other shapes set dictionaryString to null for the
	            // fallback below.
	            if (jsonresposneoutmost.has("dict_result"))   // 可提供字典解析(字典解析可能不存在)
	            {  
	            	Object dictObject = null;
	            	try {
						dictObject = jsonresposneoutmost.get("dict_result");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
	            	JSONObject dictJSONObject = null;
	            	JSONArray dictArray = null;
	            	Object firstElement = null;
                
	            	if (dictObject != null && dictObject instanceof JSONObject)
	            	{
	            		log("dict_result is an JSONObject!");
	            		dictJSONObject = (JSONObject)dictObject;
                    
		            	dictionaryString = stringByDictResult(dictJSONObject, fromLanguage, toLanguage);
                    
	            	} else if (dictObject != null && dictObject instanceof JSONArray) 
	            	{
	            		log("dict_result is an JSONArray!");
                    
	            		dictArray = (JSONArray)dictObject;
	            		firstElement = null;
	            		if (dictArray.length() > 0) {
	            			try {
	            				firstElement = dictArray.get(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}                    	
	            		}
	                
	            		if (firstElement != null && firstElement instanceof JSONObject )
	            		{
	            			log("First Element is JSONObject, maybe it is correct?");
	            			dictJSONObject = (JSONObject)firstElement;
	                    
	            			dictionaryString = stringByDictResult(dictJSONObject, fromLanguage, toLanguage);
	            		} else if (firstElement != null)
	            		{
	            			log("Still element 0 is a JSONArray!?");
	            			dictionaryString = null;
	            		} else {
	            			log("empty JSONArray dict_result[]");
	            			dictionaryString = null;	
	            		}
	            	} else {
	            		dictionaryString = null;
	            	}
	            } // end of process dictionary 

	            // For example, a response with trans_result dst "hello" and no dict_result leaves
	            // dictionaryString unset, so both fields end up "hello".
	            if (dictionaryString == null || dictionaryString.isEmpty() == true) {
	            	dictionaryString = translatedString;
	            }
            
	            log("dictionaryString = " + dictionaryString);
	        }
		}
}   // end of class BaiDuParser------------------------------------
}   // end of class WebDict----------------------------------
