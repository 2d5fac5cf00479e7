/*
 * Configures ChineseBaseKeyBoard for Zhuyin and decides which keys spell sounds and when a
 * syllable ends.
 */
package com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard;

import com.zenvetia.skb.JNISDK_SKB;
import com.zenvetia.worldpenscan.R;

/**
 * Zhuyin (Bopomofo) keyboard on the standard layout: the keys of a syllable, then a tone key or
 * space (first tone) shows its characters.
 */
public class Zhuyin extends ChineseBaseKeyBoard {

	@Override
	protected int getLayoutId() {
		return R.xml.zhuyin;
	}

	@Override
	protected int getSkbType() {
		return JNISDK_SKB.ZHUYIN;
	}

	/** Initial, medial, final and tone. */
	@Override
	protected int getMaxKeys() {
		return 4;
	}

	@Override
	protected boolean isCodeKey(int primaryCode) {
		// Only ASCII codes that the engine maps to a Zhuyin symbol count; negative function codes,
		// codes of 128 and up, and codes for which ZhuyinOfKey returns zero are rejected.
		return primaryCode > 0 && primaryCode < 128 && JNISDK_SKB.ZhuyinOfKey((char) primaryCode) != 0;
	}

	/** A syllable is complete when it ends with a tone key. */
	@Override
	protected boolean isSyllableComplete() {
		// Reads the last char, so mPhoneticStr must be non-empty when this is called.
		return "6347".indexOf(mPhoneticStr.charAt(mPhoneticStr.length() - 1)) >= 0;
	}
}
