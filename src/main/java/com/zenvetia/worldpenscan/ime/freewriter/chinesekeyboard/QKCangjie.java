/*
 * Reuses Cangjie's layout and its a-y code keys, changing only the engine type and the key limit.
 */
package com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard;

import com.zenvetia.skb.JNISDK_SKB;

/**
 * Quick (simplified Cangjie) keyboard: the Cangjie keys, at most two of them a character.
 */
public class QKCangjie extends Cangjie {

	@Override
	protected int getSkbType() {
		return JNISDK_SKB.QUICK;
	}

	@Override
	protected int getMaxKeys() {
		return 2;
	}
}
