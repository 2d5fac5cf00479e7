/*
 * Supplies ChineseBaseKeyBoard with the Pinyin layout, engine type and six-key limit, and keeps
 * the base class's isCodeKey.
 */
package com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard;

import com.zenvetia.skb.JNISDK_SKB;
import com.zenvetia.worldpenscan.R;

/**
 * Pinyin keyboard: the letters of a syllable show its (simplified) characters.
 */
public class Pinyin extends ChineseBaseKeyBoard {

	@Override
	protected int getLayoutId() {
		return R.xml.pinyin;
	}

	@Override
	protected int getSkbType() {
		// Selects the engine's Pinyin table.
		return JNISDK_SKB.PINYIN;
	}

	/** The longest syllable (zhuang, chuang, shuang). */
	@Override
	protected int getMaxKeys() {
		return 6;
	}
}
