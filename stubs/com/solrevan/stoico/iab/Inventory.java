/*
 * Part of the billing stand-in (see IabHelper): the items owned, by SKU. Nothing can be bought
 * through the stand-in, so it holds no purchase.
 */
package com.solrevan.stoico.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
