/*
 * Configures ChineseBaseKeyBoard for Cangjie: its layout, engine type, key limit and which codes
 * are radicals.
 */
package com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard;

import com.zenvetia.skb.JNISDK_SKB;
import com.zenvetia.worldpenscan.R;

/**
 * Cangjie keyboard: up to five radical keys (A-Y) spell a character.
 */
public class Cangjie extends ChineseBaseKeyBoard {

	@Override
	protected int getLayoutId() {
		return R.xml.cangjie;
	}

	@Override
	protected int getSkbType() {
		return JNISDK_SKB.CANGJIE;
	}

	@Override
	protected int getMaxKeys() {
		return 5;
	}

	@Override
	protected boolean isCodeKey(int primaryCode) {
		// Only lowercase codes count; 'z' and capitals are not code keys.
		return primaryCode >= 'a' && primaryCode <= 'y';
	}
}
