package com.prinelix.ballerinagames.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products and verified purchases found by IabHelper's inventory query, by SKU.
 */
public class Inventory {

    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}
