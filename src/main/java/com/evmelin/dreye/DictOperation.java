/*
 * Wraps one shared DreEngine that has one dictionary database open at a time and turns its byte
 * output into text. The three static getters share a single instance. The basic and 0x4000 getters
 * reopen the engine when another code is loaded, and the default getter reopens it when the loaded
 * code is outside the Latin-1 group. setDatabasePath must run first, because openEngine fails
 * while databasePath is null. A lookup goes from word to index, then from index to definition
 * bytes, which are split on CRLF and decoded with a charset chosen from dictCode.
 */
package com.evmelin.dreye;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DictOperation {
	
	/**
	 * Replaced by setDatabasePath, which destroys the old engine, so callers should fetch the
	 * instance again after a path change.
	 */
	private static volatile DictOperation instance=null;
	
	/**
	 * Holds the requested code with bit 0x0800 cleared; it stays set even when the open fails.
	 */
	private int dictCode;
	/**
	 * Passed to every engine call through getDirect, and picks the charset for codes in the 0x8000
	 * and 0xC000 ranges.
	 */
	private DictionaryDirection direction=DictionaryDirection.ENtoCN;
	private DreEngine engine;
	/**
	 * openEngine appends the code as four uppercase hex digits and a separator: code 0x4000 reads
	 * from base + "4000" + separator.
	 */
	private String databasePath=null;
	
	/**
	 * Opens code 0. If the first open fails it returns null and leaves the engine null, so the
	 * next call retries.
	 */
	public static DictOperation getBasicInstance(DictionaryDirection direction) {
	    if (instance == null) {
	        synchronized (DictOperation.class) {
	            instance = new DictOperation();
	        }
	    }
	    if (instance.engine == null) {
	    	if (!instance.openEngine(0, direction)) return null;
	    }
	    if (instance != null && instance.dictCode != 0) {
	    	if (!instance.openEngine(0, direction)) return null;
	    }
	    // Updates the direction even when the engine was not reopened, so later lookups use the
	    // caller's direction.
	    if (instance.direction != direction) instance.direction = direction;
	    return instance;
	}
	
	/**
	 * Keeps code 0x4000 open, reopening it when no engine exists or when another code is loaded.
	 */
	public static DictOperation getInstance(DictionaryDirection direction) {
	    if (instance == null) {
	        synchronized (DictOperation.class) {
	            instance = new DictOperation();
	        }
	    }
	    if (instance.engine == null) {
	    	if (!instance.openEngine(0x4000, direction)) return null;
	    }
	    if (instance != null && instance.dictCode != 0x4000) {
	    	if (!instance.openEngine(0x4000, direction)) return null;
	    }
	    if (instance.direction != direction) instance.direction = direction;
	    return instance;
	}
	
	/**
	 * Opens code 0x16 as ENtoEN. An open dictionary from the Latin-1 group, including 0x16 itself,
	 * is kept with its current direction.
	 */
	public static DictOperation getDefaultInstance() {
		if (instance==null) {
			synchronized (DictOperation.class) {
	            instance = new DictOperation();
	        }
		}
		if (instance.engine==null) {
			if (!instance.openEngine(0x16, DictionaryDirection.ENtoEN)) return null;
		}
		if (instance != null && instance.isLatin1Dict() == false) {
			if (!instance.openEngine(0x16, DictionaryDirection.ENtoEN)) return null;
		}
		return instance;
	}
	
	/**
	 * Destroys any open engine and installs a fresh instance that holds only the path. No
	 * dictionary is opened here; the next getter opens one under the new path.
	 */
	public static String setDatabasePath(Context context, String path) {
		if (DictOperation.instance!=null) {
			DictOperation oldcopy = DictOperation.instance;
			if (oldcopy.engine!=null) {
				oldcopy.engine.destroy();
				oldcopy.engine=null;
			}
			DictOperation.instance = null;
		}
		if (DictOperation.instance==null) {
	        synchronized (DictOperation.class) {
                instance = new DictOperation(); 
	        }
		}
		instance.databasePath = path;
		return instance.databasePath;
	}
	
	
	private DictOperation() {
		this.direction = DictionaryDirection.ENtoCN;
		this.databasePath = null;
	}
	
	/**
	 * Always destroys the previous engine first; a failed open leaves no engine and dictCode set to
	 * the new code.
	 */
	private boolean openEngine(int dictcode, DictionaryDirection direction) {
		// Destroying first lets a getter switch codes, since only one engine is ever held.
		if (this.engine!=null) {
			this.engine.destroy();
			this.engine=null;
		}
		// the 0x0800 bit is not part of the dictionary code
		int code = dictcode & 0xf7ff;
		int init_ret;
		
		this.engine = new DreEngine();
		// dictCode is set before the path check. After a failure it names the new code while
		// engine is null, and the getters' engine == null test then forces a retry.
		this.dictCode = code;
		
		String dbPath = null;
		if (this.databasePath!=null) {
			dbPath = this.databasePath + String.format("%04X", dictCode) + File.separator;
		}
		
		boolean pass = true;
		// Fails when no base path is set or the per-code folder cannot be read, leaving engine
		// null.
		if (dbPath==null) {
			pass = false;
		} else {
			File check = new File(dbPath);
			pass = check.canRead();
		}
		if (pass) {
			System.out.println(dbPath);
			init_ret = engine.initEngine(dbPath, this.dictCode, 0);
		} else {
			Log.e("databasePath", "error");
			this.engine.destroy();
			this.engine=null;
			return false;
		}
		
		// Only -1 counts as failure, and the direction is recorded only after a successful init.
		if (init_ret==-1) {
			Log.e("Engine", "init error"); 
			this.engine.destroy();
			this.engine=null;
			return false;
		} else {
			this.direction = direction;
		}
		return true;
	}
	
	/**
	 * Checks against the same fixed set of codes that getEncoding maps to ISO8859-1. explainWord
	 * skips sub-pages for these codes.
	 */
	private boolean isLatin1Dict() {
		if (	dictCode == 2066 || 
				dictCode == 2088 ||
				dictCode == 20 ||
				dictCode == 22 ||
				dictCode == 2078 ||
				dictCode == 2080 ||
				dictCode == 2082 ||
				dictCode == 2084 ||
				dictCode == 42) {
			return true;
		}
		return false;
	}
	
	// the top four bits of the dictionary code select the character set
	private String getEncoding() {
	    // For example, code 0 falls in 0x0000 and is not in the list, so it gets GBK. Code 0x4000
	    // gets BIG5. Within 0xE000 only 0xE826 has a charset; the other codes get null.
	    switch (dictCode & 0xf000) {
	        case 0x0000:
	        	if (     dictCode == 2066 ||
	        			 dictCode == 2088 ||
	        			 dictCode == 20 ||
	        			 dictCode == 22 ||
	        		 	 dictCode == 2078 ||
	        		 	 dictCode == 2080 ||
	        		 	 dictCode == 2082 ||
					 	 dictCode == 2084 ||
					 	 dictCode == 42 ) {
	        		return "ISO8859-1";
	        	}
	        	if (dictCode == 42) {
	        		return "Shift_JIS";
	        	}
	        	return "GBK";
	        case 0x4000:
	        	return "BIG5";
	        case 0x8000:
	        	return (direction == DictionaryDirection.ENtoCN) ? "Shift_JIS":"GBK";
	        case 0xC000:
	        	return (direction == DictionaryDirection.ENtoCN) ? "Shift_JIS" : "BIG5";
	        case 0xE000:
	        	return (dictCode == 0xE826) ? "ISO8859-1" : null;
	        default:
	            return "GBK";
	    }
	}
	
	/**
	 * Maps each byte straight to a char, so bytes above 127 become Latin-1 characters, except
	 * 0x9C, which becomes 'œ'. Marker and reference sequences are rewritten.
	 */
	private static String decodeEntry(byte[] text) {
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<text.length;i++) {
			char c;
			if ((text[i]&0xFF)>127) {
				c = (char) (text[i]&0xFF);
				if ((text[i]&0xFF)== 0x9C) {
					c = 'œ';
				}
			} else {
				// Byte 0x07 followed by a value from 1 to 5 becomes "~" plus that number: bytes 07
				// 03 give "~3".
				if ((1+i<text.length)&&text[i]==0x07&&text[i+1]>0&&text[i+1]<=5) {
					sb.append("~"+text[i+1]); i++; continue;
				} else {
					int ut=0;
					// "&#x....;" hexadecimal character reference
					if ((2+i<text.length)&&text[i]==0x26&&text[i+1]==0x23&&(text[i+2]==0x78||text[i+2]=='X')) {
						String hexUtf="";
						i+=3;
						while (i<text.length&&text[i]!=';') {
							hexUtf+=(char)text[i]; i++;
						}
						// "&#x;" with no digits emits nothing, and the loop's i++ then steps past
						// the ';'.
						if (hexUtf.length()<=0) {
							continue;
						}
						// For example, "&#x41;" stops with i on ';' and parses 0x41, so 'A' is
						// appended and the ';' is skipped by the loop.
						ut=Integer.parseInt(hexUtf, 16);
						// U+25B8 is emitted as the HTML entity "&bull;" rather than the character.
						if (ut==0x25b8) {
							sb.append("&bull;");
							continue;
						}
					}
					else ut=text[i]&0xFF;
					c = (char)ut;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Returns null for empty input. Every output line ends with CRLF. Lines whose first '~' is
	 * followed by 'N' or 'M' are pronunciation lines and are rewritten by PhoneticCoder rather
	 * than decoded.
	 */
	private String decodeText(byte[] text, boolean showSymbol) throws UnsupportedEncodingException {
		if (text == null || text.length <= 0) return null;
		
		StringBuilder sb = new StringBuilder(); 
		int len = text.length;
		byte[] crlf = { '\r', '\n' };
		int start = 0;
		
		String dictEncoding = getEncoding();
		
		// After the first 'N' line, every later 'N' and 'M' line is dropped; 'M' lines before it
		// are kept. With showSymbol false, neither kind is ever output.
		boolean skipPronouce = false;
		
		while (start < len) {
			List<Byte> line = new ArrayList<Byte>();
			while (start < text.length 
					&& !(text[start] == '\r' && text[start+1] == '\n')) {
				line.add(text[start]);
				start++;
			}
			String lineStr;
			if (line.contains(new Byte((byte)'~'))) {
				int x=0;
				while (line.get(x)!=(byte)'~') x++;
				if (x>=line.size()-1) continue;
				// The byte right after the first '~' picks how the line is handled.
				int keyType = line.get(x+1);
				byte[] lineByte = new byte[line.size()];
				for (int i=0;i<line.size();i++) lineByte[i]=line.get(i);
				
				switch (keyType) {
					case 'N':
						if (!skipPronouce) {
							if (showSymbol) {
								String ph = PhoneticCoder.toPhoneticCode(engine, lineByte, 1);
								sb.append('~');
								sb.append((char)(keyType & 0xFF));
								sb.append(ph);
								sb.append("\r\n");
							}
						}
						skipPronouce = true;
						break;
					case 'M':
						if (!skipPronouce) {
							if (showSymbol) {
								String ph = PhoneticCoder.toPhoneticCode(engine, lineByte, 0);
								sb.append('~');
								sb.append((char)(keyType & 0xFF));
								sb.append(ph);
								sb.append("\r\n");
							}
						}
						break;
					default:
						// Other '~' lines are decoded whole with the dictionary charset, marker
						// included.
						lineStr = new String(lineByte,0,lineByte.length,dictEncoding);
						sb.append(lineStr);
						sb.append("\r\n");
						break;
				}
			} else {
				// start now sits on the CRLF, so the line begins line.size() bytes back.
				lineStr = new String(text, start-line.size(), line.size(), dictEncoding);
				sb.append(lineStr);
				sb.append("\r\n");
			}
			// Skips the CRLF. A final line with no CRLF ends the loop because start passes len.
			start += crlf.length;
		}
		return sb.toString();
		
	}
	
	/**
	 * The engine fills a 65536-byte buffer and returns the length, and only that many bytes are
	 * kept. Code 22 is decoded byte per char through decodeEntry; all other codes use decodeText
	 * with pronunciations. Returns null if the charset is unsupported.
	 */
	private String readDefinition(int idx) {
		byte[] dcb = new byte[65536];
		Arrays.fill(dcb, (byte) 0);
		int defSize = engine.getDefineByIdx(idx, dcb, direction.getDirect());
		byte[] define = new byte[defSize];
		System.arraycopy(dcb, 0, define, 0, define.length);
		
		String def;
		try {
			if (dictCode == 22) {
				if (define == null||define.length<=0) return null;
				
				StringBuilder sb = new StringBuilder(); 
				int len = define.length;
				byte[] crlf = { '\r', '\n' };
				int start = 0;
				while (start < len) {
					List<Byte> line = new ArrayList<Byte>();
					while (start < define.length 
							&& !(define[start] == '\r' && define[start+1] == '\n')) {
						line.add(define[start]);
						start++;
					}
					byte[] lineByte = new byte[line.size()];
					System.arraycopy(define, start-line.size(), lineByte, 0, lineByte.length);
					sb.append(decodeEntry(lineByte));
					sb.append("\r\n");
					start += crlf.length;
				}
				def = sb.toString();
			} else {
				def = decodeText(define, true);
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return def;
	}
	
	private int lookupIndex(String word) {
		return engine.getIndexByKey(word, word.length(),direction.getDirect());
	}
	
	/**
	 * Reads one zero-terminated entry from a 256-byte buffer, decodes it and keeps the text before
	 * the first '#': "apple#1" gives "apple".
	 */
	private String getWordByIndex(int idx) {
		byte[] keyb=new byte[256];
		engine.getWordListByIdx(idx, 1, keyb, keyb.length,direction.getDirect());
		int linelen = 0;
		String key = null;
		try {
			while (keyb[linelen]!=0) linelen++;
			byte[] line = new byte[linelen];
			for (int i=0;i<linelen;i++) line[i]=keyb[i];
			key = new String(line, getEncoding());
		} catch (UnsupportedEncodingException e) {}
		String[] keys = key.split("#");
		if (keys.length>0) return keys[0]; else return "";
	}
	
	/**
	 * Sub-pages 1 to 5 are decoded without pronunciation lines and concatenated in order. A page
	 * whose charset fails is skipped.
	 */
	private String collectSubPages(int idx) {
		String result = "";
		String dictEncoding = getEncoding();

		for (int i=1;i<6;i++) {
			if (engine.isExistSubPage(i, idx, direction.getDirect())) {
				int size = engine.getSubPageSize(i, idx,direction.getDirect());
				byte[] b = new byte[size]; 
				engine.getSubPage(i, idx, b, direction.getDirect());
				try {
					String sub = decodeText(b,false);
					result += sub;
				} catch (UnsupportedEncodingException e) {
					continue;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the headword stored at the index the engine gives for word, which may differ from
	 * word itself; isExistWord makes that comparison.
	 */
	public final String findWord(String word) {
		if (word==null||word.length()==0) return null;
		int index = lookupIndex(word);
		String stmid = getWordByIndex(index);
		return stmid;
	}
	
	/**
	 * The definition is followed by the decoded sub-pages, except for Latin-1 group dictionaries.
	 */
	public final String explainWord(String word) {
		int index = lookupIndex(word);
		String result = readDefinition(index);
		if (isLatin1Dict()) return result;
		String related = collectSubPages(index);
		result += related;
		return result;
	}
}
