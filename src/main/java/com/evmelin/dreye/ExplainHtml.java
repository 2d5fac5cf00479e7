/*
 * Turns dictionary entries into HTML or into a short plain-text gloss; an entry is a set of
 * "\r\n"-separated lines, each a '~', a one-character type code and its content. explainToHtml
 * builds a style header chosen by DictFlag.isOxford. It then turns each '~' line into a div whose
 * id sets its styling, adds a line break the first time certain section types appear, and adds
 * every piece in order to one ExplainGroup under ExplainItem.All. summarize and toPlainText read
 * only the first 'I' or 'J' line. The ordinal table from getOrdinalMap, cached in
 * dictFlagOrdinals, picks the section codes and the logo link for each dictionary.
 */
package com.evmelin.dreye;


import java.util.HashSet;
import java.util.Set;

final class ExplainHtml {
	/**
	 * Cache for getOrdinalMap; it is null until the first call fills it.
	 */
	private static int[] dictFlagOrdinals;
	public static enum JsType{
		Read, Search;
	}
	
	/**
	 * Used when the ordinal table value is not 3: 'P', 'Q', 'Y' and 'O' each open their own item,
	 * and any other character falls back to Mean.
	 */
	private static ExplainItem charToItem(char c){
		switch (c) {
		case 'P': return ExplainItem.Synonymous;
		case 'Q': return ExplainItem.Opposite;
		case 'Y': return ExplainItem.Phrase;
		case 'O': return ExplainItem.Change;
		}
		return ExplainItem.Mean;
	}

	/**
	 * The group's All item receives, in order: the header with styles and the sendText script,
	 * each line's HTML (preceded by "<br/>" the first time its section appears), the logo link and
	 * the closing tags. Lines that do not start with '~' are dropped. Every '~' line needs a type
	 * character after it, because charAt(1) is read without a length check. fontSize supplies the
	 * body pixel size and the icon margin.
	 */
	public static ExplainGroup explainToHtml(final String dreyeFormat, WebFontSize fontSize, DictFlag dictFlag, String wordFormat) {
		ExplainGroup explains = new ExplainGroup();
		final boolean isOxford = dictFlag.isOxford();
		final DictType dictType = isOxford ? DictType.Oxford : DictType.EcCe;
		String lines[] = dreyeFormat.split("\r\n");
		StringBuilder sb = new StringBuilder();
		Set<Character> sbItems = new HashSet<Character>();
		String nonDataItems = null;
		// Ordinal table value 3 (OXFORD_EN) uses "BYOU" as the codes that start a new section;
		// every other dictionary uses "OYPQ".
		switch (getOrdinalMap()[dictFlag.ordinal()]) {
		case 3:
			nonDataItems = "BYOU";
			break;
		default:
			nonDataItems = "OYPQ";
			break;
		}
		for (char c : nonDataItems.toCharArray())
			sbItems.add(c);
		final ExplainItem itemAll = ExplainItem.All;
		// Oxford pages load FreeSans and define one span class per inline marker, and the trailing
		// comments name each marker. Other pages load the phonetic font used by ToneEn. Both
		// branches stop inside the img.Icon rule, which the shared code after the if completes.
		if (isOxford) {
			sb.append("<html> \n");
			sb.append("<head>\t\n");
			sb.append("<style type= \"text/css\">\n");
			/* 设置字体文件 */
			sb.append("@font-face");
			sb.append("{font-family: FontBody;src:url(Font/FreeSans.ttf);}");
			sb.append("body {font-family: FontBody; margin:2pt 6pt 2pt 6pt; line-height:168%; background-color: #f7f6ef;font-size:");
			sb.append(fontSize.size + "");
			sb.append("px;color:Black;");
			sb.append("padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;}\n");
			
			sb.append("#Normal {}\n");
			sb.append("#Derivative {font-weight: bold;font-family: Georgia}\n");
			sb.append("#Property {font-family: Arial}\n");
			sb.append("#Sample {font-style: italic;font-family: Georgia;}\n");
			sb.append("#Group {color:#05569d;font-weight: bold;font-family: Arial}\n");
			sb.append("#Method {font-family: Arial}\n");
			sb.append("#History {font-family: Arial}\n");
			sb.append("#Phrase {font-weight: bold;font-family: Arial}\n");
			sb.append("span.SansSerif {color:Black;font-family: Microsoft Sans Serif;font-size:100%;}\n");//~^
			sb.append("span.ArialNarrow {color:Black;font-family: Arial;font-style: italic;font-size:100%;}\n");//~$
			sb.append("span.LucidaSans {color:Black;font-family: Lucida Sans Unicode;font-weight: bold;font-size:58%;}\n");//~&
			sb.append("span.ArialBold {color:Black;font-family: Arial; font-weight: bold;font-size:100%;}\n");//~%
			sb.append("span.ArialDefault {color:Black;font-family: Arial; font-weight: bold;font-size:100%;}\n");//~#
			sb.append("span.Red {color:Red; font-family: Arial;font-style: italic;font-size:100%;}\n");//~*
			sb.append("span.Tone {font-family: FontBody; color:Black;font-size:100%;}\n");//~+
			sb.append("span.Bold {font-weight: bold;}\n");//~3
			sb.append("span.Italic {font-style: italic;font-family: Georgia;}\n");//~4
			sb.append("span.BoldItalic {font-weight: bold;font-style: italic;font-family: Georgia;}\n");//~5
			sb.append("img.Icon {height: ");
			} else {
			sb.append("<html> \n");
			sb.append("<head>\t\n");
			sb.append("<style type= \"text/css\">\n");
			/* 设置字体文件 */
			sb.append("@font-face");
			sb.append("{font-family: FontTone;src:url(Font/Dr.eye_phonetic_symbol.ttf);}");
			sb.append("body {margin:2pt 6pt 2pt 6pt; line-height:168%;font-size:");
			sb.append(fontSize.size + "");
			sb.append("px;color:Black;");
			sb.append("padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;}\n");
			sb.append("#HeadWord {color:#666666;font-weight: bold;font-size:110%;}\n");
			sb.append("span.ToneEn {font-family: FontTone;color:#05569d;font-size:72%;}\n");
			sb.append("span.ToneCh {color:#05569d;}\n");
			sb.append("#Property {color:#cc0000;font-family: Georgia}\n");
			sb.append("#Explain {color:#000000;}\n");
			sb.append("#Normal {color:#000000;}\n");
			sb.append("#Phrase {color:#f56c17;font-weight: bold;font-family: Georgia}\n");
			sb.append("#Synonymous {color:#05569d;font-family: Georgia;}\n");
			sb.append("#Sample {color:#05569d;font-style: italic;font-family: Georgia;font-size:90%;}\n");
			sb.append("span.KeyWord {color:#f56c17;font-weight: bold;}\n");
			sb.append("#SampleTranslate {color:#666666;font-size:90%;}\n");
			sb.append("img.Icon {height: ");
		}
		// Finishes the img.Icon rule opened at the end of either branch, so icons take the body
		// font size.
		sb.append(fontSize.size + "");
		sb.append("px;vertical-align:middle; margin-bottom:");
		sb.append(fontSize.margin_bottom);
		sb.append("px;}\n");
		sb.append("</style>\n");
		sb.append("<script language=\"javascript\">\n");
		// Page script can call sendText to pass a type and a text to the onClick method of a
		// global object named android, which the hosting view has to provide.
		sb.append("function sendText(type, txt){android.onClick(type, txt);}\n");
		sb.append("</script>\n");
		sb.append("</head>\n");
		sb.append("<body lang=\"en-us\">\n");
		// The header is the first piece of the group; everything after it is appended in document
		// order.
		explains.addItem(itemAll, sb.toString());
		int length = wordFormat != null ? wordFormat.length() : 0;
		// Sections already announced; each one gets a single "<br/>", however many of its lines
		// follow.
		Set<ExplainItem> sets = new HashSet<ExplainItem>();
		for (String explain : lines) {
			if (explain.startsWith("~")) {
				char type = explain.charAt(1);
				String str = explain.substring(2);
				if (isOxford) {
					// sb is reused for every line, so it is cleared before this line's div is
					// built.
					sb.delete(0, sb.length());
					// Superscript numbers are converted first. Each wrapSpans call then turns the
					// occurrences of one marker into alternating open and close tags; "~1" and
					// "~2" produce bare sub and sup tags instead of spans.
					str = convertSuperscripts(str);
					str = wrapSpans(str, "~^", "SansSerif", false);
					str = wrapSpans(str, "~$", "ArialNarrow", false);
					str = wrapSpans(str, "~&", "LucidaSans", false);
					str = wrapSpans(str, "~%", "ArialBold", false);
					str = wrapSpans(str, "~#", "ArialDefault", false);
					str = wrapSpans(str, "~*", "Red", false);
					str = wrapSpans(str, "~+", "Tone", false);
					str = wrapSpans(str, "~1", "sub", true);
					str = wrapSpans(str, "~2", "sup", true);
					str = wrapSpans(str, "~3", "Bold", false);
					str = wrapSpans(str, "~4", "Italic", false);
					str = wrapSpans(str, "~5", "BoldItalic", false);
					switch (type) {
					case 'U':
						sb.append("<div id=\"Method\">");
						sb.append(str);
						sb.append("</div>");
						break;
					case 'H':
						sb.append("<div id=\"Property\">");
						sb.append(str);
						sb.append("</div>");
						break;
					case 'X':
						sb.append("<div id=\"History\">");
						sb.append(str);
						sb.append("</div>");
						break;
					case 'S':
						sb.append("<div id=\"Group\">");
						sb.append(str);
						sb.append("</div>");
						break;
					// 'A' lines still add a piece to the group, but an empty one, since sb stays
					// cleared.
					case 'A':
						break;
					case 'K'://例句
						sb.append("<div id=\"Sample\">");
						sb.append(str);
						String keys = stripMarkers(explain.substring(2));
						JsType jsType = ExplainHtml.JsType.Read;
						sb.append("</div>");
						break;
					case 'Y':
						sb.append("<div id=\"Phrase\">");
						sb.append(str);
						String keysY = stripMarkers(explain.substring(2));
						JsType jsTypeY = ExplainHtml.JsType.Search;
						sb.append("</div>");
						break;
					case 'B':
						sb.append("<div id=\"Derivative\">");
						sb.append(str);
						sb.append("</div>");
						break;
					case 'O':
					case 'P':
					case 'Q':
					default:
						sb.append("<div id=\"Normal\">");
						sb.append(str);
						sb.append("</div>");
						break;
					}
				} else {
					// Non-Oxford content only gets superscripts; inline markers stay in the text,
					// except "~@" in sample lines.
					StringBuilder content = new StringBuilder(convertSuperscripts(str));
					sb.delete(0, sb.length());
					switch (type) {
					case 'H':
						sb.append("<div id=\"Property\">");
						sb.append(content);
						sb.append("</div>");
						break;
					case 'M':
					case 'N':
						// A pronunciation line is shown only when a ']' comes after a '[' with at
						// least one character between them. For example, "[ab]" gives j=0 and i=3
						// and passes, while "[]" (i=1, j=0) or text without brackets (both -1)
						// leave an empty piece.
						int i = content.indexOf("]"), j = content.indexOf("[");
						if (i > j + 1) {
							sb.append("<div id=\"Normal\">");
							sb.append("<span class=\"ToneEn\">");
							sb.append(content);
							sb.append("</span>");
							sb.append("</div>");
						}
						break;
					case 'I':
					case 'J':
						sb.append("<div id=\"Explain\">");
						sb.append(content);
						sb.append("</div>");
						break;
					case 'F':
					case 'G':
						sb.append("<div id=\"Normal\">");
						sb.append("<span class=\"ToneCh\">");
						sb.append(content);
						sb.append("</span>");
						sb.append("</div>");
						break;
					case 'B':
						sb.append("<div id=\"Normal\">");
						sb.append("<span class=\"ToneCh\">");
						sb.append(content);
						sb.append("</span>");
						sb.append("</div>");
						break;
					case '?':
					case 'Q':
						case 'P':
							stripMarkers(str);
							JsType synonymType = JsType.Search;
							sb.append("<div id=\"Synonymous\">");
							sb.append(content);
							sb.append("</div>");
							break;
						case 'Y':
							sb.append("<div id=\"Phrase\">");
							sb.append(content);
							stripMarkers(str);
							JsType phraseType = JsType.Search;
							sb.append("</div>");
							break;
						case 'K':
							sb.append("<div id=\"Sample\">");
							// "~@" pairs inside a sample line become KeyWord spans.
							sb.append(wrapSpans(content.toString(), "~@", "KeyWord", false));
							stripMarkers(str);
							JsType sampleType = JsType.Read;
							sb.append("</div>");
							break;
						case 'L':
							sb.append("<div id=\"SampleTranslate\">");
							sb.append(content);
							stripMarkers(str);
							JsType translationType = JsType.Read;
							sb.append("</div>");
							break;
						case '*':
							sb.append("<div id=\"HeadWord\">");
							sb.append(content);
							sb.append("</div>");
							break;
						case 'O':
						default:
							sb.append("<div id=\"Normal\">");
							sb.append(content);
							sb.append("</div>");
							break;
						}
				}
				// Decides whether this line starts a new section. Headword lines beginning with 同
				// or 反 open Synonymous or Opposite, and codes in sbItems go through the
				// dictionary-specific mapping. The first line of each section is preceded by
				// "<br/>".
				ExplainItem item;
				if (type == '*') {
					if (explain.substring(2).startsWith("同")) {
						item = ExplainItem.Synonymous;
						if (!sets.contains(item)) {
							sets.add(item);
							explains.addItem(itemAll, "<br/>");
						}
					} else if (explain.substring(2).startsWith("反")){
						item = ExplainItem.Opposite;
						if (!sets.contains(item)) {
							sets.add(item);
							explains.addItem(itemAll, "<br/>");
						}
					}
				} else if (sbItems.contains(type)) {
					// Table value 3 has its own mapping, with 'U' giving Usage and 'O' giving
					// Origin; other dictionaries use charToItem, where 'O' gives Change.
					switch(getOrdinalMap()[dictFlag.ordinal()]) {
					case 3:
						switch (type) {
						case 'U':
							item = ExplainItem.Usage;
							break;
						case 'Y':
							item = ExplainItem.Phrase;
							break;
						case 'B':
							item = ExplainItem.Derive;
							break;
						case 'O':
							item = ExplainItem.Origin;
							break;
						default:
							item = ExplainItem.Mean;
						}
						break;
					default:
						item = charToItem(type);
					}
					if (!sets.contains(item)) {
						sets.add(item);
						explains.addItem(itemAll, "<br/>");
					}
				}
				// Every '~' line adds a piece, even when its branch left sb empty.
				explains.addItem(itemAll, sb.toString());
			}
		}
		String logoUrl = null;
		// The logo link depends on the ordinal table value: 1, 2 and any other value each give
		// their own address.
		switch(getOrdinalMap()[dictFlag.ordinal()]) {
		case 1:
			logoUrl = "http://www.cn.dictionary.example/";
			break;
		case 2:
			logoUrl = "http://www.tw.dictionary.example/";
			break;
		default:
			logoUrl = "http://www.dictionary.example/";
			break;
		}
		explains.addItem(itemAll,"<a href=\"" + logoUrl + "\"><img border=\"0\" src=\"Image/dreyelogo.png\"width=\"150\" height=\" 47\" /></a>");
		explains.addItem(itemAll, "</body>\n</html>\n");
		return explains;
	}
	
	/**
	 * Builds a one-line gloss from the first 'I' or 'J' line only, after removing a leading "n."
	 * list number when n is from 1 to 99. A maxLength of 3 or less returns "..." without reading
	 * the text. A gloss longer than maxLength is cut at the last ';' within its first maxLength
	 * characters. When there is no ';' past index 0, it is cut to maxLength-3 characters plus
	 * "...". Markers are stripped after cutting, so the result can end up shorter.
	 */
	public static String summarize(final String dreyeFormat, final int maxLength) {
		if (maxLength <= 3)
			return "...";
		StringBuilder sb = new StringBuilder();
		String lines[] = dreyeFormat.split("\r\n");
		String oneLine = "";
		boolean head = false;
		for (String explain : lines) {
			if (explain.startsWith("~")) {
				char type = explain.charAt(1);
				String str = explain.substring(2);
				switch(type) {
				case 'I':
				case 'J':
					{
						String chs = str;
						// Example: "2.to run" splits into "2" and "to run"; 2 lies between 1 and
						// 99, so the text becomes "to run". A non-numeric prefix makes parseInt
						// throw, and the text is kept as it is.
						String[] strs = chs.split("\\.");
						if (strs != null && !"".equals(strs) && strs.length > 1) {
							String number = strs[0].substring(0, strs[0].length() - 0);
							try {
	                            int i = Integer.parseInt(number);
	                            if (i > 0 && i < 100)
	                                chs = str.substring(number.length() + 1);
							} catch (Exception e) {
							}
						}
						str = chs;
						head = true;
					}
					sb.append(str);
					sb.append("  ");
				}
			}
			if (head)
				break;
		}
		oneLine = sb.toString();
		int length = oneLine.length();
		// Example with maxLength 10: "abc;defghijkl  " (15 characters) keeps "abc", ending before
		// the ';' at index 3, while "abcdefghijkl  " becomes "abcdefg...".
		if (oneLine != null && length > maxLength) {
			String sub = oneLine.substring(0, maxLength);
			int pos = sub.lastIndexOf(";");
			if (pos <= 0)
				oneLine = oneLine.substring(0, maxLength - 3) + "...";
			else {
				length = pos;
				oneLine = sub.substring(0, length);
			}
		}
		return stripMarkers(oneLine);
	}
	/**
	 * 前处理 按规则分离占位符([标记])，根据实际需求调整样式
	 * @param text 原字符串
	 * @param markup 前后标记
	 */
	private static String wrapSpans(String text, String markup, String cls, boolean urlSymbol) {
		// After each nonempty token from splitting on the marker, an opening tag is written when
		// indent is even and a closing tag when it is odd, so the markers alternate between open
		// and close. Example with "~3": "~3b~3" splits into "" and "b". The leading marker opens a
		// Bold span (indent 1), and "b" is appended and then closed (indent 2), giving <span
		// class="Bold">b</span>.
		if (text.contains(markup)) {
			String endTag;
			String beginTag = "<span class=\"" + cls + "\">";
			if (urlSymbol) {
				beginTag = "<" + cls + ">";
			}
			endTag = "</span>";
			if (urlSymbol) {
				endTag = "</" + cls + ">";
			}
			String regex = escapeRegex(markup);
            StringBuilder sb = new StringBuilder();
            // A doubled marker gets a "\r\n" token between its halves. That token is not written
            // but still toggles indent, so an empty pair still opens and closes a tag.
            text = text.replaceAll(regex + regex, regex + "\r\n" + regex);
			String[] lst = text.split(regex);
			// A leading marker yields an empty first token that the loop skips, so its opening tag
			// is written here.
			boolean sw = text.startsWith(markup);
			int indent = 0;
            if (sw) {
                sb.append(beginTag);
                indent++;
            }
            for (String str : lst) {
                if (str.length() != 0) {
                    if (!str.equals("\r\n")) {
                        sb.append(str);
                    }
                        if (indent % 2 == 0) {
                            sb.append(beginTag);
                        } else {
                            sb.append(endTag);
                        }
                        indent++;
                    }
            }
			// Closes a span left open after the last token; a trailing marker's span is already
			// closed in the loop.
			if (indent % 2 != 0)
				sb.append(endTag);
			
			return sb.toString();
		}
		return text;
	}
	
    /**
     * Accepts ASCII digits only, unlike Character.isDigit.
     */
    private static boolean isDigit(char ch) {
		return ch >= '0' && ch <= '9';
	}

	/**
	 * Extracts the first 'I' or 'J' line the same way summarize does, with the numbering removed
	 * and two spaces appended, but with no length limit. Markers are stripped from the result, and
	 * text without such a line yields an empty string.
	 */
	public static String toPlainText(final String dreyeFormat) {
		StringBuilder sb = new StringBuilder();
		String[] lines = dreyeFormat.split("\r\n");
		boolean head = false;
		for (String line : lines) {
			if (line.startsWith("~")) {
				char type = line.charAt(1);
				String str = line.substring(2);
				switch (type) {
				case 'I':
				case 'J':
                    String chs = str;
                    String[] strs = chs.split("\\.");
                    if (strs != null && !"".equals(strs) && strs.length > 1) {
                            String number = strs[0].substring(0, strs[0].length() - 0);
                            try {
                                int i = Integer.parseInt(number);
                                if (i > 0 && i < 100)
                                    chs = str.substring(number.length() + 1);
                            } catch (Exception e) {
                            }
                    }
                    str = chs;
					sb.append(str);
					sb.append("  ");
					head = true;
					break;
				}
			}
			if (head)
				break;
		}
		String res = stripMarkers(sb.toString());
		return res;
	}
	
	/**
	 * Builds a table indexed by DictFlag ordinal: ECCE_CHS gives 1, ECCE_CHT gives 2, OXFORD_EN
	 * gives 3, and every other constant gives 0, which the callers' switches treat as their
	 * default case. A constant missing at runtime throws NoSuchFieldError, which is caught so that
	 * its entry stays 0.
	 */
	private static int[] getOrdinalMap() {
		int[] map = dictFlagOrdinals;
		if (map != null)
			return map;
		map = new int[DictFlag.values().length];
		try {
			map[DictFlag.ECCE_CHS.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			map[DictFlag.ECCE_CHT.ordinal()] = 2;
		} catch(NoSuchFieldError ex) {
		}
		try {
			map[DictFlag.OXFORD_EN.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		return (dictFlagOrdinals = map);
	}
	
	private static String stripMarkers(String s) {
		return s.replaceAll(escapeRegex("~@"), "").replaceAll(escapeRegex("~^"), "").replaceAll(escapeRegex("~$"), "").replaceAll(escapeRegex("~&"), "")
				.replaceAll(escapeRegex("~%"), "").replaceAll(escapeRegex("~#"), "").replaceAll(escapeRegex("~*"), "").replaceAll(escapeRegex("~+"), "")
				.replaceAll(escapeRegex("~1"), "").replaceAll(escapeRegex("~2"), "").replaceAll(escapeRegex("~3"), "").replaceAll(escapeRegex("~4"), "")
				.replaceAll(escapeRegex("~5"), "");
	}
	/**
	 * 前处理 只要字符串包含@且@后有数字(@数字,中间不能有空格)，即当做标识位处理，
	 */
	private static String convertSuperscripts(String lpszString) {
		// Converts only when an '@' occurs strictly inside the string, not as its first or last
		// character. Each '@' followed by a digit is dropped, and up to three digits after it
		// become a sup element; further digits stay as plain text. Example: "a@1234" becomes
		// "a<sup>123</sup>4". An '@' not followed by a digit is copied unchanged.
		if (lpszString.length() > 2 && lpszString.substring(1, lpszString.length() - 1).contains("@")) {
			StringBuilder head = new StringBuilder();
			int pos = 0;
			while (pos < lpszString.length()) {
				if (lpszString.charAt(pos) == '@' && pos + 1 < lpszString.length() && isDigit(lpszString.charAt(pos + 1))) {
					StringBuilder body = new StringBuilder();
					char c;
					int digits;
					pos++;
					digits = 0;
					while (pos < lpszString.length() && digits < 3) {
						c = lpszString.charAt(pos);
						if (isDigit(c)) {
							digits++;
							body.append(c);
							pos++;
						} else
							break;
					}
					if (body.length() > 0) {
						head.append("<sup>");
						head.append(body);
						head.append("</sup>");
					}
				} else {
					head.append(lpszString.charAt(pos));
					pos++;
				}
			}
			
			return head.toString();
		}
		
		return lpszString;
	}

	/**
	 * Backslash-escapes the second character of a two-character marker when it is a regex
	 * metacharacter, so "~^" becomes "~\^" while "~1" is returned unchanged. Longer strings and
	 * first characters are never escaped.
	 */
	private static String escapeRegex(String str) {
		if (str.length() == 2) {
			switch (str.charAt(1)) {
				case '*':
				case '?':
				case '+':
				case '[':
				case '(':
				case ')':
				case '{':
				case '\\':
				case '^':
				case '$':
				case '|':
				case '.':
					str = str.charAt(0) + "\\" + str.charAt(1);
					break;
			}
		}
		
		return str;
	}
}
