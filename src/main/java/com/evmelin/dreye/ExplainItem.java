/*
 * Lists the sections of a definition. getSubPageId maps Change, Phrase, Synonymous and Opposite to
 * 1, 2, 4 and 5, and everything else, or any Oxford type, to 0.
 */
package com.evmelin.dreye;

public enum ExplainItem {
	Mean,
	Change,
	Derive,
	Phrase,
	Synonymous,
	Opposite,
	Origin,
	Usage,
	All;

	public final int getSubPageId(DictType type) {
		int subPageId = 0;
		if (type==DictType.Oxford) return subPageId;
		switch (this) {
		case Change: subPageId = 1;  break;
		case Phrase: subPageId = 2;  break;
		case Synonymous: subPageId = 4;  break;
		case Opposite: subPageId = 5;  break;
		default: break;
		}
		return subPageId;
	}
}
