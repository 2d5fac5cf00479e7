package com.zenvetia.worldpenscan.billing.utility;

/** Stand-in for an in-app billing purchase: the product id bought. */
public class Purchase {
	private final String mSku;

	/**
	 * The id is given here, not parsed from the purchase JSON.
	 */
	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
