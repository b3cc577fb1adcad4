/*
 * Holds the purchases the store reports as owned, keyed by SKU, for lookup by SKU.
 */
package com.cydanex.ubalert.billing;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store reports as owned, by SKU. */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	
	void addPurchase(Purchase purchase) {
		// A second purchase with the same SKU replaces the first.
		purchases.put(purchase.getSku(), purchase);
	}
	
	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
	
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
