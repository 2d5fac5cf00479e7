/*
 * Collects HTML fragments per ExplainItem, appending each later fragment for an item to the
 * earlier ones. Only the All fragment is read back, by getAll, which returns null if none was
 * added.
 */
package com.evmelin.dreye;

import java.util.HashMap;

final class ExplainGroup {

	private HashMap itemMap = null;
	private DictType selectedType = DictType.EcCe;
	private ExplainItem selectedItem = ExplainItem.Mean;
	
	public ExplainGroup(){
		itemMap = new HashMap<>();
	}
	
	public final void addItem(ExplainItem item, String html) {
		if (html==null || html.length()<=0) return;
		String h = html;
		if (itemMap.containsKey(item)) h = itemMap.get(item) + html;
		itemMap.put(item,h);
	}
	
	public final String getAll() {
		if (itemMap.containsKey(ExplainItem.All)) return (String)itemMap.get(ExplainItem.All);
		else return null;
	}
}
