package com.zenvetia.worldpenscan.billing.utility;

import java.util.HashMap;

/** Stand-in for the in-app billing inventory: the purchases owned, by product id (none here). */
public class Inventory {
	private final HashMap<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	/**
	 * Nothing fills the map here, so this is always false.
	 */
	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}
}
